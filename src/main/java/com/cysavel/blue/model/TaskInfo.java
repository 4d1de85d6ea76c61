/*
 * Holds a pool issue's title and message, which Gson maps from the JSON keys "title" and
 * "message". Both stay null until they are set or read.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Text of one pool issue.
 */
public class TaskInfo {

    @SerializedName("title")
    private String title = null;

    @SerializedName("message")
    private String message = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
