/*
 * Single-method callback that receives a changed name as text.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnNameListener {
    void onNameChanged(String name);
}
