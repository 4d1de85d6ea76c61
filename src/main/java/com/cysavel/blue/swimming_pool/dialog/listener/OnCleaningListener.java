/*
 * Single-method callback that receives the selected cleanings as a list.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

import java.util.ArrayList;

public interface OnCleaningListener {
    void onCleaningsSelected(ArrayList<String> cleanings);
}
