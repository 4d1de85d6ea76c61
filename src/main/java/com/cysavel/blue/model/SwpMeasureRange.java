/*
 * One measure range with min, max and ideal values and a flag telling whether a custom range
 * applies, read from JSON by Gson.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class SwpMeasureRange {

    @SerializedName("min")
    private BigDecimal min = null;

    @SerializedName("max")
    private BigDecimal max = null;

    /**
     * Nothing checks that ideal lies between min and max or that min is below max; the values are
     * kept as sent.
     */
    @SerializedName("ideal")
    private BigDecimal ideal = null;

    /**
     * Null when absent, so unboxing it throws NullPointerException.
     */
    @SerializedName("custom_applied")
    private Boolean customApplied = null;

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

    public BigDecimal getIdeal() {
        return ideal;
    }

    public void setIdeal(BigDecimal ideal) {
        this.ideal = ideal;
    }

    /**
     * True when the user's range replaces the default
     **/
    public Boolean getCustomApplied() {
        return customApplied;
    }

    public void setCustomApplied(Boolean customApplied) {
        this.customApplied = customApplied;
    }
}
