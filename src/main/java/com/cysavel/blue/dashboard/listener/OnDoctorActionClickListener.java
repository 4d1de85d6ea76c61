/*
 * Void callbacks for doctor actions; only onMissingConfigActionClick carries data, the
 * SwimmingPoolMissingConfig concerned, while start, skip, timer end and the rest take none.
 */
package com.cysavel.blue.dashboard.listener;

import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;

public interface OnDoctorActionClickListener {
    void onDoctorStartClick();
    void onGoToMarket();
    void onTakeMeasure();
    void onMissingConfigActionClick(SwimmingPoolMissingConfig missingConfig);
    void onCheckFaultyDataArticle();
    void onDoctorTimerEnd();
    void onDoctorSkipClick();
    void onGuidanceHistoryClick();
}
