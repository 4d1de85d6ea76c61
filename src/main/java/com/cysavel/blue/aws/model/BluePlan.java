/*
 * Maps the plus and basic plans to lower-case text and back, and falls back to plus when the text
 * does not match.
 */
package com.cysavel.blue.aws.model;

public enum BluePlan {
    plus("plus"),
    basic("basic");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    BluePlan(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Any text that is null or matches no nameValue exactly yields plus, so "Basic" returns plus,
     * not basic. Call contains first to tell a real "plus" from this fallback.
     */
    public static BluePlan valueOfName(String nameValue) {
        if (nameValue != null) {
            try {
                for (int i = 0; i < BluePlan.values().length; i++) {
                    if (BluePlan.values()[i].getNameValue().equals(nameValue)) {
                        return BluePlan.values()[i];
                    }
                }
                return plus;
            } catch (Exception e) {
                return plus;
            }
        } else {
            return plus;
        }
    }

    /**
     * Makes an exact, case-sensitive match against "plus" and "basic"; null gives false.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < BluePlan.values().length; i++) {
                if (BluePlan.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
