/*
 * Groups the custom-range limits per measure type (temperature, pH and ORP), matching the ranges
 * class field by field; Gson reads each from its JSON key, and each is null when that key is
 * absent, so callers null-check before using it.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwpMeasureRangesValidation {

    @SerializedName("temperature")
    private SwpMeasureRangeValidation temperature = null;

    @SerializedName("ph")
    private SwpMeasureRangeValidation ph = null;

    @SerializedName("orp")
    private SwpMeasureRangeValidation orp = null;

    public SwpMeasureRangeValidation getTemperature() {
        return temperature;
    }

    public void setTemperature(SwpMeasureRangeValidation temperature) {
        this.temperature = temperature;
    }

    public SwpMeasureRangeValidation getPh() {
        return ph;
    }

    public void setPh(SwpMeasureRangeValidation ph) {
        this.ph = ph;
    }

    public SwpMeasureRangeValidation getOrp() {
        return orp;
    }

    public void setOrp(SwpMeasureRangeValidation orp) {
        this.orp = orp;
    }
}
