/*
 * Times of day whose names equal their constant names. Lookup returns null when nothing matches.
 */
package com.cysavel.blue.aws.model;

public enum MeasurementMoment {
    morning("morning"),
    afternoon("afternoon"),
    evening("evening"),
    night("night");

    private String nameValue = "";

    MeasurementMoment(String pNameValue) {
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
     * Exact, case-sensitive match. "night" gives night, while "Night" or null give null.
     */
    public static MeasurementMoment valueOfName(String name) {
        try {
            for (int i = 0; i < MeasurementMoment.values().length; i++) {
                if (MeasurementMoment.values()[i].getNameValue().equals(name)) {
                    return MeasurementMoment.values()[i];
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
            for (int i = 0; i < MeasurementMoment.values().length; i++) {
                if (MeasurementMoment.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
