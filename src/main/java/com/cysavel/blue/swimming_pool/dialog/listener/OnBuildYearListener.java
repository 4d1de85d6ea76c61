/*
 * Single-method callback that hands over a build year as text.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnBuildYearListener {
    void onBuildYearSelected(String buildYear);
}
