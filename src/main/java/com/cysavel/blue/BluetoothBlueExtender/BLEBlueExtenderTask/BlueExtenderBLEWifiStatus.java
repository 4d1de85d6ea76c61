/*
 * Reads the extender's Wi-Fi status with "WIFI STATUS\n" and resolves a promise with the
 * WifiStatus built by BlueExtenderWifiStatusDecoder. Call wifiStatusPromise before readWifiStatus,
 * because it replaces the deferred that the write callback settles. A decoder of another type
 * rejects with DECODER_ERROR, and no connected device rejects with CONNEXION_ERROR.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderWifiStatusDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEWifiStatus extends BlueExtenderBLEBase {

    public static final String WIFI_STATUS = "WIFI STATUS";

    public static final BlueExtenderBLEWifiStatus createInstance() {
        return new BlueExtenderBLEWifiStatus();
    }

    public Promise<WifiStatus, BlueExtenderBLEError, Boolean> wifiStatusPromise() {
        //create deferred
        deferred = new DeferredObject();
        promise = deferred.promise();
        return promise;
    }

    /**
     * When disconnectIfNeeded is true, the callback disconnects before decoding, so the link drops
     * even on a decoder error.
     */
    public void readWifiStatus(final boolean disconnectIfNeeded) {

        // write command callback
        final BlueExtenderBluetoothManager.WriteCommandCallback writeCommandCallback = new BlueExtenderBluetoothManager.WriteCommandCallback() {

            @Override
            public void commandWrited(BlueExtenderCommandResponseDecoderBase decoderBase) {
                //disconnect
                if (disconnectIfNeeded) {
                    mBlueExtenderBluetoothManager.disconnect();
                }
                // Only the status decoder handed to writeCommand is accepted; its decodeResponse
                // takes no key.
                if (decoderBase instanceof BlueExtenderWifiStatusDecoder) {
                    BlueExtenderWifiStatusDecoder decoder = (BlueExtenderWifiStatusDecoder)decoderBase;
                    // The deferred is resolved only while pending, so one already settled
                    // elsewhere is left as it is.
                    if (deferred.isPending()) {
                        deferred.resolve(decoder.decodeResponse());
                    }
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

        // The write uses 2000 as its first argument, like the other single-reply commands, with a
        // fresh status decoder.
        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(WIFI_STATUS), new BlueExtenderWifiStatusDecoder(), writeCommandCallback);
    }

}
