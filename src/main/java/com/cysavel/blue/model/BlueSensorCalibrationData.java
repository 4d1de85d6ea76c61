/*
 * Holds the points of one calibration, with sequence naming which kind was run. Temperature, ORP
 * and salinity each hold a single BlueSensorCalibrationDataOnePoint, while pH holds a list of
 * BlueSensorCalibrationDataPh, matching PH4_PH7, the one sequence that names two points. Nothing
 * here ties sequence to the filled field or checks that the other fields are null, so the caller
 * must keep them consistent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Calibration points. Only the one matching sequence is filled.
 */
public class BlueSensorCalibrationData {

    @SerializedName("sequence")
    private String sequence = null;

    @SerializedName("temperature")
    private BlueSensorCalibrationDataOnePoint temperature = null;

    /**
     * No size or order is enforced. An empty list and null differ in the JSON: with Gson's
     * defaults, null is written as an absent key and an empty list as [].
     */
    @SerializedName("ph")
    private List<BlueSensorCalibrationDataPh> ph = null;

    @SerializedName("orp")
    private BlueSensorCalibrationDataOnePoint orp = null;

    @SerializedName("salinity")
    private BlueSensorCalibrationDataOnePoint salinity = null;

    /**
     * TEMPERATURE, PH4_PH7, ORP or SALINITY
     **/
    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public BlueSensorCalibrationDataOnePoint getTemperature() {
        return temperature;
    }

    public void setTemperature(BlueSensorCalibrationDataOnePoint temperature) {
        this.temperature = temperature;
    }

    public List<BlueSensorCalibrationDataPh> getPh() {
        return ph;
    }

    public void setPh(List<BlueSensorCalibrationDataPh> ph) {
        this.ph = ph;
    }

    public BlueSensorCalibrationDataOnePoint getOrp() {
        return orp;
    }

    public void setOrp(BlueSensorCalibrationDataOnePoint orp) {
        this.orp = orp;
    }

    public BlueSensorCalibrationDataOnePoint getSalinity() {
        return salinity;
    }

    public void setSalinity(BlueSensorCalibrationDataOnePoint salinity) {
        this.salinity = salinity;
    }
}
