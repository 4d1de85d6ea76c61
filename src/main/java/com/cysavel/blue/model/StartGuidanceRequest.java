package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Starts a guidance session on a swimming pool.
 */
public class StartGuidanceRequest {

    @SerializedName("mode")
    private String mode = null;

    /**
     * Guidance mode (GuidanceMode), "interactive" in this app
     **/
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
