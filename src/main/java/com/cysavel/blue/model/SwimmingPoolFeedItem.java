/*
 * Carries one feed entry's id, title and message as plain strings that Gson maps from JSON keys;
 * each stays null when its key is missing.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwimmingPoolFeedItem {

    /**
     * No check ties this id to a known set of feed types; any string is kept as given.
     */
    @SerializedName("id")
    private String id = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("message")
    private String message = null;

    /**
     * Feed type name (FeedType)
     **/
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
