/*
 * Manual or automatic process, with names equal to the constant names. Lookup returns null on no
 * match.
 */
package com.cysavel.blue.aws.model;

public enum PHProcess {
    Manual("Manual"),
    Automatic("Automatic");

    private String nameValue = "";

    PHProcess(String pNameValue) {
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
     * Exact, case-sensitive match. "Automatic" gives Automatic, while "automatic" or null give
     * null.
     */
    public static PHProcess valueOfName(String name) {
        try {
            for (int i = 0; i < PHProcess.values().length; i++) {
                if (PHProcess.values()[i].getNameValue().equals(name)) {
                    return PHProcess.values()[i];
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
            for (int i = 0; i < PHProcess.values().length; i++) {
                if (PHProcess.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
