/*
 * Holds a parsed measure history: Gson fills the "data" list and the "ranges" object from the
 * matching JSON keys, and each stays null when its key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Measure history of a pool, with the ranges to draw it against.
 */
public class GetSwimmingPoolMeasuresResult {

    @SerializedName("data")
    private List<SwpMeasure> data = null;

    /**
     * One object for the whole list rather than one per measure.
     */
    @SerializedName("ranges")
    private SwpMeasureRanges ranges = null;

    public List<SwpMeasure> getData() {
        return data;
    }

    public void setData(List<SwpMeasure> data) {
        this.data = data;
    }

    public SwpMeasureRanges getRanges() {
        return ranges;
    }

    public void setRanges(SwpMeasureRanges ranges) {
        this.ranges = ranges;
    }
}
