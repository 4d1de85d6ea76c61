/*
 * Request body naming a pool and the Blue to link to it, by both its serial and an EO serial
 * number, plus a force flag. Gson writes each field under its snake_case key.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Links a Blue device to a swimming pool. The pool id is also used in the request path.
 */
public class SwimmingPoolBlueLinkRequest {

    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    /**
     * Two separate identifiers for the same device; this class neither requires one of them nor
     * checks that they agree.
     */
    @SerializedName("blue_device_serial")
    private String blueDeviceSerial = null;

    @SerializedName("blue_device_eo_serial_number")
    private String blueDeviceEoSerialNumber = null;

    /**
     * A Boolean object rather than boolean, so leaving it unset is distinct from false.
     */
    @SerializedName("force_unlink")
    private Boolean forceUnlink = null;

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

    public String getBlueDeviceEoSerialNumber() {
        return blueDeviceEoSerialNumber;
    }

    public void setBlueDeviceEoSerialNumber(String blueDeviceEoSerialNumber) {
        this.blueDeviceEoSerialNumber = blueDeviceEoSerialNumber;
    }

    /**
     * Unlink the Blue from its current pool first
     **/
    public Boolean getForceUnlink() {
        return forceUnlink;
    }

    public void setForceUnlink(Boolean forceUnlink) {
        this.forceUnlink = forceUnlink;
    }
}
