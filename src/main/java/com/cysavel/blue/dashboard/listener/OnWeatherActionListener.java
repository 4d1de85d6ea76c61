/*
 * Two void callbacks: a weather card click and a click on the missing pool-geolocation prompt.
 */
package com.cysavel.blue.dashboard.listener;

public interface OnWeatherActionListener {
    void onWeatherCardClick();
    void onNoSwimmingPoolGeolocClick();

}
