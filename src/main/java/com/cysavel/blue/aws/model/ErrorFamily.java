/*
 * Maps error families to snake_case codes such as no_geoloc and openweather_failure, and turns a
 * code back into a constant.
 */
package com.cysavel.blue.aws.model;

public enum ErrorFamily {
    noGeoloc("no_geoloc"),
    openweatherFailure("openweather_failure"),
    unexpected("unexpected");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    ErrorFamily(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Returns null for null or any unlisted code, including a misspelt or differently cased
     * "unexpected". The unexpected constant is reached only by its exact code, never as a
     * fallback.
     */
    public static ErrorFamily valueOfName(String nameValue) {
        if (nameValue != null) {
            try {
                for (int i = 0; i < ErrorFamily.values().length; i++) {
                    if (ErrorFamily.values()[i].getNameValue().equals(nameValue)) {
                        return ErrorFamily.values()[i];
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Tests for an exact code; null gives false because equals(null) is false.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < ErrorFamily.values().length; i++) {
                if (ErrorFamily.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
