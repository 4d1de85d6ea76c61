/*
 * Callbacks WaterTemperatureView raises from its add-Blue button, Blue Check measure button and
 * card clicks.
 */
package com.cysavel.blue.dashboard.listener;

public interface OnTemperatureActionClickListener {
    void onAddBlueClick();

    void onTakeBlueCheckMeasureClick();

    void onTemperatureCardClick();
}
