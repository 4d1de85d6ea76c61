/*
 * Wraps a single StripMeasure under "strip_measure", so the strip values travel as a nested object
 * rather than at the top level.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a strip (test paper) measure upload.
 */
public class SaveStripMeasureRequest {

    @SerializedName("strip_measure")
    private StripMeasure stripMeasure = null;

    public StripMeasure getStripMeasure() {
        return stripMeasure;
    }

    public void setStripMeasure(StripMeasure stripMeasure) {
        this.stripMeasure = stripMeasure;
    }
}
