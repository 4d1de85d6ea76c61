/*
 * Holds one trend string for each of four quantities, read by Gson from the keys ph, orp,
 * temperature and conductivity. BlueMeasureData uses those same key names for BigDecimal values,
 * so the two classes are not interchangeable when parsing: a trend string such as a word in a
 * BigDecimal field makes Gson throw.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class BlueMeasureTrends {

    @SerializedName("ph")
    private String ph = null;

    @SerializedName("orp")
    private String orp = null;

    @SerializedName("temperature")
    private String temperature = null;

    @SerializedName("conductivity")
    private String conductivity = null;

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getOrp() {
        return orp;
    }

    public void setOrp(String orp) {
        this.orp = orp;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getConductivity() {
        return conductivity;
    }

    public void setConductivity(String conductivity) {
        this.conductivity = conductivity;
    }
}
