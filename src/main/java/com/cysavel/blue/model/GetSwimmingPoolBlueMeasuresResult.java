/*
 * Wraps a list of BlueMeasure under the key data; a missing key leaves the list null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolBlueMeasuresResult {

    @SerializedName("data")
    private List<BlueMeasure> data = null;

    public List<BlueMeasure> getData() {
        return data;
    }

    public void setData(List<BlueMeasure> data) {
        this.data = data;
    }
}
