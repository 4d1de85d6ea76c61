/*
 * Indoor or outdoor placement, with names equal to the constant names. Lookup yields null when
 * nothing matches.
 */
package com.cysavel.blue.aws.model;

public enum Location {
    Indoor("Indoor"),
    Outdoor("Outdoor");

    private String nameValue = "";

    Location(String pNameValue) {
        this.nameValue = pNameValue;
    }

    @Override
    public String toString() {
        return this.nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    /**
     * Exact, case-sensitive match. "Outdoor" gives Outdoor, while "outdoor" or null give null.
     */
    public static Location valueOfName(String name) {
        try {
            for (int i = 0; i < Location.values().length; i++) {
                if (Location.values()[i].getNameValue().equals(name)) {
                    return Location.values()[i];
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only on an exact match. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < Location.values().length; i++) {
                if (Location.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
