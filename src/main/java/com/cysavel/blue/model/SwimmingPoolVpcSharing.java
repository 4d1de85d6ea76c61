package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sharing of a pool with a Virtual Pool Care organization.
 */
public class SwimmingPoolVpcSharing {

    @SerializedName("organization")
    private Organization organization = null;

    @SerializedName("sharing_status")
    private String sharingStatus = null;

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * Status (VpcSharingStatus): notShared, pending or shared
     **/
    public String getSharingStatus() {
        return sharingStatus;
    }

    public void setSharingStatus(String sharingStatus) {
        this.sharingStatus = sharingStatus;
    }
}
