/*
 * Gson model of one country in the compatibility data, holding its code, name, availability flag
 * and Sigfox region. Every field starts as null and stays null when the JSON leaves out its key.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class BlueCompatibilitySigfoxCountry {

    @SerializedName("code")
    private String code = null;

    @SerializedName("name")
    private String name = null;

    /**
     * The boxed Boolean keeps a missing value (null) apart from false, so code that unboxes it
     * must check for null first.
     */
    @SerializedName("available")
    private Boolean available = null;

    @SerializedName("region")
    private SigfoxRc region = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public SigfoxRc getRegion() {
        return region;
    }

    public void setRegion(SigfoxRc region) {
        this.region = region;
    }
}
