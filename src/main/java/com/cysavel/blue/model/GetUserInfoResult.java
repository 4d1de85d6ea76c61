/*
 * Carries the user's profile and the EULA now in force, read by Gson from "user_info" and
 * "current_eula"; the same Eula type also comes back in the VPC sharing reply.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class GetUserInfoResult {

    @SerializedName("user_info")
    private UserInfo userInfo = null;

    @SerializedName("current_eula")
    private Eula currentEula = null;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Eula getCurrentEula() {
        return currentEula;
    }

    public void setCurrentEula(Eula currentEula) {
        this.currentEula = currentEula;
    }
}
