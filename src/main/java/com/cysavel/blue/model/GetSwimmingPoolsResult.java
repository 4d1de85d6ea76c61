/*
 * Reply carrying a "data" array that Gson maps onto UserSwimmingPool entries; the list is null if
 * the key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolsResult {

    @SerializedName("data")
    private List<UserSwimmingPool> data = null;

    public List<UserSwimmingPool> getData() {
        return data;
    }

    public void setData(List<UserSwimmingPool> data) {
        this.data = data;
    }
}
