/*
 * Maps the display temperature units celsius and fahrenheit to lower-case text and back.
 */
package com.cysavel.blue.aws.model;

public enum DisplayTemperatureUnit {
    celsius("celsius"),
    fahrenheit("fahrenheit");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    DisplayTemperatureUnit(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * The match is case-sensitive: "celsius" gives celsius, while "Celsius", "C" or null give
     * null, and no default unit is chosen here.
     */
    public static DisplayTemperatureUnit valueOfName(String nameValue) {
        try {
            for (int i = 0; i < DisplayTemperatureUnit.values().length; i++) {
                if (DisplayTemperatureUnit.values()[i].getNameValue().equals(nameValue)) {
                    return DisplayTemperatureUnit.values()[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only for the two exact lower-case names.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < DisplayTemperatureUnit.values().length; i++) {
                if (DisplayTemperatureUnit.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
