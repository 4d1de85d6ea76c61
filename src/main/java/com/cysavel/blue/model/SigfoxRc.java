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

    /**
     * Two radio configurations are the same when their codes are: the activation looks the chosen
     * country's region up in the available regions with ArrayList.contains.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SigfoxRc && (code == null ? ((SigfoxRc) o).code == null : code.equals(((SigfoxRc) o).code));
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
