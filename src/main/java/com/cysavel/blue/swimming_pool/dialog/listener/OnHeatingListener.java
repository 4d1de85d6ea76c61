/*
 * Single-method callback that receives the selected heatings as a list.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

import java.util.ArrayList;

public interface OnHeatingListener {
    void onHeatingsSelected(ArrayList<String> heatings);
}
