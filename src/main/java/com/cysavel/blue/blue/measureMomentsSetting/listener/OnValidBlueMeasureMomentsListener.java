/*
 * Declares the callback through which a valid BlueMeasureMoments value is handed on.
 */
package com.cysavel.blue.blue.measureMomentsSetting.listener;

import com.cysavel.blue.model.BlueMeasureMoments;

public interface OnValidBlueMeasureMomentsListener {
    void onValidBlueMeasureMoments(BlueMeasureMoments blueMeasureMoments);
}
