/*
 * Heating equipment types with display names, plus a reverse lookup that returns null when nothing
 * matches.
 */
package com.cysavel.blue.aws.model;

public enum Heating {
    None("None"),
    HeatPump("Heat Pump"),
    Solar("Solar"),
    Electric("Electric"),
    Gas("Gas"),
    Other("Other");

    /**
     * Display name. HeatPump is stored as "Heat Pump", with a space.
     */
    private String nameValue = "";

    Heating(String pNameValue) {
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
     * Matches display names exactly. "Heat Pump" returns HeatPump, while "HeatPump" or null return
     * null.
     */
    public static Heating valueOfName(String name) {
        try {
            for (int i = 0; i < Heating.values().length; i++) {
                if (Heating.values()[i].getNameValue().equals(name)) {
                    return Heating.values()[i];
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only on an exact display-name match. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < Heating.values().length; i++) {
                if (Heating.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
