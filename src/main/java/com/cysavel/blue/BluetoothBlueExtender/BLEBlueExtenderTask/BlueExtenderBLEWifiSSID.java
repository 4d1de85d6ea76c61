/*
 * Reads or sets the Wi-Fi network name stored on the extender with the "WIFI STASSID" command and
 * settles a promise from the reply. Call wifiSSIDPromise before each readWifiSSID or
 * writeWifiSSID, because it replaces the shared deferred that the write callback settles. Both
 * operations send through the manager with a BlueExtenderSimpleDecoder and decode the reply
 * against WIFI_STASSID. A decoder of another type rejects with DECODER_ERROR, and no connected
 * device rejects with CONNEXION_ERROR.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderSimpleDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEWifiSSID extends BlueExtenderBLEBase {

    public static final String WIFI_STASSID = "WIFI STASSID";

    public static final BlueExtenderBLEWifiSSID createInstance() {
        return new BlueExtenderBLEWifiSSID();
    }

    /**
     * The body is empty, but the base constructor still runs and fetches the Bluetooth manager.
     */
    public BlueExtenderBLEWifiSSID() {
    }

    /**
     * Each call makes a fresh deferred; calling it again before a pending callback fires moves
     * that callback's result to the new deferred.
     */
    public Promise<Boolean, BlueExtenderBLEError, Boolean> wifiSSIDPromise() {
        //create deferred
        deferred = new DeferredObject();
        promise = deferred.promise();
        return promise;
    }


    public void readWifiSSID(final boolean disconnectIfNeeded) {

        // write command callback
        final BlueExtenderBluetoothManager.WriteCommandCallback writeCommandCallback = new BlueExtenderBluetoothManager.WriteCommandCallback() {

            @Override
            public void commandWrited(BlueExtenderCommandResponseDecoderBase decoderBase) {
                //disconnect
                if (disconnectIfNeeded) {
                    mBlueExtenderBluetoothManager.disconnect();
                }
                // The callback gets the base decoder type; only a BlueExtenderSimpleDecoder, the
                // kind passed to writeCommand, is decoded.
                if (decoderBase instanceof BlueExtenderSimpleDecoder) {
                    BlueExtenderSimpleDecoder decoder = (BlueExtenderSimpleDecoder)decoderBase;
                    deferred.resolve(decoder.decodeResponse(WIFI_STASSID));
                }

                else {
                    deferred.reject(BlueExtenderBLEError.DECODER_ERROR);
                }
            }

            @Override
            public void deviceNoConnected() {
                deferred.reject(BlueExtenderBLEError.CONNEXION_ERROR);
            }
        };

        // The read form has no argument: "WIFI STASSID\n".
        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(WIFI_STASSID), new BlueExtenderSimpleDecoder(), writeCommandCallback);
    }

    /**
     * The SSID is appended as is after one space, e.g. "Home Net" gives "WIFI STASSID Home Net\n",
     * and null gives "WIFI STASSID null\n".
     */
    public void writeWifiSSID(String ssid, final boolean disconnectIfNeeded) {

        // write command callback
        final BlueExtenderBluetoothManager.WriteCommandCallback writeCommandCallback = new BlueExtenderBluetoothManager.WriteCommandCallback() {

            @Override
            public void commandWrited(BlueExtenderCommandResponseDecoderBase decoderBase) {
                //disconnect
                if (disconnectIfNeeded) {
                    mBlueExtenderBluetoothManager.disconnect();
                }
                if (decoderBase instanceof BlueExtenderSimpleDecoder) {
                    //cast decoder
                    BlueExtenderSimpleDecoder decoder = (BlueExtenderSimpleDecoder)decoderBase;
                    // The reply to a set is decoded with the same WIFI_STASSID key as a read.
                    deferred.resolve(decoder.decodeResponse(WIFI_STASSID));
                }

                else {
                    deferred.reject(BlueExtenderBLEError.DECODER_ERROR);
                }
            }

            @Override
            public void deviceNoConnected() {
                deferred.reject(BlueExtenderBLEError.CONNEXION_ERROR);
            }
        };

        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(WIFI_STASSID, ssid), new BlueExtenderSimpleDecoder(), writeCommandCallback);
    }

}
