/*
 * Gson-mapped set of four numeric settings: wake period, Sigfox period counter, accelerometer
 * trigger count and a measure-and-send flag. Each is a BigDecimal that stays null until it is set
 * or parsed.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class BlueFlashSettingsV1 {

    /**
     * BigDecimal keeps the JSON number exactly, so callers converting with intValue() or similar
     * must null-check first.
     */
    @SerializedName("wake_period")
    private BigDecimal wakePeriod = null;

    @SerializedName("sigfox_period_counter")
    private BigDecimal sigfoxPeriodCounter = null;

    @SerializedName("accelerometer_triggers")
    private BigDecimal accelerometerTriggers = null;

    /**
     * The flag is held as a number rather than a boolean, so its value is whatever number the JSON
     * carries.
     */
    @SerializedName("measure_and_send_flag")
    private BigDecimal measureAndSendFlag = null;

    /**
     * Period in seconds between 2 wakes
     **/
    public BigDecimal getWakePeriod() {
        return wakePeriod;
    }

    public void setWakePeriod(BigDecimal wakePeriod) {
        this.wakePeriod = wakePeriod;
    }

    /**
     * Number of wakes between 2 SIGFOX messages
     **/
    public BigDecimal getSigfoxPeriodCounter() {
        return sigfoxPeriodCounter;
    }

    public void setSigfoxPeriodCounter(BigDecimal sigfoxPeriodCounter) {
        this.sigfoxPeriodCounter = sigfoxPeriodCounter;
    }

    /**
     * Number of accelerometer triggers
     **/
    public BigDecimal getAccelerometerTriggers() {
        return accelerometerTriggers;
    }

    public void setAccelerometerTriggers(BigDecimal accelerometerTriggers) {
        this.accelerometerTriggers = accelerometerTriggers;
    }

    /**
     * Request to measure and send data on next wake
     **/
    public BigDecimal getMeasureAndSendFlag() {
        return measureAndSendFlag;
    }

    public void setMeasureAndSendFlag(BigDecimal measureAndSendFlag) {
        this.measureAndSendFlag = measureAndSendFlag;
    }
}
