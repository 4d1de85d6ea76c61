/*
 * Latitude and longitude under "lat" and "lon" as BigDecimal, so the coordinate digits are kept as
 * sent; no range check is made on either.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class SwimmingPoolCharacteristicsGeoloc {

    @SerializedName("lat")
    private BigDecimal lat = null;

    @SerializedName("lon")
    private BigDecimal lon = null;

    public BigDecimal getLat() {
        return lat;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public BigDecimal getLon() {
        return lon;
    }

    public void setLon(BigDecimal lon) {
        this.lon = lon;
    }
}
