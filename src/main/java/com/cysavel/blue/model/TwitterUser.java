/*
 * Carries a Twitter user id, username and token pair. Gson binds each field to its snake_case JSON
 * key, for example authTokenSecret to "auth_token_secret". A key missing from the JSON leaves its
 * field null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Twitter login request, filled from the Twitter session.
 */
public class TwitterUser {

    @SerializedName("user_id")
    private String userId = null;

    @SerializedName("username")
    private String username = null;

    @SerializedName("auth_token")
    private String authToken = null;

    /**
     * The secret is read and set apart from authToken, and nothing here checks that both of them
     * are filled before the object is sent.
     */
    @SerializedName("auth_token_secret")
    private String authTokenSecret = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }

    public void setAuthTokenSecret(String authTokenSecret) {
        this.authTokenSecret = authTokenSecret;
    }
}
