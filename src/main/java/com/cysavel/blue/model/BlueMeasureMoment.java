/*
 * Wraps one moment code read from the key moment_code; it is kept as a plain string, so codes
 * outside the documented set pass through unchanged.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class BlueMeasureMoment {

    @SerializedName("moment_code")
    private String momentCode = null;

    /**
     * Moment (MeasurementMoment): morning, afternoon, evening or night
     **/
    public String getMomentCode() {
        return momentCode;
    }

    public void setMomentCode(String momentCode) {
        this.momentCode = momentCode;
    }
}
