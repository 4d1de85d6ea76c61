/*
 * Forces a connect-then-disconnect cycle on one device and then restarts discovery. The
 * constructor closes the shared BlueBLEManager connection, registers itself as a connection-state
 * listener and connects to the device's address. When that address reports connected, it
 * disconnects. The matching disconnect ends the cycle by unregistering, closing and starting
 * discovery again. isFixing gates both callbacks, so events for other addresses, or events after
 * completion, are ignored.
 */
package com.cysavel.blue.bluetooth;

import android.util.Log;

import com.cysavel.blue.BlueApplication;

public class BLEFix implements BlueBLEManager.BleConnectionStateListener {

    private BlueBLEManager.BLEResult deviceToFix;


    private boolean isFixing = false;

    public BLEFix(BlueBLEManager.BLEResult deviceToFix) {

        BlueBLEManager.getInstance().close();
        Log.d("BLEFix", "Fiixing + " + deviceToFix);

        this.deviceToFix = deviceToFix;
        BlueBLEManager.getInstance().addConnectionStateListener(this);
        this.isFixing = true;
        BlueBLEManager.getInstance().connect(deviceToFix.getDevice().getAddress(), BlueApplication.getAppContext());

    }

    /**
     * Repeats the cycle for another device, but without closing the manager first.
     */
    public void fixDevice(BlueBLEManager.BLEResult deviceResult) {
        this.deviceToFix = deviceResult;
        BlueBLEManager.getInstance().addConnectionStateListener(this);
        this.isFixing = true;
        BlueBLEManager.getInstance().connect(deviceResult.getDevice().getAddress(), BlueApplication.getAppContext());
    }

    @Override
    public void onConnectionStateDisconnected(BlueBLEManager.BLEResult device) {
        if (isFixing && device.getDevice().getAddress().equals(deviceToFix.getDevice().getAddress())) {
            Log.d("BLEFix", "Fiixing DONE + " + deviceToFix);
            this.isFixing = false;
            BlueBLEManager.getInstance().removeConnectionStateListener(this);
            BlueBLEManager.getInstance().close();
            // Discovery is passed one fixed identifier string, with its other two arguments null.
            BlueBLEManager.getInstance().discoverDevices(null, "F3300001-F0A2-9B06-0C59-1BC4763B5C00", null);
        }
    }

    @Override
    public void onConnectionStateConnected(BlueBLEManager.BLEResult device) {
        if (isFixing && device.getDevice().getAddress().equals(deviceToFix.getDevice().getAddress())) {
            Log.d("BLEFix", "Connecting + " + deviceToFix);
            BlueBLEManager.getInstance().disconnect();
        }
    }

    @Override
    public void onServicesDiscovered() {

    }
}
