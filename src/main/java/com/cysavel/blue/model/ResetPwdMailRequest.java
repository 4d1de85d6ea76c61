/*
 * Body of the reset request: the address under "email" and a language under "lang", both set by
 * the caller and sent as strings.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to mail a password reset link.
 */
public class ResetPwdMailRequest {

    @SerializedName("email")
    private String email = null;

    @SerializedName("lang")
    private String lang = null;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
