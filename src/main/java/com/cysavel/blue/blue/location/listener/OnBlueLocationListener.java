/*
 * Receives the chosen location's name, which the dialog may pass as null.
 */
package com.cysavel.blue.blue.location.listener;

public interface OnBlueLocationListener {

    void onBlueLocationSelected(String blueLocationName);
}
