/*
 * Callbacks for linking a Blue Extender device: retry, cancel, finish, picking a scanned device,
 * and setting its Wi-Fi network.
 */
package com.cysavel.blue.BlueExtender.listener;

import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;

public interface LinkBlueExtenderListener {
    void onRetryLinkBlueExtender();
    void onCancelLinkBlueExtender();
    void onFinishLinkBlueExtender();
    void onBlueExtenderSelected(BLEBlueExtenderResult bleBlueExtenderResult);
    void onBlueExtenderNetworkSetted(String ssid, String password);
}
