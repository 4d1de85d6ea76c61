/*
 * Maps the display unit systems to their text forms, where imperialUs is written imperial_us, and
 * back again.
 */
package com.cysavel.blue.aws.model;

public enum DisplayUnitSystem {
    imperialUs("imperial_us"),
    australia("australia"),
    metric("metric");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    DisplayUnitSystem(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Matches the text form, not the constant name: "imperial_us" gives imperialUs, but
     * "imperialUs" gives null, as do null and unknown text.
     */
    public static DisplayUnitSystem valueOfName(String nameValue) {
        try {
            for (int i = 0; i < DisplayUnitSystem.values().length; i++) {
                if (DisplayUnitSystem.values()[i].getNameValue().equals(nameValue)) {
                    return DisplayUnitSystem.values()[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only for imperial_us, australia or metric, matched exactly.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < DisplayUnitSystem.values().length; i++) {
                if (DisplayUnitSystem.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
