/*
 * Lists the supported login methods; toString returns each constant's stored label, which matches
 * its constant name.
 */
package com.cysavel.blue.models;

public enum LoginType {
    FACEBOOK("FACEBOOK"), EMAIL("EMAIL"), TWITTER("TWITTER");

    private String name = "";

    LoginType(String name) {
        this.name = name;
    }

    public String toString() {
        return this.name;
    }
}
