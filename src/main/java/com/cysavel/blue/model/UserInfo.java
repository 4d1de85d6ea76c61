/*
 * Profile of an account as Gson maps it: the names, the email, the account type and whether the
 * latest EULA was accepted. Each field has a snake_case key and stays null when that key is
 * absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("first_name")
    private String firstName = null;

    @SerializedName("last_name")
    private String lastName = null;

    @SerializedName("email")
    private String email = null;

    /**
     * Stored as a plain String, so a type outside the three listed ones is kept as received rather
     * than refused.
     */
    @SerializedName("account_type")
    private String accountType = null;

    /**
     * A Boolean, not a boolean, so null means the flag was not sent, which is distinct from false.
     */
    @SerializedName("accepted_last_eula")
    private Boolean acceptedLastEula = null;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Account type (AccountType): Facebook, Twitter or Email
     **/
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public Boolean getAcceptedLastEula() {
        return acceptedLastEula;
    }

    public void setAcceptedLastEula(Boolean acceptedLastEula) {
        this.acceptedLastEula = acceptedLastEula;
    }
}
