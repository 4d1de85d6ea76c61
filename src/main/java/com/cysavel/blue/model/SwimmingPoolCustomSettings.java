package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Measure ranges of a pool. Also used for the server defaults (SwimmingPool.getDataDefault()).
 */
public class SwimmingPoolCustomSettings {

    @SerializedName("measure_ranges")
    private SwpMeasureRanges measureRanges = null;

    public SwpMeasureRanges getMeasureRanges() {
        return measureRanges;
    }

    public void setMeasureRanges(SwpMeasureRanges measureRanges) {
        this.measureRanges = measureRanges;
    }
}
