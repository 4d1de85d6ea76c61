/*
 * Holds an email and password pair that Gson reads and writes under the keys "email" and
 * "password". Neither value is checked or trimmed here.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Credentials sent to login and register.
 */
public class User {

    @SerializedName("email")
    private String email = null;

    @SerializedName("password")
    private String password = null;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
