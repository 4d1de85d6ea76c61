/*
 * Links a pool id to a device serial as Gson reads them from JSON, each field mapped to the key in
 * its annotation. The created time is kept as a raw string rather than parsed into a Date, so
 * whatever format the server sends is stored unchanged.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * A Blue linked to a pool.
 */
public class SwimmingPoolDevice {

    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    @SerializedName("blue_device_serial")
    private String blueDeviceSerial = null;

    @SerializedName("created")
    private String created = null;

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    public String getBlueDeviceSerial() {
        return blueDeviceSerial;
    }

    public void setBlueDeviceSerial(String blueDeviceSerial) {
        this.blueDeviceSerial = blueDeviceSerial;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
