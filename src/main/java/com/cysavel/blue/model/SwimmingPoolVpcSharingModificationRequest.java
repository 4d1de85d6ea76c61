package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Changes the sharing of a swimming pool with an organization.
 */
public class SwimmingPoolVpcSharingModificationRequest {

    @SerializedName("status")
    private String status = null;

    /**
     * New status (VpcModificationStatus): pending, accepted, denied or revoked
     **/
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
