/*
 * Holds one day of a forecast as Gson reads it from JSON: a timestamp kept as a raw string, min
 * and max temperatures, UV, wind speed and direction as BigDecimal, and an icon code string.
 * Unlike the current-weather class it has no current values, and nothing checks that min is at
 * most max.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Forecast for one day.
 */
public class SwimmingPoolWeatherForecast {

    /**
     * Not parsed on deserialization, so a malformed value is stored as is and only fails when a
     * caller parses it.
     */
    @SerializedName("timestamp")
    private String timestamp = null;

    /**
     * BigDecimal keeps the digits as sent; compare with compareTo, because equals treats 20.0 and
     * 20.00 as different.
     */
    @SerializedName("temperature_min")
    private BigDecimal temperatureMin = null;

    @SerializedName("temperature_max")
    private BigDecimal temperatureMax = null;

    @SerializedName("uv")
    private BigDecimal uv = null;

    @SerializedName("wind_speed")
    private BigDecimal windSpeed = null;

    @SerializedName("wind_direction")
    private BigDecimal windDirection = null;

    @SerializedName("weather_icon_code")
    private String weatherIconCode = null;

    /**
     * ISO-8601 date and time
     **/
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    public BigDecimal getUv() {
        return uv;
    }

    public void setUv(BigDecimal uv) {
        this.uv = uv;
    }

    public BigDecimal getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(BigDecimal windSpeed) {
        this.windSpeed = windSpeed;
    }

    public BigDecimal getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(BigDecimal windDirection) {
        this.windDirection = windDirection;
    }

    public String getWeatherIconCode() {
        return weatherIconCode;
    }

    public void setWeatherIconCode(String weatherIconCode) {
        this.weatherIconCode = weatherIconCode;
    }
}
