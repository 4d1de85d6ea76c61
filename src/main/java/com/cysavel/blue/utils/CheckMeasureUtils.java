package com.cysavel.blue.utils;

import com.cysavel.blue.aws.model.MeasureType;

/**
 * Remembers, per measure, whether its strip row was switched on at the last save, so the next
 * strip entry starts with the same rows on. A measure never saved reads as off.
 */
public class CheckMeasureUtils extends SharedPreferenceUtils {
    private static final String CHECK_MEASURE_ACTIVATED = "CHECK_MEASURE_ACTIVATED_";

    public static boolean isAlreadyActivated(MeasureType measureType) {
        return getBoolean(CHECK_MEASURE_ACTIVATED + measureType.getNameValue());
    }

    public static void setAlreadyActivated(MeasureType measureType, boolean activated) {
        putBoolean(CHECK_MEASURE_ACTIVATED + measureType.getNameValue(), activated);
    }
}
