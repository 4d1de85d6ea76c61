/*
 * Single-method callback that receives the selected filtrations as a list.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

import java.util.ArrayList;

public interface OnFiltrationListener {
    void onFiltrationsSelected(ArrayList<String> filtrations);
}
