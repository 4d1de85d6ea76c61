/*
 * Callback that receives the Wi-Fi password the user entered.
 */
package com.cysavel.blue.BlueExtender.listener;

public interface WifiPasswordListener {
    void wifiPasswordSetted(String password);
}
