/*
 * Kinds of water measurement, each with a short lowercase code, such as REDOX as "orp". Lookup by
 * code returns null when nothing matches.
 */
package com.cysavel.blue.aws.model;

public enum MeasureType {
    TEMPERATURE("temperature"),
    PH("ph"),
    REDOX("orp"),
    CONDUCTIVITY("conductivity"),
    SALINITY("salinity"),
    FREE_CHLORINE("fcl"),
    FREE_BROMINE("fbr"),
    ALKALINITY("ta"),
    CYANURIC_ACID("cya"),
    HARDNESS("total_hardness");

    /**
     * Code used by toString and by lookup. MeasureRange parcels rely on the constants' order, not
     * on these codes.
     */
    private String nameValue = "";

    MeasureType(String pNameValue) {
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
     * Case-sensitive match on the code. "fcl" returns FREE_CHLORINE, while "FREE_CHLORINE" (the
     * constant name) or null return null.
     */
    public static MeasureType valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < MeasureType.values().length; i++) {
                    if (MeasureType.values()[i].getNameValue().equals(name)) {
                        return MeasureType.values()[i];
                    }
                }
                return null;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * True only on an exact code match. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < MeasureType.values().length; i++) {
                if (MeasureType.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
