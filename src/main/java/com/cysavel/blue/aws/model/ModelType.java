/*
 * Two installation model types whose names equal their constant names. Lookup returns null when
 * nothing matches.
 */
package com.cysavel.blue.aws.model;

public enum ModelType {
    Buried("Buried"),
    Aboveground("Aboveground");

    private String nameValue = "";

    ModelType(String pNameValue) {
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
     * Exact, case-sensitive match. "Aboveground" gives Aboveground, while "AboveGround" or null
     * give null.
     */
    public static ModelType valueOfName(String name) {
        try {
            for (int i = 0; i < ModelType.values().length; i++) {
                if (ModelType.values()[i].getNameValue().equals(name)) {
                    return ModelType.values()[i];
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
            for (int i = 0; i < ModelType.values().length; i++) {
                if (ModelType.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
