/*
 * Reads or sets the extender's Sigfox ID with the "SYS SIGFOXID" command and settles a promise
 * from the reply. Call sigfoxPromise before each readSigfoxId or writeSigfoxId, because it
 * replaces the shared deferred that the write callback settles. Both operations write through the
 * manager with a BlueExtenderSimpleDecoder and decode the reply against SYS_SIGFOXID. A decoder of
 * any other type rejects with DECODER_ERROR, and no connected device rejects with CONNEXION_ERROR.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderSimpleDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLESigfox extends BlueExtenderBLEBase{

    public static final String SYS_SIGFOXID = "SYS SIGFOXID";

    public static final BlueExtenderBLESigfox createInstance() {
        return new BlueExtenderBLESigfox();
    }

    /**
     * Each call makes a fresh deferred; calling it again before a pending callback fires moves
     * that callback's result to the new deferred.
     */
    public Promise<Boolean, BlueExtenderBLEError, Boolean> sigfoxPromise() {
        //create deferred
        deferred = new DeferredObject();
        promise = deferred.promise();
        return promise;
    }

    public void readSigfoxId(final boolean disconnectIfNeeded) {

        // write command callback
        final BlueExtenderBluetoothManager.WriteCommandCallback writeCommandCallback = new BlueExtenderBluetoothManager.WriteCommandCallback() {

            // Runs after the write, disconnecting first when disconnectIfNeeded is true and then
            // decoding.
            @Override
            public void commandWrited(BlueExtenderCommandResponseDecoderBase decoderBase) {
                //disconnect
                if (disconnectIfNeeded) {
                    mBlueExtenderBluetoothManager.disconnect();
                }
                if (decoderBase instanceof BlueExtenderSimpleDecoder) {
                    //cast decoder
                    BlueExtenderSimpleDecoder decoder = (BlueExtenderSimpleDecoder)decoderBase;
                    // The reply is decoded against the bare command name, the same key that
                    // writeSigfoxId uses.
                    deferred.resolve(decoder.decodeResponse(SYS_SIGFOXID));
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

        // The read form has no argument: "SYS SIGFOXID\n".
        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(SYS_SIGFOXID), new BlueExtenderSimpleDecoder(), writeCommandCallback);
    }

    /**
     * Sends "SYS SIGFOXID <id>\n", e.g. "SYS SIGFOXID 1A2B\n" for sigfoxId "1A2B"; a null sigfoxId
     * is appended as the text "null".
     */
    public void writeSigfoxId(String sigfoxId, final boolean disconnectIfNeeded) {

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
                    // The reply to a set is decoded with the same SYS_SIGFOXID key as a read.
                    deferred.resolve(decoder.decodeResponse(SYS_SIGFOXID));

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

        mBlueExtenderBluetoothManager.writeCommand(2000, generateCommand(SYS_SIGFOXID, sigfoxId), new BlueExtenderSimpleDecoder(), writeCommandCallback);
    }

}
