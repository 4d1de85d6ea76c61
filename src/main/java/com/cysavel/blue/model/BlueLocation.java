package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a Blue is installed. Not to be confused with the enum com.cysavel.blue.aws.model.BlueLocation, whose values go in location.
 */
public class BlueLocation {

    @SerializedName("location")
    private String location = null;

    @SerializedName("support")
    private String support = null;

    /**
     * Location (aws.model.BlueLocation): pool, skimmer, pipe or storage_cap
     **/
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Support (BlueSupport): fit50 or none
     **/
    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }
}
