/*
 * Holds one measure of a Blue as Gson reads it from JSON. Each field is bound to the snake_case
 * key named in its @SerializedName, so renaming a Java field keeps the mapping but changing an
 * annotation breaks it. The measured values, score, weather and trends are nested objects of their
 * own types, and each stays null when its key is absent. Setters store the given reference as it
 * is and getters hand back that same reference, so a caller that mutates a nested object also
 * changes this measure.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One measure of a Blue with the score, weather and trends computed for it.
 */
public class BlueMeasure {

    @SerializedName("blue_device_serial")
    private String blueDeviceSerial = null;

    @SerializedName("blue_sensor_serial")
    private String blueSensorSerial = null;

    @SerializedName("version")
    private String version = null;

    /**
     * Parsed with whatever date format the Gson instance is set up with; a value that format
     * cannot parse makes Gson throw rather than leave the field null.
     */
    @SerializedName("created")
    private Date created = null;

    @SerializedName("data")
    private BlueMeasureData data = null;

    @SerializedName("score")
    private BlueMeasureScore score = null;

    @SerializedName("weather")
    private BlueWeather weather = null;

    @SerializedName("trends")
    private BlueMeasureTrends trends = null;

    public String getBlueDeviceSerial() {
        return blueDeviceSerial;
    }

    public void setBlueDeviceSerial(String blueDeviceSerial) {
        this.blueDeviceSerial = blueDeviceSerial;
    }

    public String getBlueSensorSerial() {
        return blueSensorSerial;
    }

    public void setBlueSensorSerial(String blueSensorSerial) {
        this.blueSensorSerial = blueSensorSerial;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public BlueMeasureData getData() {
        return data;
    }

    public void setData(BlueMeasureData data) {
        this.data = data;
    }

    public BlueMeasureScore getScore() {
        return score;
    }

    public void setScore(BlueMeasureScore score) {
        this.score = score;
    }

    public BlueWeather getWeather() {
        return weather;
    }

    public void setWeather(BlueWeather weather) {
        this.weather = weather;
    }

    public BlueMeasureTrends getTrends() {
        return trends;
    }

    public void setTrends(BlueMeasureTrends trends) {
        this.trends = trends;
    }
}
