/*
 * Single-method callback receiving a pH regulation product and dosage, both text.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnPhRegulationListener {
    void onPhRegulationSelected(String phRegulationProduct, String phRegulationDosage);
}
