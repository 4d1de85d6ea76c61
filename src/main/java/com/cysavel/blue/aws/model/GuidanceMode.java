/*
 * Two guidance modes whose names equal their lowercase constant names, with a name lookup that
 * defaults to standard.
 */
package com.cysavel.blue.aws.model;

public enum GuidanceMode {
    standard("standard"),
    interactive("interactive");

    private String nameValue = "";

    GuidanceMode(String pNameValue) {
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
     * Returns the constant whose name equals the input exactly. Null, "Interactive" (wrong case)
     * or any unknown string fall back to standard, so the result is never null.
     */
    public static GuidanceMode valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < GuidanceMode.values().length; i++) {
                    if (GuidanceMode.values()[i].getNameValue().equals(name)) {
                        return GuidanceMode.values()[i];
                    }
                }
                return GuidanceMode.standard;
            } catch (Exception ex) {
                return GuidanceMode.standard;
            }
        }
        return GuidanceMode.standard;
    }

    /**
     * Reports whether the name really matched. This matters because valueOfName returns standard
     * both for "standard" and for any unmatched input.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < GuidanceMode.values().length; i++) {
                if (GuidanceMode.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
