package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SigfoxRc {

    @SerializedName("code")
    private String code = null;

    /**
     * Radio configuration (Region): rc1 to rc4
     **/
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
