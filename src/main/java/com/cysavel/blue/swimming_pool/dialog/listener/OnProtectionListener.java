/*
 * Single-method callback that receives the selected protections as a list.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

import java.util.ArrayList;

public interface OnProtectionListener {
    void onProtectionsSelected(ArrayList<String> protections);
}
