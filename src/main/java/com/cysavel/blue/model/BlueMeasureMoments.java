/*
 * Pairs a list of measure moments with a time zone, read by Gson from the keys measures, tz_id and
 * tz_utc_offset.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * The times of day at which a Blue measures, with the time zone they are given in.
 */
public class BlueMeasureMoments {

    /**
     * Stored and returned by reference, and null rather than empty when the JSON has no measures
     * key.
     */
    @SerializedName("measures")
    private List<BlueMeasureMoment> measures = null;

    @SerializedName("tz_id")
    private String tzId = null;

    /**
     * Kept as BigDecimal, so a fractional offset such as 5.5 survives exactly; this class fixes no
     * unit for it.
     */
    @SerializedName("tz_utc_offset")
    private BigDecimal tzUtcOffset = null;

    public List<BlueMeasureMoment> getMeasures() {
        return measures;
    }

    public void setMeasures(List<BlueMeasureMoment> measures) {
        this.measures = measures;
    }

    public String getTzId() {
        return tzId;
    }

    public void setTzId(String tzId) {
        this.tzId = tzId;
    }

    public BigDecimal getTzUtcOffset() {
        return tzUtcOffset;
    }

    public void setTzUtcOffset(BigDecimal tzUtcOffset) {
        this.tzUtcOffset = tzUtcOffset;
    }
}
