/*
 * Sends "WIFI ERASE\n" to the connected extender and settles a promise with the decoded reply.
 * Call wifiErasePromise before eraseWifiSettings, because it creates the deferred that the write
 * callback later settles. The callback resolves it, rejects with DECODER_ERROR on an unexpected
 * decoder type, or rejects with CONNEXION_ERROR when no device is connected.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderSimpleDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEEraseWifiSettings extends BlueExtenderBLEBase {

    public static final String WIFI_ERASE = "WIFI ERASE";

    public static final BlueExtenderBLEEraseWifiSettings createInstance() {
        return new BlueExtenderBLEEraseWifiSettings();
    }

    public Promise<Boolean, BlueExtenderBLEError, Boolean> wifiErasePromise() {

        //create deferred
        deferred = new DeferredObject();
        promise = deferred.promise();

        return promise;
    }

    public void eraseWifiSettings(final boolean disconnectIfNeeded) {

        // write command callback
        final BlueExtenderBluetoothManager.WriteCommandCallback writeCommandCallback = new BlueExtenderBluetoothManager.WriteCommandCallback() {

            // When disconnectIfNeeded is set, the disconnect comes before decoding, so the link is
            // dropped even if decoding then fails.
            @Override
            public void commandWrited(BlueExtenderCommandResponseDecoderBase decoderBase) {
                //disconnect
                if (disconnectIfNeeded) {
                    mBlueExtenderBluetoothManager.disconnect();
                }
                // The decoder arrives as the base type; writeCommand is given a
                // BlueExtenderSimpleDecoder, and any other type rejects.
                if (decoderBase instanceof BlueExtenderSimpleDecoder) {
                    BlueExtenderSimpleDecoder decoder = (BlueExtenderSimpleDecoder)decoderBase;
                    // The deferred is resolved only while pending, so one already settled
                    // elsewhere is left as it is.
                    if (deferred.isPending()) {
                        deferred.resolve(decoder.decodeResponse(WIFI_ERASE));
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
        // The write carries a fresh simple decoder; results come back only through
        // writeCommandCallback.
        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(WIFI_ERASE), new BlueExtenderSimpleDecoder(), writeCommandCallback);
    }
}
