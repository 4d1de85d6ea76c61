/*
 * Holds a pool's current weather and a short forecast as Gson reads them from JSON, each field
 * mapped to the snake_case key in its annotation. Numeric readings are BigDecimal, while
 * timestamps and icon codes stay raw strings, so no date parsing happens on deserialization and a
 * malformed timestamp only surfaces when a caller parses it. The forecast is flattened into fields
 * rather than a list: one future temperature, icon and timestamp, then two timeframes named one
 * and two, each with an icon and a timestamp. Any field is null when its key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Current weather at a pool and a short forecast. Timestamps are ISO-8601 strings.
 */
public class SwimmingPoolWeather {

    /**
     * A raw string, not a Date; callers that need a time must parse it themselves and handle null.
     */
    @SerializedName("timestamp")
    private String timestamp = null;

    /**
     * The current, min and max temperatures are independent values; nothing checks that min is at
     * most max or that current lies between them.
     */
    @SerializedName("temperature_current")
    private BigDecimal temperatureCurrent = null;

    @SerializedName("temperature_min")
    private BigDecimal temperatureMin = null;

    @SerializedName("temperature_max")
    private BigDecimal temperatureMax = null;

    /**
     * The UV value as sent by the server, null when absent.
     */
    @SerializedName("uv_current")
    private BigDecimal uvCurrent = null;

    /**
     * Wind speed and direction are stored separately; no unit or range is applied here.
     */
    @SerializedName("wind_speed_current")
    private BigDecimal windSpeedCurrent = null;

    @SerializedName("wind_direction_current")
    private BigDecimal windDirectionCurrent = null;

    /**
     * A numeric weather code held as BigDecimal, beside a separate description and icon code
     * string; none of the three is derived from another.
     */
    @SerializedName("weather_current_code")
    private BigDecimal weatherCurrentCode = null;

    @SerializedName("weather_current_description")
    private String weatherCurrentDescription = null;

    @SerializedName("weather_current_icon_code")
    private String weatherCurrentIconCode = null;

    /**
     * A single forecast temperature; its time is held in weatherFutureTimestamp, a separate field.
     */
    @SerializedName("weather_future_temp")
    private BigDecimal weatherFutureTemp = null;

    @SerializedName("weather_future_icon_code")
    private String weatherFutureIconCode = null;

    @SerializedName("weather_future_timestamp")
    private String weatherFutureTimestamp = null;

    /**
     * Timeframes one and two each pair an icon code with a timestamp; set and read both fields of
     * a pair together, since nothing links them beyond their names.
     */
    @SerializedName("weather_future_timeframe_one_icon_code")
    private String weatherFutureTimeframeOneIconCode = null;

    @SerializedName("weather_future_timeframe_one_timestamp")
    private String weatherFutureTimeframeOneTimestamp = null;

    @SerializedName("weather_future_timeframe_two_icon_code")
    private String weatherFutureTimeframeTwoIconCode = null;

    @SerializedName("weather_future_timeframe_two_timestamp")
    private String weatherFutureTimeframeTwoTimestamp = null;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public BigDecimal getTemperatureCurrent() {
        return temperatureCurrent;
    }

    public void setTemperatureCurrent(BigDecimal temperatureCurrent) {
        this.temperatureCurrent = temperatureCurrent;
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

    public BigDecimal getUvCurrent() {
        return uvCurrent;
    }

    public void setUvCurrent(BigDecimal uvCurrent) {
        this.uvCurrent = uvCurrent;
    }

    public BigDecimal getWindSpeedCurrent() {
        return windSpeedCurrent;
    }

    public void setWindSpeedCurrent(BigDecimal windSpeedCurrent) {
        this.windSpeedCurrent = windSpeedCurrent;
    }

    public BigDecimal getWindDirectionCurrent() {
        return windDirectionCurrent;
    }

    public void setWindDirectionCurrent(BigDecimal windDirectionCurrent) {
        this.windDirectionCurrent = windDirectionCurrent;
    }

    /**
     * The code comes back as BigDecimal; intValueExact throws ArithmeticException if it has a
     * fractional part or does not fit in an int.
     */
    public BigDecimal getWeatherCurrentCode() {
        return weatherCurrentCode;
    }

    public void setWeatherCurrentCode(BigDecimal weatherCurrentCode) {
        this.weatherCurrentCode = weatherCurrentCode;
    }

    public String getWeatherCurrentDescription() {
        return weatherCurrentDescription;
    }

    public void setWeatherCurrentDescription(String weatherCurrentDescription) {
        this.weatherCurrentDescription = weatherCurrentDescription;
    }

    public String getWeatherCurrentIconCode() {
        return weatherCurrentIconCode;
    }

    public void setWeatherCurrentIconCode(String weatherCurrentIconCode) {
        this.weatherCurrentIconCode = weatherCurrentIconCode;
    }

    /**
     * Returned as stored; null when the forecast carried no temperature.
     */
    public BigDecimal getWeatherFutureTemp() {
        return weatherFutureTemp;
    }

    public void setWeatherFutureTemp(BigDecimal weatherFutureTemp) {
        this.weatherFutureTemp = weatherFutureTemp;
    }

    public String getWeatherFutureIconCode() {
        return weatherFutureIconCode;
    }

    public void setWeatherFutureIconCode(String weatherFutureIconCode) {
        this.weatherFutureIconCode = weatherFutureIconCode;
    }

    public String getWeatherFutureTimestamp() {
        return weatherFutureTimestamp;
    }

    public void setWeatherFutureTimestamp(String weatherFutureTimestamp) {
        this.weatherFutureTimestamp = weatherFutureTimestamp;
    }

    public String getWeatherFutureTimeframeOneIconCode() {
        return weatherFutureTimeframeOneIconCode;
    }

    public void setWeatherFutureTimeframeOneIconCode(String weatherFutureTimeframeOneIconCode) {
        this.weatherFutureTimeframeOneIconCode = weatherFutureTimeframeOneIconCode;
    }

    public String getWeatherFutureTimeframeOneTimestamp() {
        return weatherFutureTimeframeOneTimestamp;
    }

    public void setWeatherFutureTimeframeOneTimestamp(String weatherFutureTimeframeOneTimestamp) {
        this.weatherFutureTimeframeOneTimestamp = weatherFutureTimeframeOneTimestamp;
    }

    public String getWeatherFutureTimeframeTwoIconCode() {
        return weatherFutureTimeframeTwoIconCode;
    }

    public void setWeatherFutureTimeframeTwoIconCode(String weatherFutureTimeframeTwoIconCode) {
        this.weatherFutureTimeframeTwoIconCode = weatherFutureTimeframeTwoIconCode;
    }

    /**
     * The last of the flattened forecast fields; returns the raw timestamp string of timeframe
     * two.
     */
    public String getWeatherFutureTimeframeTwoTimestamp() {
        return weatherFutureTimeframeTwoTimestamp;
    }

    public void setWeatherFutureTimeframeTwoTimestamp(String weatherFutureTimeframeTwoTimestamp) {
        this.weatherFutureTimeframeTwoTimestamp = weatherFutureTimeframeTwoTimestamp;
    }
}
