/*
 * Holds the latest reading of one measure type together with the thresholds a gauge needs, as Gson
 * reads them from JSON. The value, the gauge bounds, the ok range and the warning levels are
 * separate BigDecimal fields that nothing here orders or relates, so a caller drawing a gauge must
 * itself check that they nest, for example gauge_min at most ok_min at most ok_max at most
 * gauge_max. The timestamp is parsed as a Date, while the name, trend and issuer stay raw strings.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Last value of one measure type, with the bounds used to draw its gauge.
 */
public class SwpLastMeasurements {

    @SerializedName("name")
    private String name = null;

    @SerializedName("value")
    private BigDecimal value = null;

    @SerializedName("timestamp")
    private Date timestamp = null;

    @SerializedName("trend")
    private String trend = null;

    /**
     * A Boolean wrapper: null when absent, and unboxing null throws, so test it with
     * Boolean.TRUE.equals(...).
     */
    @SerializedName("expired")
    private Boolean expired = null;

    /**
     * No default is set; it is null when the key is missing, so sorting by it needs a null-aware
     * comparator.
     */
    @SerializedName("priority")
    private BigDecimal priority = null;

    @SerializedName("gauge_min")
    private BigDecimal gaugeMin = null;

    @SerializedName("gauge_max")
    private BigDecimal gaugeMax = null;

    /**
     * The ok range and warning levels are kept as given; with ok 7.2 to 7.6, a value of 7.0 lies
     * below okMin, and whether it is also under warningLow is for the caller to test with
     * compareTo.
     */
    @SerializedName("ok_min")
    private BigDecimal okMin = null;

    @SerializedName("ok_max")
    private BigDecimal okMax = null;

    @SerializedName("warning_low")
    private BigDecimal warningLow = null;

    @SerializedName("warning_high")
    private BigDecimal warningHigh = null;

    @SerializedName("issuer")
    private String issuer = null;

    /**
     * Measure type (MeasureType), e.g. temperature, ph, orp, salinity
     **/
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public BigDecimal getPriority() {
        return priority;
    }

    public void setPriority(BigDecimal priority) {
        this.priority = priority;
    }

    public BigDecimal getGaugeMin() {
        return gaugeMin;
    }

    public void setGaugeMin(BigDecimal gaugeMin) {
        this.gaugeMin = gaugeMin;
    }

    public BigDecimal getGaugeMax() {
        return gaugeMax;
    }

    public void setGaugeMax(BigDecimal gaugeMax) {
        this.gaugeMax = gaugeMax;
    }

    public BigDecimal getOkMin() {
        return okMin;
    }

    public void setOkMin(BigDecimal okMin) {
        this.okMin = okMin;
    }

    public BigDecimal getOkMax() {
        return okMax;
    }

    public void setOkMax(BigDecimal okMax) {
        this.okMax = okMax;
    }

    public BigDecimal getWarningLow() {
        return warningLow;
    }

    public void setWarningLow(BigDecimal warningLow) {
        this.warningLow = warningLow;
    }

    public BigDecimal getWarningHigh() {
        return warningHigh;
    }

    public void setWarningHigh(BigDecimal warningHigh) {
        this.warningHigh = warningHigh;
    }

    /**
     * Source (Issuer): sigfox, mobileapp, gateway or strip
     **/
    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
}
