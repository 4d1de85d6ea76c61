package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Facebook login request: the SDK access token and the Facebook user id.
 */
public class FacebookUser {

    @SerializedName("token")
    private String token = null;

    @SerializedName("user_id")
    private String userId = null;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
