/*
 * Two body-of-water kinds whose names equal their constant names. Lookup yields null for unknown
 * input.
 */
package com.cysavel.blue.aws.model;

public enum Kind {
    SwimmingPool("SwimmingPool"),
    Spa("Spa");

    private String nameValue = "";

    Kind(String pNameValue) {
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
     * Exact, case-sensitive match. "Spa" returns Spa, while "spa" or null return null.
     */
    public static Kind valueOfName(String name) {
        try {
            for (int i = 0; i < Kind.values().length; i++) {
                if (Kind.values()[i].getNameValue().equals(name)) {
                    return Kind.values()[i];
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
            for (int i = 0; i < Kind.values().length; i++) {
                if (Kind.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
