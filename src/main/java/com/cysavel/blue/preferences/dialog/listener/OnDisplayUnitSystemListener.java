package com.cysavel.blue.preferences.dialog.listener;

import com.cysavel.blue.aws.model.DisplayUnitSystem;

/**
 * Told by PreferencesDisplayUnitSystemDialog which unit system was chosen when OK is tapped.
 */
public interface OnDisplayUnitSystemListener {

    void onDisplayUnitSystemSelected(DisplayUnitSystem displayUnitSystem);
}
