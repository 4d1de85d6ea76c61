/*
 * Carries the limits a custom range must meet, read from JSON by Gson; it checks nothing itself.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Bounds for a custom range: allowed min and max, and the smallest gap between them.
 */
public class SwpMeasureRangeValidation {

    @SerializedName("min")
    private BigDecimal min = null;

    @SerializedName("max")
    private BigDecimal max = null;

    /**
     * For example, min 7.0, max 7.8 and delta 0.2 accept a range of 7.2 to 7.4 but not 7.2 to 7.3;
     * callers must make this check.
     */
    @SerializedName("delta")
    private BigDecimal delta = null;

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(BigDecimal min) {
        this.min = min;
    }

    public BigDecimal getMax() {
        return max;
    }

    public void setMax(BigDecimal max) {
        this.max = max;
    }

    public BigDecimal getDelta() {
        return delta;
    }

    public void setDelta(BigDecimal delta) {
        this.delta = delta;
    }
}
