/*
 * Three argument-free void callbacks for carousel requests: measure, pool doctor, Blue Check
 * measure.
 */
package com.cysavel.blue.dashboard.listener;

public interface OnCarouselEventListener {
    void onEventTakeMeasureRequest();
    void onEventSwimmingPoolDoctorRequest();
    void onEventTakeBlueCheckMeasureRequest();
}
