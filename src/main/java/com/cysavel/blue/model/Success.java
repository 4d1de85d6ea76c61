package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain answer of the operations that return no data.
 */
public class Success {

    @SerializedName("message")
    private String message = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
