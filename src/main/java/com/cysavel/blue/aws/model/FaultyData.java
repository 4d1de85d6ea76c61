/*
 * Maps fault labels to string names and back, for turning an incoming string into a constant.
 * Lookups never return null: anything unmatched resolves to UNDEFINED.
 */
package com.cysavel.blue.aws.model;

public enum FaultyData {
    UNDEFINED("undefined"),
    BLUE_ORP("BLUE_ORP");

    /**
     * String name for each constant. The constructor always overwrites the empty initializer, and
     * both toString and getNameValue return it.
     */
    private String nameValue = "";

    FaultyData(String pNameValue) {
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
     * Scans the constants in declaration order and returns the first whose name equals the input
     * exactly, with case mattering. For example, "BLUE_ORP" gives BLUE_ORP, while "blue_orp" or
     * null give UNDEFINED.
     */
    public static FaultyData valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < FaultyData.values().length; i++) {
                    if (FaultyData.values()[i].getNameValue().equals(name)) {
                        return FaultyData.values()[i];
                    }
                }
                return FaultyData.UNDEFINED;
            } catch (Exception ex) {
                return FaultyData.UNDEFINED;
            }
        }
        return FaultyData.UNDEFINED;
    }

    /**
     * Uses the same exact match without a fallback, so "undefined" gives true and "x" gives false,
     * although both resolve to UNDEFINED through valueOfName.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < FaultyData.values().length; i++) {
                if (FaultyData.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
