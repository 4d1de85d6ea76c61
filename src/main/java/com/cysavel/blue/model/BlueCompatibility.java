/*
 * Gson-mapped pairing of a device serial with its Sigfox compatibility data; either field stays
 * null when the JSON lacks it.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class BlueCompatibility {

    @SerializedName("serial")
    private String serial = null;

    @SerializedName("sigfox")
    private BlueCompatibilitySigfox sigfox = null;

    /**
     * Blue serial id
     **/
    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Sigfox Data
     **/
    public BlueCompatibilitySigfox getSigfox() {
        return sigfox;
    }

    public void setSigfox(BlueCompatibilitySigfox sigfox) {
        this.sigfox = sigfox;
    }
}
