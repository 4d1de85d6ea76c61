/*
 * Lists pool filter media with display names and maps a display name back to its constant. Unknown
 * names map to null.
 */
package com.cysavel.blue.aws.model;

public enum Filtration {
    Sand("Sand"),
    Glass("Glass"),
    Cartridge("Cartridge"),
    DiatomaceousEarth("Diatomaceous Earth"),
    Other("Other");

    /**
     * Display name, which can differ from the constant name: DiatomaceousEarth carries
     * "Diatomaceous Earth", with a space.
     */
    private String nameValue = "";

    Filtration(String pNameValue) {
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
     * Matches the display name, not the constant name, with case mattering. "Diatomaceous Earth"
     * returns DiatomaceousEarth, but "DiatomaceousEarth" returns null, as does null input.
     */
    public static Filtration valueOfName(String name) {
        try {
            for (int i = 0; i < Filtration.values().length; i++) {
                if (Filtration.values()[i].getNameValue().equals(name)) {
                    return Filtration.values()[i];
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only for an exact display-name match. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < Filtration.values().length; i++) {
                if (Filtration.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
