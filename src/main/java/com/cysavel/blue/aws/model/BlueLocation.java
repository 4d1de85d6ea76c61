/*
 * Maps four locations (pool, skimmer, pipe and storageCap) to their text forms, where storageCap
 * is written storage_cap. valueOfName turns text back into a constant and uses storageCap as the
 * default for anything it cannot match.
 */
package com.cysavel.blue.aws.model;

public enum BlueLocation {
    pool("pool"),
    skimmer("skimmer"),
    pipe("pipe"),
    storageCap("storage_cap");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    BlueLocation(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Null, unknown or differently cased text all fall back to storageCap, so this method never
     * returns null. For example, "pipe" gives pipe, while "Pipe" gives storageCap.
     */
    public static BlueLocation valueOfName(String nameValue) {
        if (nameValue != null) {
            try {
                for (int i = 0; i < BlueLocation.values().length; i++) {
                    if (BlueLocation.values()[i].getNameValue().equals(nameValue)) {
                        return BlueLocation.values()[i];
                    }
                }
                return storageCap;
            } catch (Exception e) {
                return storageCap;
            }
        } else {
            return storageCap;
        }
    }

    /**
     * Checks only the text forms, so "storage_cap" is true and "storageCap" is false, although
     * valueOfName returns storageCap for both.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < BlueLocation.values().length; i++) {
                if (BlueLocation.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
