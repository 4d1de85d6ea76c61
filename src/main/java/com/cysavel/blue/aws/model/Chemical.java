/*
 * Maps chemicals to display text. SaltWater's text is "Salt water", with a space, and that is the
 * form valueOfName and contains expect.
 */
package com.cysavel.blue.aws.model;

public enum Chemical {
    Chlorine("Chlorine"), Bromine("Bromine"), SaltWater("Salt water");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    Chemical(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Returns null for unknown, differently cased or null text; "SaltWater" returns null, and only
     * "Salt water" returns SaltWater.
     */
    public static Chemical valueOfName(String nameValue) {
        try {
            for (int i = 0; i < Chemical.values().length; i++) {
                if (Chemical.values()[i].getNameValue().equals(nameValue)) {
                    return Chemical.values()[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes an exact-match test over the same three display texts.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < Chemical.values().length; i++) {
                if (Chemical.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
