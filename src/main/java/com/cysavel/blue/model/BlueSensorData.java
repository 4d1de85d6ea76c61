/*
 * Carries a sensor serial and its factory data as two strings bound to blue_sensor_serial and
 * blue_sensor_factory_data. Both are stored as given; this class neither splits nor checks the
 * factory data.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Serial and factory data of a sensor, read from its QR code.
 */
public class BlueSensorData {

    @SerializedName("blue_sensor_serial")
    private String blueSensorSerial = null;

    @SerializedName("blue_sensor_factory_data")
    private String blueSensorFactoryData = null;

    public String getBlueSensorSerial() {
        return blueSensorSerial;
    }

    public void setBlueSensorSerial(String blueSensorSerial) {
        this.blueSensorSerial = blueSensorSerial;
    }

    public String getBlueSensorFactoryData() {
        return blueSensorFactoryData;
    }

    public void setBlueSensorFactoryData(String blueSensorFactoryData) {
        this.blueSensorFactoryData = blueSensorFactoryData;
    }
}
