/*
 * Maps the support options fit50 and none to their text forms and back.
 */
package com.cysavel.blue.aws.model;

public enum BlueSupport {
    fit50("fit50"),
    none("none");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    BlueSupport(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Unmatched or null text yields none, so a typo such as "Fit50" reads as none instead of
     * failing; only the exact text "fit50" gives fit50.
     */
    public static BlueSupport valueOfName(String nameValue) {
        if (nameValue != null) {
            try {
                for (int i = 0; i < BlueSupport.values().length; i++) {
                    if (BlueSupport.values()[i].getNameValue().equals(nameValue)) {
                        return BlueSupport.values()[i];
                    }
                }
                return none;
            } catch (Exception e) {
                return none;
            }
        } else {
            return none;
        }
    }

    /**
     * Matches exact text only, so it can tell a literal "none" from the valueOfName fallback,
     * since valueOfName returns none in both cases.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < BlueSupport.values().length; i++) {
                if (BlueSupport.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
