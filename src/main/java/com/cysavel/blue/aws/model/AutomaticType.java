/*
 * Maps the two automatic modes to the text values PhMinus and PhMinusPlus, and looks them up again
 * by that text.
 */
package com.cysavel.blue.aws.model;

public enum AutomaticType {
    PhMinus("PhMinus"),
    PhMinusPlus("PhMinusPlus");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    AutomaticType(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Compares the given text with each constant's nameValue in declaration order. A miss returns
     * null rather than throwing, and so does null input, because equals(null) is false.
     */
    public static AutomaticType valueOfName(String nameValue) {
        try {
            for (int i = 0; i < AutomaticType.values().length; i++) {
                if (AutomaticType.values()[i].getNameValue().equals(nameValue)) {
                    return AutomaticType.values()[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the same scan as valueOfName but answers true or false, so "PhMinus" gives true and
     * "phminus" gives false.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < AutomaticType.values().length; i++) {
                if (AutomaticType.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
