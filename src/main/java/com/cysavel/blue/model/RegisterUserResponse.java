/*
 * Gson fills "identity_id" and a nested "credentials" object; the credentials type is a separate
 * class from LoginUserResponseCredentials though its four keys match, so values cannot pass
 * between them without copying.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to register, same shape as LoginUserResponse without the name.
 */
public class RegisterUserResponse {

    @SerializedName("identity_id")
    private String identityId = null;

    /**
     * Null when the reply has no credentials object.
     */
    @SerializedName("credentials")
    private RegisterUserResponseCredentials credentials = null;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public RegisterUserResponseCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(RegisterUserResponseCredentials credentials) {
        this.credentials = credentials;
    }
}
