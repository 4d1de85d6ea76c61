/*
 * Same four keys as LoginUserResponseCredentials, "access_key", "secret_key", "session_token" and
 * "expiration", in a separate class; Gson maps each to a String with no checks, so a missing key
 * just leaves its field null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class RegisterUserResponseCredentials {

    @SerializedName("access_key")
    private String accessKey = null;

    @SerializedName("secret_key")
    private String secretKey = null;

    @SerializedName("session_token")
    private String sessionToken = null;

    /**
     * Stays text: comparing it with the clock needs parsing elsewhere, as with the login
     * credentials.
     */
    @SerializedName("expiration")
    private String expiration = null;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
