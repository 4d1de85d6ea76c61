/*
 * Stores user display preferences and one camera-permission flag in shared preferences. The
 * temperature unit and the unit system are stored as their name values. On reading, a stored name
 * that is not recognised falls back to a default: celsius for temperature and metric for the unit
 * system. createUserPreferences seeds the unit system from the device country.
 */
package com.cysavel.blue.APIUtil;

import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.aws.model.DisplayUnitSystem;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.SharedPreferenceUtils;

public class PreferencesUtils extends SharedPreferenceUtils {
    private static final String ASKING_CAMERA_PERMISSION = "ASKING_CAMERA_PERMISSION";
    private static final String DISPLAY_TEMPERATURE_UNIT = "DISPLAY_TEMPERATURE_UNIT";
    private static final String DISPLAY_UNIT_SYSTEM = "DISPLAY_UNIT_SYSTEM";

    public static final void createUserPreferences() {
        // For example, "US" stores imperialUs and "AU" stores australia. Any other country stores
        // nothing, so getCurrentDisplayUnitSystem later returns metric.
        if (LocaleUtils.getCountryCode().equals("US")) {
            setCurrentDisplayUnitSystem(DisplayUnitSystem.imperialUs);
        } else if (LocaleUtils.getCountryCode().equals("AU")) {
            setCurrentDisplayUnitSystem(DisplayUnitSystem.australia);
        }
    }

    /**
     * The result is a boxed Boolean, so callers that unbox it get the primitive value that
     * getBoolean returns.
     */
    public static Boolean isCameraPermissionAlreadyAsking() {
        return getBoolean(ASKING_CAMERA_PERMISSION);
    }

    public static void setCameraPermissionAsking(boolean value) {
        putBoolean(ASKING_CAMERA_PERMISSION, value);
    }

    public static DisplayTemperatureUnit getCurrentDisplayTemperatureUnit() {
        String unit = getString(DISPLAY_TEMPERATURE_UNIT);
        // A missing value or an unknown name, such as one written by a build whose enum lacked it,
        // ends at the celsius default below.
        if (DisplayTemperatureUnit.contains(unit)) {
            return DisplayTemperatureUnit.valueOfName(unit);
        }
        return DisplayTemperatureUnit.celsius;
    }

    public static void setCurrentDisplayTemperatureUnit(DisplayTemperatureUnit displayTemperatureUnit) {
        // A null argument is ignored, so passing null cannot clear an existing choice.
        if (displayTemperatureUnit != null) {
            putString(DISPLAY_TEMPERATURE_UNIT, displayTemperatureUnit.getNameValue());
        }
    }

    public static DisplayUnitSystem getCurrentDisplayUnitSystem() {
        String unit = getString(DISPLAY_UNIT_SYSTEM);
        // Same fallback pattern as the temperature unit, with metric as the default.
        if (DisplayUnitSystem.contains(unit)) {
            return DisplayUnitSystem.valueOfName(unit);
        }
        return DisplayUnitSystem.metric;
    }

    public static void setCurrentDisplayUnitSystem(DisplayUnitSystem displayUnitSystem) {
        if (displayUnitSystem != null) {
            putString(DISPLAY_UNIT_SYSTEM, displayUnitSystem.getNameValue());
        }
    }

}
