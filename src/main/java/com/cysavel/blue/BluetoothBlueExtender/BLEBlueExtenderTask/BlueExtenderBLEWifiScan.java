/*
 * Asks the extender to scan for Wi-Fi networks with "WIFI SCAN\n" and resolves a promise with the
 * list of WifiScanResponse entries produced by BlueExtenderWifiScanDecoder. Call
 * scanWifiRecordPromise before scanWifiRecord, because it replaces the deferred that the write
 * callback settles. A decoder of another type rejects with DECODER_ERROR, and no connected device
 * rejects with CONNEXION_ERROR.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderWifiScanDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;

import java.util.ArrayList;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEWifiScan extends BlueExtenderBLEBase {

    private static final String WIFI_SCAN = "WIFI SCAN";

    public static final BlueExtenderBLEWifiScan createInstance() {
        return new BlueExtenderBLEWifiScan();
    }

    public Promise<ArrayList<WifiScanResponse>, BlueExtenderBLEError, Boolean> scanWifiRecordPromise() {
        //create deferred
        deferred = new DeferredObject();
        promise = deferred.promise();
        return promise;
    }

    /**
     * When disconnectIfNeeded is true, the link is dropped once the callback fires, before the
     * reply is decoded.
     */
    public void scanWifiRecord(final boolean disconnectIfNeeded) {

        // write command callback
        final BlueExtenderBluetoothManager.WriteCommandCallback writeCommandCallback = new BlueExtenderBluetoothManager.WriteCommandCallback() {

            @Override
            public void commandWrited(BlueExtenderCommandResponseDecoderBase decoderBase) {
                //disconnect
                if (disconnectIfNeeded) {
                    mBlueExtenderBluetoothManager.disconnect();
                }
                // Only the scan decoder given to writeCommand is accepted; its decodeResponse
                // takes no key and returns the list directly.
                if (decoderBase instanceof BlueExtenderWifiScanDecoder) {
                    BlueExtenderWifiScanDecoder decoder = (BlueExtenderWifiScanDecoder)decoderBase;
                    ArrayList<WifiScanResponse> responseList =  decoder.decodeResponse();
                    // The deferred is resolved only while pending, so one already settled
                    // elsewhere is left as it is.
                    if (deferred.isPending()) {
                        deferred.resolve(responseList);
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

        // This write passes 10000 where the other tasks pass 2000.
        mBlueExtenderBluetoothManager.writeCommand(10000, generateCommand(WIFI_SCAN), new BlueExtenderWifiScanDecoder(), writeCommandCallback);
    }

}
