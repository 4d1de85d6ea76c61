/*
 * Pairs the name of a calibration solution with its reference value, read from name and ref_value;
 * the value is a BigDecimal, so a reference such as 4.01 is not rounded.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * A calibration solution and its reference value.
 */
public class CalibrationProduct {

    @SerializedName("name")
    private String name = null;

    @SerializedName("ref_value")
    private BigDecimal refValue = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getRefValue() {
        return refValue;
    }

    public void setRefValue(BigDecimal refValue) {
        this.refValue = refValue;
    }
}
