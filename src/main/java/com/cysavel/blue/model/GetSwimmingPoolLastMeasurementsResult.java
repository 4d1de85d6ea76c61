/*
 * Gson-mapped wrapper whose only content is the "data" list of SwpLastMeasurements; the list stays
 * null when the JSON has no such key.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolLastMeasurementsResult {

    @SerializedName("data")
    private List<SwpLastMeasurements> data = null;

    public List<SwpLastMeasurements> getData() {
        return data;
    }

    public void setData(List<SwpLastMeasurements> data) {
        this.data = data;
    }
}
