package com.cysavel.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Session token of the market web site, handed to it in the login URL.
 */
public class SessionToken {

    @SerializedName("token")
    private String token = null;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
