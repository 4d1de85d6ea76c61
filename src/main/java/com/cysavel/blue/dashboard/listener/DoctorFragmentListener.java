/*
 * Three argument-free void callbacks: take a measure, open the faulty-data article, go to the
 * market.
 */
package com.cysavel.blue.dashboard.listener;

public interface DoctorFragmentListener {
    void takeMeasureRequest();
    void checkFaultyDataArticle();
    void goToMarketRequest();
}
