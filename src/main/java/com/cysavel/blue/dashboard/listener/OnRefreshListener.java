/*
 * Three void refresh requests, one each for measures list, doctor and dashboard.
 */
package com.cysavel.blue.dashboard.listener;

public interface OnRefreshListener {
    void onRefreshMeasuresList();
    void onRefreshDoctor();
    void onRefreshDashboard();
}
