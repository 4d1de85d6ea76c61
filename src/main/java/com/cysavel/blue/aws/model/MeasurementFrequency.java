/*
 * Frequency options stored as snake_case strings, such as everyDay as "every_day". Lookup falls
 * back to everyMeasurement, so it never returns null.
 */
package com.cysavel.blue.aws.model;

public enum MeasurementFrequency {
    everyMeasurement("every_time"),
    everyDay("every_day"),
    everyWeek("every_week");

    /**
     * String form, which differs from the constant name: everyMeasurement is "every_time".
     */
    private String nameValue = "";

    MeasurementFrequency(String pNameValue) {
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
     * Exact match on the snake_case string. "every_week" gives everyWeek, while "everyWeek", null
     * or anything else give everyMeasurement.
     */
    public static MeasurementFrequency valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < MeasurementFrequency.values().length; i++) {
                    if (MeasurementFrequency.values()[i].getNameValue().equals(name)) {
                        return MeasurementFrequency.values()[i];
                    }
                }
                return MeasurementFrequency.everyMeasurement;
            } catch (Exception ex) {
                return MeasurementFrequency.everyMeasurement;
            }
        }
        return MeasurementFrequency.everyMeasurement;
    }

    /**
     * Tells a real "every_time" apart from the fallback, since both make valueOfName return
     * everyMeasurement.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < MeasurementFrequency.values().length; i++) {
                if (MeasurementFrequency.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
