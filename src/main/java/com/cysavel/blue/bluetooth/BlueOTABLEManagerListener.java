/*
 * Callbacks for an over-the-air update: device discovery and connection, each with its own
 * timeout, then progress reported as an int.
 */
package com.cysavel.blue.bluetooth;

public interface BlueOTABLEManagerListener {
    void onOTADeviceDiscovered();

    void onOTADeviceDiscoverTimedOut();

    void onOTADeviceConnected();

    void onOTADeviceConnectTimedOut();

    void onOTAUpdateProgress(int progress);
}
