/*
 * Single-method callback receiving the estimated waterproofing as text.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnWaterProofingListener {
    void onWaterProofingSelected(String swimmingPoolEstimatedWaterproofing);
}
