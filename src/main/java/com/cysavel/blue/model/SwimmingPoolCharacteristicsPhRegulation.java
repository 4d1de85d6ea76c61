/*
 * Two free strings from "process" and "automatic_type"; nothing here links them, so automaticType
 * may be set whatever process holds.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwimmingPoolCharacteristicsPhRegulation {

    @SerializedName("process")
    private String process = null;

    @SerializedName("automatic_type")
    private String automaticType = null;

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getAutomaticType() {
        return automaticType;
    }

    public void setAutomaticType(String automaticType) {
        this.automaticType = automaticType;
    }
}
