/*
 * Actions a user can be asked to take, mapped to capitalized names. Lookup never returns null and
 * falls back to None.
 */
package com.cysavel.blue.aws.model;

public enum GuidanceUserAction {
    None("None"),
    Measure("Measure"),
    Done("Done");

    private String nameValue = "";

    GuidanceUserAction(String pNameValue) {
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
     * Case-sensitive scan of the names: "Measure" gives Measure, while "measure" or null give
     * None. Because None is also a real value, the fallback looks the same as an explicit "None"
     * unless contains is checked.
     */
    public static GuidanceUserAction valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < GuidanceUserAction.values().length; i++) {
                    if (GuidanceUserAction.values()[i].getNameValue().equals(name)) {
                        return GuidanceUserAction.values()[i];
                    }
                }
                return GuidanceUserAction.None;
            } catch (Exception ex) {
                return GuidanceUserAction.None;
            }
        }
        return GuidanceUserAction.None;
    }

    /**
     * Exact-match test. contains("None") is true and contains("measure") is false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < GuidanceUserAction.values().length; i++) {
                if (GuidanceUserAction.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
