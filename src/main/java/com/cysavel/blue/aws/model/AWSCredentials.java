/*
 * Holds one set of temporary AWS keys (access key, secret key and session token) plus an
 * expiration string. It exposes them through AWSSessionCredentials so SDK request signing can use
 * them. The class has no setters, so the values come only from the four-argument constructor; the
 * no-argument one leaves all four null.
 */
package com.cysavel.blue.aws.model;

import com.amazonaws.auth.AWSSessionCredentials;

public class AWSCredentials implements AWSSessionCredentials {
    private String accessKey = null;
    private String secretKey = null;
    private String sessionToken = null;
    private String expiration = null;

    public AWSCredentials() {
    }

    public AWSCredentials(String accessKey, String secretKey, String sessionToken, String expiration) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
        this.expiration = expiration;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Returned as the raw string it was given; nothing here parses or checks it.
     */
    public String getExpiration(){
        return expiration;
    }
    @Override
    public String getAWSAccessKeyId() {
        return accessKey;
    }

    @Override
    public String getAWSSecretKey() {
        return secretKey;
    }
}
