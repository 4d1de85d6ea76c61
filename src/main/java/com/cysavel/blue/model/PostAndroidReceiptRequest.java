/*
 * Request body carrying one receipt string under "receipt_data"; the purchase text is sent as one
 * string and nothing here parses it into fields.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class PostAndroidReceiptRequest {

    @SerializedName("receipt_data")
    private String receiptData = null;

    /**
     * Purchase JSON as returned by Google Play
     **/
    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }
}
