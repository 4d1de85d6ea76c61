/*
 * Groups one range per measure type (temperature, pH and ORP), each mapped by Gson from its JSON
 * key and null when that key is absent, so a caller must null-check each one before reading its
 * min or max.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwpMeasureRanges {

    @SerializedName("temperature")
    private SwpMeasureRange temperature = null;

    @SerializedName("ph")
    private SwpMeasureRange ph = null;

    @SerializedName("orp")
    private SwpMeasureRange orp = null;

    public SwpMeasureRange getTemperature() {
        return temperature;
    }

    public void setTemperature(SwpMeasureRange temperature) {
        this.temperature = temperature;
    }

    public SwpMeasureRange getPh() {
        return ph;
    }

    public void setPh(SwpMeasureRange ph) {
        this.ph = ph;
    }

    public SwpMeasureRange getOrp() {
        return orp;
    }

    public void setOrp(SwpMeasureRange orp) {
        this.orp = orp;
    }
}
