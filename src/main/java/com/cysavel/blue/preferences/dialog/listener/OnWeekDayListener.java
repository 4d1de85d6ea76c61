package com.cysavel.blue.preferences.dialog.listener;

import com.cysavel.blue.aws.model.WeekDay;

/**
 * Told by WeekDayDialog which day was chosen when OK is tapped.
 */
public interface OnWeekDayListener {

    void onWeekDaySelected(WeekDay weekDay);
}
