/*
 * Outcome of the latest measurement, mapped to upper-case strings. Lookup defaults to Ok when
 * nothing matches.
 */
package com.cysavel.blue.aws.model;

public enum LastMeasurementStatus {
    Ok("OK"),
    BlueAsleep("BLUE_ASLEEP"),
    BlueOutOfWater("BLUE_OUT_OF_WATER");

    private String nameValue = "";

    LastMeasurementStatus(String pNameValue) {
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
     * There is no explicit null check: equals(null) never matches, so null falls through the loop
     * and returns Ok. The same happens with any unknown string, such as "Ok", whose case differs
     * from "OK".
     */
    public static LastMeasurementStatus valueOfName(String name) {
        try {
            for (int i = 0; i < LastMeasurementStatus.values().length; i++) {
                if (LastMeasurementStatus.values()[i].getNameValue().equals(name)) {
                    return LastMeasurementStatus.values()[i];
                }
            }
            return LastMeasurementStatus.Ok;
        } catch (Exception ex) {
            return LastMeasurementStatus.Ok;
        }
    }

    /**
     * Tells a real "OK" apart from the Ok fallback. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < LastMeasurementStatus.values().length; i++) {
                if (LastMeasurementStatus.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
