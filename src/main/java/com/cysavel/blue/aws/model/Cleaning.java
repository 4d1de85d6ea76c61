/*
 * Maps the cleaning methods Manual, Electric, Hydraulic and Other to identical text and back.
 */
package com.cysavel.blue.aws.model;

public enum Cleaning {
    Manual("Manual"), Electric("Electric"), Hydraulic("Hydraulic"), Other("Other");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    Cleaning(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Makes an exact, case-sensitive match. Unknown text such as "manual", or null, returns null
     * rather than Other, so callers choose any default.
     */
    public static Cleaning valueOfName(String nameValue) {
        try {
            for (int i = 0; i < Cleaning.values().length; i++) {
                if (Cleaning.values()[i].getNameValue().equals(nameValue)) {
                    return Cleaning.values()[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only for one of the four exact names.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < Cleaning.values().length; i++) {
                if (Cleaning.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
