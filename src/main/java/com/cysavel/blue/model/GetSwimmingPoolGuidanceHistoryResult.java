/*
 * Wraps a list of SwimmingPoolGuidanceHistoryItem under the key items, unlike the sibling results
 * that use data; renaming that key would stop Gson filling the list.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolGuidanceHistoryResult {

    @SerializedName("items")
    private List<SwimmingPoolGuidanceHistoryItem> items = null;

    public List<SwimmingPoolGuidanceHistoryItem> getItems() {
        return items;
    }

    public void setItems(List<SwimmingPoolGuidanceHistoryItem> items) {
        this.items = items;
    }
}
