/*
 * Callbacks for a Bluetooth scan, which delivers one result, a list of results, or no result at
 * all.
 */
package com.cysavel.blue.BluetoothBlueExtender.Listener;

import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;

import java.util.ArrayList;

public interface OnBlueExtenderBluetoothResultListener {
	void onScanResult(BLEBlueExtenderResult result);
	void onScanResult(ArrayList<BLEBlueExtenderResult> results);
    void onNoResult();
}
