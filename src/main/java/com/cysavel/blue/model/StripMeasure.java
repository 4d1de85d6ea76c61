/*
 * Seven optional readings, each a BigDecimal mapped by Gson to a snake_case key such as
 * "free_chlorine" or "ph". BigDecimal keeps the decimal value as written: 7.2 stays exactly 7.2
 * instead of becoming the nearest binary double. No field checks a range, and no value is computed
 * from another.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Values read from a test strip. Any value not read stays null.
 */
public class StripMeasure {

    @SerializedName("free_chlorine")
    private BigDecimal freeChlorine = null;

    /**
     * Chlorine and bromine have separate fields; a strip may fill either, both or neither.
     */
    @SerializedName("free_bromine")
    private BigDecimal freeBromine = null;

    @SerializedName("total_alkalinity")
    private BigDecimal totalAlkalinity = null;

    @SerializedName("ph")
    private BigDecimal ph = null;

    @SerializedName("cyanuric_acid")
    private BigDecimal cyanuricAcid = null;

    @SerializedName("total_hardness")
    private BigDecimal totalHardness = null;

    /**
     * The only key that names a unit, so a Fahrenheit reading must be converted to Celsius before
     * it is set.
     */
    @SerializedName("temperature_celsius")
    private BigDecimal temperatureCelsius = null;

    public BigDecimal getFreeChlorine() {
        return freeChlorine;
    }

    public void setFreeChlorine(BigDecimal freeChlorine) {
        this.freeChlorine = freeChlorine;
    }

    public BigDecimal getFreeBromine() {
        return freeBromine;
    }

    public void setFreeBromine(BigDecimal freeBromine) {
        this.freeBromine = freeBromine;
    }

    public BigDecimal getTotalAlkalinity() {
        return totalAlkalinity;
    }

    public void setTotalAlkalinity(BigDecimal totalAlkalinity) {
        this.totalAlkalinity = totalAlkalinity;
    }

    public BigDecimal getPh() {
        return ph;
    }

    public void setPh(BigDecimal ph) {
        this.ph = ph;
    }

    public BigDecimal getCyanuricAcid() {
        return cyanuricAcid;
    }

    public void setCyanuricAcid(BigDecimal cyanuricAcid) {
        this.cyanuricAcid = cyanuricAcid;
    }

    public BigDecimal getTotalHardness() {
        return totalHardness;
    }

    public void setTotalHardness(BigDecimal totalHardness) {
        this.totalHardness = totalHardness;
    }

    public BigDecimal getTemperatureCelsius() {
        return temperatureCelsius;
    }

    public void setTemperatureCelsius(BigDecimal temperatureCelsius) {
        this.temperatureCelsius = temperatureCelsius;
    }
}
