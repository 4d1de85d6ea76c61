/*
 * Holds the weather beside a measure: a global description string and five numbers (temperature,
 * its minimum and maximum, humidity and pressure), each bound by Gson to its snake_case key. The
 * numbers are BigDecimal and kept exactly as sent, and no unit is fixed here.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Weather at the time of a measure.
 */
public class BlueWeather {

    /**
     * Free text with no enforced set of values.
     */
    @SerializedName("global")
    private String global = null;

    @SerializedName("temperature")
    private BigDecimal temperature = null;

    /**
     * Minimum and maximum are separate fields with no check that min ≤ temperature ≤ max, and any
     * one of the three can be null while the others are set.
     */
    @SerializedName("temperature_min")
    private BigDecimal temperatureMin = null;

    @SerializedName("temperature_max")
    private BigDecimal temperatureMax = null;

    @SerializedName("humidity")
    private BigDecimal humidity = null;

    @SerializedName("pressure")
    private BigDecimal pressure = null;

    public String getGlobal() {
        return global;
    }

    public void setGlobal(String global) {
        this.global = global;
    }

    public BigDecimal getTemperature() {
        return temperature;
    }

    public void setTemperature(BigDecimal temperature) {
        this.temperature = temperature;
    }

    public BigDecimal getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(BigDecimal temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public BigDecimal getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(BigDecimal temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public BigDecimal getHumidity() {
        return humidity;
    }

    public void setHumidity(BigDecimal humidity) {
        this.humidity = humidity;
    }

    public BigDecimal getPressure() {
        return pressure;
    }

    public void setPressure(BigDecimal pressure) {
        this.pressure = pressure;
    }
}
