/*
 * Notification settings as Gson maps them: four on/off switches, which send alerts and measurement
 * reports by push or by mail, plus the frequency, day and hour of the report. Each field has its
 * own snake_case key and stays null when that key is missing. The fields are independent, and
 * nothing here makes the day or the hour follow the chosen frequency.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Notification settings of a user. A Boolean left null is not the same as false.
 */
public class UserPreferencesNotifications {

    @SerializedName("user_id")
    private String userId = null;

    @SerializedName("alerts_push_enabled")
    private Boolean alertsPushEnabled = null;

    @SerializedName("alerts_mail_enabled")
    private Boolean alertsMailEnabled = null;

    @SerializedName("measurement_push_enabled")
    private Boolean measurementPushEnabled = null;

    @SerializedName("measurement_mail_enabled")
    private Boolean measurementMailEnabled = null;

    /**
     * A String that is not checked against every_time, every_day or every_week, so any other value
     * is kept as received.
     */
    @SerializedName("measurement_frequency")
    private String measurementFrequency = null;

    /**
     * Holds the day as a String rather than a WeekDay value, and nothing here converts or checks
     * it.
     */
    @SerializedName("measurement_day")
    private String measurementDay = null;

    /**
     * BigDecimal holds the JSON number exactly: 9 reads as 9, and 9.5 would be stored as 9.5. No
     * range, such as 0 to 23, is enforced here.
     */
    @SerializedName("measurement_hour")
    private BigDecimal measurementHour = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getAlertsPushEnabled() {
        return alertsPushEnabled;
    }

    public void setAlertsPushEnabled(Boolean alertsPushEnabled) {
        this.alertsPushEnabled = alertsPushEnabled;
    }

    public Boolean getAlertsMailEnabled() {
        return alertsMailEnabled;
    }

    public void setAlertsMailEnabled(Boolean alertsMailEnabled) {
        this.alertsMailEnabled = alertsMailEnabled;
    }

    public Boolean getMeasurementPushEnabled() {
        return measurementPushEnabled;
    }

    public void setMeasurementPushEnabled(Boolean measurementPushEnabled) {
        this.measurementPushEnabled = measurementPushEnabled;
    }

    public Boolean getMeasurementMailEnabled() {
        return measurementMailEnabled;
    }

    public void setMeasurementMailEnabled(Boolean measurementMailEnabled) {
        this.measurementMailEnabled = measurementMailEnabled;
    }

    /**
     * every_time, every_day or every_week
     **/
    public String getMeasurementFrequency() {
        return measurementFrequency;
    }

    public void setMeasurementFrequency(String measurementFrequency) {
        this.measurementFrequency = measurementFrequency;
    }

    /**
     * Day (WeekDay) of the weekly report
     **/
    public String getMeasurementDay() {
        return measurementDay;
    }

    public void setMeasurementDay(String measurementDay) {
        this.measurementDay = measurementDay;
    }

    /**
     * Hour of the daily or weekly report
     **/
    public BigDecimal getMeasurementHour() {
        return measurementHour;
    }

    public void setMeasurementHour(BigDecimal measurementHour) {
        this.measurementHour = measurementHour;
    }
}
