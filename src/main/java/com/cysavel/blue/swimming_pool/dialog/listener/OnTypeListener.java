/*
 * Single-method callback receiving a pool type, subtype and type detail.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnTypeListener {
    void onTypeSelected(String swimmingPoolType, String swimmingPoolSubType, String swimmingPoolTypeDetail);
}
