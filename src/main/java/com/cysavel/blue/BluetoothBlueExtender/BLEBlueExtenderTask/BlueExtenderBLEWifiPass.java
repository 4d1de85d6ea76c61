/*
 * Reads or sets the Wi-Fi password stored on the extender with the "WIFI STASECK" command and
 * settles a promise from the reply. Call wifiPassPromise before each readWifiPass or
 * writeWifiPass, because it replaces the shared deferred that the write callback settles. Both
 * operations send through the manager with a BlueExtenderSimpleDecoder and decode the reply
 * against WIFI_STASECK. A decoder of another type rejects with DECODER_ERROR, and no connected
 * device rejects with CONNEXION_ERROR.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderSimpleDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEWifiPass extends BlueExtenderBLEBase {

    public static final String WIFI_STASECK = "WIFI STASECK";

    public static final BlueExtenderBLEWifiPass createInstance() {
        return new BlueExtenderBLEWifiPass();
    }

    /**
     * Each call makes a fresh deferred; calling it again before a pending callback fires moves
     * that callback's result to the new deferred.
     */
    public Promise<Boolean, BlueExtenderBLEError, Boolean> wifiPassPromise() {
        //create deferred
        deferred = new DeferredObject();
        promise = deferred.promise();
        return promise;
    }

    public void readWifiPass(final boolean disconnectIfNeeded) {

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
                    //cast decoder
                    BlueExtenderSimpleDecoder decoder = (BlueExtenderSimpleDecoder)decoderBase;
                    deferred.resolve(decoder.decodeResponse(WIFI_STASECK));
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

        // The read form has no argument: "WIFI STASECK\n".
        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(WIFI_STASECK), new BlueExtenderSimpleDecoder(), writeCommandCallback);

    }

    /**
     * The password is appended as is after one space, e.g. "my pass" gives "WIFI STASECK my
     * pass\n", and null gives "WIFI STASECK null\n".
     */
    public void writeWifiPass(String pass, final boolean disconnectIfNeeded) {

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
                    // The reply to a set is decoded with the same WIFI_STASECK key as a read.
                    deferred.resolve(decoder.decodeResponse(WIFI_STASECK));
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

        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(WIFI_STASECK, pass), new BlueExtenderSimpleDecoder(), writeCommandCallback);
    }
}
