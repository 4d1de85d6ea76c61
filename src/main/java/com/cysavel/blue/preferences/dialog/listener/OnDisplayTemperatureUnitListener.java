package com.cysavel.blue.preferences.dialog.listener;

import com.cysavel.blue.aws.model.DisplayTemperatureUnit;

/**
 * Told by PreferencesDisplayTemperatureUnitDialog which unit was chosen when OK is tapped.
 */
public interface OnDisplayTemperatureUnitListener {

    void onDisplayTemperatureUnitSelected(DisplayTemperatureUnit displayUnit);
}
