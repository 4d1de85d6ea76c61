/*
 * Holds the six measured values of a water sample, each bound by Gson to the JSON key of the same
 * name. The values are BigDecimal, so the decimal digits in the JSON are kept exactly rather than
 * rounded to a binary double. Compare them with compareTo, because equals also compares scale (7.0
 * and 7.00 are not equal). A value missing from the JSON stays null, so check each getter before
 * doing arithmetic.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Measured values. Also the data of a history point (SwpMeasure).
 */
public class BlueMeasureData {

    @SerializedName("ph")
    private BigDecimal ph = null;

    @SerializedName("orp")
    private BigDecimal orp = null;

    @SerializedName("temperature")
    private BigDecimal temperature = null;

    @SerializedName("conductivity")
    private BigDecimal conductivity = null;

    @SerializedName("tds")
    private BigDecimal tds = null;

    @SerializedName("salinity")
    private BigDecimal salinity = null;

    public BigDecimal getPh() {
        return ph;
    }

    public void setPh(BigDecimal ph) {
        this.ph = ph;
    }

    public BigDecimal getOrp() {
        return orp;
    }

    public void setOrp(BigDecimal orp) {
        this.orp = orp;
    }

    public BigDecimal getTemperature() {
        return temperature;
    }

    public void setTemperature(BigDecimal temperature) {
        this.temperature = temperature;
    }

    public BigDecimal getConductivity() {
        return conductivity;
    }

    public void setConductivity(BigDecimal conductivity) {
        this.conductivity = conductivity;
    }

    public BigDecimal getTds() {
        return tds;
    }

    public void setTds(BigDecimal tds) {
        this.tds = tds;
    }

    public BigDecimal getSalinity() {
        return salinity;
    }

    public void setSalinity(BigDecimal salinity) {
        this.salinity = salinity;
    }
}
