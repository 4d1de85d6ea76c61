/*
 * Groups one calibration of a sensor: when it was made, the serials of the device and sensor, and
 * the calibration data that holds the points. The serials are plain strings bound to
 * blue_device_serial and blue_sensor_serial, the same keys that BlueMeasure and BlueRawMeasure
 * use, so one serial value can link all three records.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A sensor calibration sent to the API.
 */
public class BlueSensorCalibration {

    @SerializedName("created")
    private Date created = null;

    @SerializedName("blue_device_serial")
    private String blueDeviceSerial = null;

    @SerializedName("blue_sensor_serial")
    private String blueSensorSerial = null;

    @SerializedName("calibration_data")
    private BlueSensorCalibrationData calibrationData = null;

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getBlueDeviceSerial() {
        return blueDeviceSerial;
    }

    public void setBlueDeviceSerial(String blueDeviceSerial) {
        this.blueDeviceSerial = blueDeviceSerial;
    }

    public String getBlueSensorSerial() {
        return blueSensorSerial;
    }

    public void setBlueSensorSerial(String blueSensorSerial) {
        this.blueSensorSerial = blueSensorSerial;
    }

    public BlueSensorCalibrationData getCalibrationData() {
        return calibrationData;
    }

    public void setCalibrationData(BlueSensorCalibrationData calibrationData) {
        this.calibrationData = calibrationData;
    }
}
