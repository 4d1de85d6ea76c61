package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Asks the API to check a raw measure against a calibration reference. The serial is also used in the request path.
 */
public class BlueSensorCalibrationValidation {

    @SerializedName("blue_device_serial")
    private String blueDeviceSerial = null;

    @SerializedName("blue_raw_measure")
    private BlueRawMeasure blueRawMeasure = null;

    @SerializedName("calibration_ref")
    private String calibrationRef = null;

    @SerializedName("calibration_ref_value")
    private BigDecimal calibrationRefValue = null;

    public String getBlueDeviceSerial() {
        return blueDeviceSerial;
    }

    public void setBlueDeviceSerial(String blueDeviceSerial) {
        this.blueDeviceSerial = blueDeviceSerial;
    }

    public BlueRawMeasure getBlueRawMeasure() {
        return blueRawMeasure;
    }

    public void setBlueRawMeasure(BlueRawMeasure blueRawMeasure) {
        this.blueRawMeasure = blueRawMeasure;
    }

    /**
     * Reference (CalibrationType): ph4, ph7, ORP, TEMPERATURE or SALINITY
     **/
    public String getCalibrationRef() {
        return calibrationRef;
    }

    public void setCalibrationRef(String calibrationRef) {
        this.calibrationRef = calibrationRef;
    }

    public BigDecimal getCalibrationRefValue() {
        return calibrationRefValue;
    }

    public void setCalibrationRefValue(BigDecimal calibrationRefValue) {
        this.calibrationRefValue = calibrationRefValue;
    }
}
