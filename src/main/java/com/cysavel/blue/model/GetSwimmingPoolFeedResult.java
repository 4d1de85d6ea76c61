/*
 * Wraps a list of SwimmingPoolFeedItem under data, kept in the order the JSON gives and null when
 * the key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolFeedResult {

    @SerializedName("data")
    private List<SwimmingPoolFeedItem> data = null;

    public List<SwimmingPoolFeedItem> getData() {
        return data;
    }

    public void setData(List<SwimmingPoolFeedItem> data) {
        this.data = data;
    }
}
