/*
 * Wraps a list of SwimmingPoolDevice under data; the list is returned by reference, so a caller's
 * changes show here too.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolBluesResult {

    @SerializedName("data")
    private List<SwimmingPoolDevice> data = null;

    public List<SwimmingPoolDevice> getData() {
        return data;
    }

    public void setData(List<SwimmingPoolDevice> data) {
        this.data = data;
    }
}
