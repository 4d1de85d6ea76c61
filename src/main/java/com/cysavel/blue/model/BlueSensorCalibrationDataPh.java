/*
 * Holds one pH calibration point with the same three JSON keys and types as
 * BlueSensorCalibrationDataOnePoint: measure, history and calibration_point. The two classes share
 * no code, so a change to the fields of one must be repeated in the other to keep their JSON
 * alike.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One pH calibration point, same shape as BlueSensorCalibrationDataOnePoint.
 */
public class BlueSensorCalibrationDataPh {

    @SerializedName("measure")
    private BlueRawMeasure measure = null;

    @SerializedName("history")
    private ListBlueRawMeasure history = null;

    @SerializedName("calibration_point")
    private BigDecimal calibrationPoint = null;

    public BlueRawMeasure getMeasure() {
        return measure;
    }

    public void setMeasure(BlueRawMeasure measure) {
        this.measure = measure;
    }

    public ListBlueRawMeasure getHistory() {
        return history;
    }

    public void setHistory(ListBlueRawMeasure history) {
        this.history = history;
    }

    public BigDecimal getCalibrationPoint() {
        return calibrationPoint;
    }

    public void setCalibrationPoint(BigDecimal calibrationPoint) {
        this.calibrationPoint = calibrationPoint;
    }
}
