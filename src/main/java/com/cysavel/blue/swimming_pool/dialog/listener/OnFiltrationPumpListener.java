/*
 * Single-method callback signalling a filtration pump selection, with no data.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnFiltrationPumpListener {
    void onFiltrationPumpSelected();
}
