/*
 * Maps the user commands Restart, Standby and Activate to lower-case text values and back.
 */
package com.cysavel.blue.aws.model;

public enum BlueUserActionType {
    Restart("restart"),
    Standby("standby"),
    Activate("activate");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    BlueUserActionType(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Matches the lower-case text exactly, so "restart" gives Restart, while "Restart" or null
     * gives null. Callers must handle null.
     */
    public static BlueUserActionType valueOfName(String nameValue) {
        try {
            for (int i = 0; i < BlueUserActionType.values().length; i++) {
                if (BlueUserActionType.values()[i].getNameValue().equals(nameValue)) {
                    return BlueUserActionType.values()[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only for "restart", "standby" or "activate", written exactly in lower case.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < BlueUserActionType.values().length; i++) {
                if (BlueUserActionType.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
