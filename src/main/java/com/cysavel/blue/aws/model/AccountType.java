/*
 * Lists the account kinds Facebook, Twitter and Email, each of which prints as its own constant
 * name.
 */
package com.cysavel.blue.aws.model;

public enum AccountType {
    Facebook("Facebook"), Twitter("Twitter"), Email("Email");

    private String name = "";

    public String toString() {
        return name;
    }

    AccountType(String name) {
        this.name = name;
    }

    /**
     * Matches constant names through valueOf, so the test is case-sensitive: "Email" gives true,
     * "email" gives false, and the NullPointerException thrown for null is caught and returned as
     * false.
     */
    public static boolean contains(String test) {
        try {
            valueOf(test);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
