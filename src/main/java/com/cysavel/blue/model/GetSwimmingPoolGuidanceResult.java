/*
 * Wraps a single SwimmingPoolGuidance, not a list, under the key data; an absent key leaves it
 * null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class GetSwimmingPoolGuidanceResult {

    @SerializedName("data")
    private SwimmingPoolGuidance data = null;

    public SwimmingPoolGuidance getData() {
        return data;
    }

    public void setData(SwimmingPoolGuidance data) {
        this.data = data;
    }
}
