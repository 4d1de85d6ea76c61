/*
 * Gson-mapped second settings version with eight numeric fields: wake period, sigfox and beacon
 * enabled values, blue and debug active values, a measure sequence number, and expected sigfox and
 * beacon enabled values. All are BigDecimal and start as null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class BlueFlashSettingsV2 {

    @SerializedName("wake_period")
    private BigDecimal wakePeriod = null;

    /**
     * The enabled and active values are numbers, not booleans; nothing here limits them to 0 or 1.
     */
    @SerializedName("sigfox_enabled")
    private BigDecimal sigfoxEnabled = null;

    @SerializedName("beacon_enabled")
    private BigDecimal beaconEnabled = null;

    @SerializedName("blue_active")
    private BigDecimal blueActive = null;

    @SerializedName("debug_active")
    private BigDecimal debugActive = null;

    /**
     * measure_sequence_number is stored as received; nothing here increments or compares it.
     */
    @SerializedName("measure_sequence_number")
    private BigDecimal measureSequenceNumber = null;

    /**
     * expected_sigfox_enabled and expected_beacon_enabled are separate keys beside sigfox_enabled
     * and beacon_enabled; no code here compares the pairs.
     */
    @SerializedName("expected_sigfox_enabled")
    private BigDecimal expectedSigfoxEnabled = null;

    @SerializedName("expected_beacon_enabled")
    private BigDecimal expectedBeaconEnabled = null;

    /**
     * Period in seconds between 2 wakes
     **/
    public BigDecimal getWakePeriod() {
        // Uses the same wake_period key as BlueFlashSettingsV1, but the two classes share no
        // supertype, so neither converts into the other.
        return wakePeriod;
    }

    public void setWakePeriod(BigDecimal wakePeriod) {
        this.wakePeriod = wakePeriod;
    }

    public BigDecimal getSigfoxEnabled() {
        return sigfoxEnabled;
    }

    public void setSigfoxEnabled(BigDecimal sigfoxEnabled) {
        this.sigfoxEnabled = sigfoxEnabled;
    }

    public BigDecimal getBeaconEnabled() {
        return beaconEnabled;
    }

    public void setBeaconEnabled(BigDecimal beaconEnabled) {
        this.beaconEnabled = beaconEnabled;
    }

    public BigDecimal getBlueActive() {
        return blueActive;
    }

    public void setBlueActive(BigDecimal blueActive) {
        this.blueActive = blueActive;
    }

    public BigDecimal getDebugActive() {
        return debugActive;
    }

    public void setDebugActive(BigDecimal debugActive) {
        this.debugActive = debugActive;
    }

    public BigDecimal getMeasureSequenceNumber() {
        return measureSequenceNumber;
    }

    public void setMeasureSequenceNumber(BigDecimal measureSequenceNumber) {
        this.measureSequenceNumber = measureSequenceNumber;
    }

    public BigDecimal getExpectedSigfoxEnabled() {
        return expectedSigfoxEnabled;
    }

    public void setExpectedSigfoxEnabled(BigDecimal expectedSigfoxEnabled) {
        this.expectedSigfoxEnabled = expectedSigfoxEnabled;
    }

    public BigDecimal getExpectedBeaconEnabled() {
        return expectedBeaconEnabled;
    }

    public void setExpectedBeaconEnabled(BigDecimal expectedBeaconEnabled) {
        this.expectedBeaconEnabled = expectedBeaconEnabled;
    }
}
