/*
 * Gson wrapper for a "data" array of BlueRawMeasure entries; the list is null, not empty, when the
 * key is missing.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListBlueRawMeasure {

    @SerializedName("data")
    private List<BlueRawMeasure> data = null;

    public List<BlueRawMeasure> getData() {
        return data;
    }

    public void setData(List<BlueRawMeasure> data) {
        this.data = data;
    }
}
