/*
 * Three global statuses, each stored under an "SP_"-prefixed string (Nok as "SP_NOT_OK"), plus a
 * lookup from that string that gives null when unmatched.
 */
package com.cysavel.blue.aws.model;

public enum GuidanceSwpGlobalStatus {
    Ok("SP_OK"),
    Nok("SP_NOT_OK"),
    Dead("SP_DEAD");

    private String nameValue = "";

    GuidanceSwpGlobalStatus(String pNameValue) {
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
     * Exact match on the prefixed string. "SP_DEAD" returns Dead, but "DEAD", "Dead" or null
     * return null.
     */
    public static GuidanceSwpGlobalStatus valueOfName(String name) {
        try {
            for (int i = 0; i < GuidanceSwpGlobalStatus.values().length; i++) {
                if (GuidanceSwpGlobalStatus.values()[i].getNameValue().equals(name)) {
                    return GuidanceSwpGlobalStatus.values()[i];
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only when the string equals one of the three prefixed names exactly.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < GuidanceSwpGlobalStatus.values().length; i++) {
                if (GuidanceSwpGlobalStatus.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
