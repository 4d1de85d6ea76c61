/*
 * Wraps the measure_ranges JSON object, which holds the bounds for validating custom ranges; the
 * field is null when the key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwimmingPoolDataValidation {

    @SerializedName("measure_ranges")
    private SwpMeasureRangesValidation measureRanges = null;

    public SwpMeasureRangesValidation getMeasureRanges() {
        return measureRanges;
    }

    public void setMeasureRanges(SwpMeasureRangesValidation measureRanges) {
        this.measureRanges = measureRanges;
    }
}
