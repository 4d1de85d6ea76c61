/*
 * Gson-mapped push registration: the token string, the platform it belongs to and a project
 * number, under "token", "platform_application" and "project_number"; it nests inside
 * MobileDevice.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Push token of this device, registered with the user.
 */
public class MobileDevicePlatformApplicationToken {

    @SerializedName("token")
    private String token = null;

    @SerializedName("platform_application")
    private String platformApplication = null;

    /**
     * Kept as a String rather than a numeric type, so leading zeros or values too large for an int
     * survive unchanged.
     */
    @SerializedName("project_number")
    private String projectNumber = null;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Push platform, "GCM" on Android
     **/
    public String getPlatformApplication() {
        return platformApplication;
    }

    public void setPlatformApplication(String platformApplication) {
        this.platformApplication = platformApplication;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }
}
