/*
 * Gson fills the three fields from "identity_id", "name" and "credentials"; the credentials nest
 * in their own object, LoginUserResponseCredentials, whose keys match
 * RegisterUserResponseCredentials key for key.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the login calls: temporary AWS credentials and the Cognito identity.
 */
public class LoginUserResponse {

    @SerializedName("identity_id")
    private String identityId = null;

    /**
     * Only the login reply has this key; RegisterUserResponse has no name field.
     */
    @SerializedName("name")
    private String name = null;

    /**
     * Null if the reply carries no credentials object, so check before reading the keys.
     */
    @SerializedName("credentials")
    private LoginUserResponseCredentials credentials = null;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LoginUserResponseCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(LoginUserResponseCredentials credentials) {
        this.credentials = credentials;
    }
}
