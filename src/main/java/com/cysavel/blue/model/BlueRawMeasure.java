/*
 * Carries one raw measure frame with its version, creation date and device and sensor serials,
 * each mapped by Gson to the JSON key in its annotation. The frame itself stays an undecoded
 * string: this class does not parse it, so its length and format are whatever the producer put in.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A raw measure frame as uploaded to the API. The BLE parser com.cysavel.blue.models.BlueRawMeasure builds it.
 */
public class BlueRawMeasure {

    @SerializedName("version")
    private String version = null;

    @SerializedName("created")
    private Date created = null;

    /**
     * Stored as given; nothing here checks that the string is hex or has even length.
     */
    @SerializedName("data")
    private String data = null;

    @SerializedName("blue_device_serial")
    private String blueDeviceSerial = null;

    @SerializedName("blue_sensor_serial")
    private String blueSensorSerial = null;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Raw frame as a hex string
     **/
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
}
