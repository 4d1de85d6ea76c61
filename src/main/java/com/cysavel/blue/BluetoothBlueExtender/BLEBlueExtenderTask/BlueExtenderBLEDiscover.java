/*
 * Scans for Blue Extender devices through the manager and reports the outcome on one shared
 * deferred. A caller first takes a promise from discoverBlueExtenderPromise or
 * discoverBlueExtendersPromise, then starts the matching discoverBlueExtender or
 * discoverBlueExtenders. The listener handed to the manager resolves with one result or with a
 * list, or rejects with NO_BLUE_EXT_FOUND. The isScanning flag is set when a scan starts and
 * cleared on any outcome or by stopDiscover. While it is set, a promise request cannot swap out
 * the deferred that the running listener will settle.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import android.content.Context;
import android.os.CountDownTimer;

import com.cysavel.blue.BluetoothBlueExtender.Listener.OnBlueExtenderBluetoothResultListener;
import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;

import java.util.ArrayList;
import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEDiscover  extends BlueExtenderBLEBase {

    private static final String TAG = "BlueExtenderBLEDiscover";

    private boolean isScanning = false;

    /**
     * Holds one of the three *_DISCOVER_TIMEOUT codes; it is mapped to milliseconds only when
     * discoverBlueExtender starts a scan.
     */
    private int discoverTimeoutType = FAST_DISCOVER_TIMEOUT;

    Context context;

    private static final int FAST_TIMEOUT = 10000; // 10 sec

    private static final int MEDIUM_TIMEOUT = 30000; // 30 sec

    private static final int SLOW_TIMEOUT = 60000; // 60 sec

    CountDownTimer countDownTimer;

    public static final int FAST_DISCOVER_TIMEOUT = 0; // 10 sec

    public static final int MEDIUM_DISCOVER_TIMEOUT = 1; // 30 sec

    public static final int SLOW_DISCOVER_TIMEOUT = 2; // 60 sec

    /**
     * Constructor
     */
    public BlueExtenderBLEDiscover() {}

    String mBlueSerial = null;
    HashMap<String, BlueBLEManager.BLEResult> listDevices = new HashMap<String, BlueBLEManager.BLEResult>();
    HashMap<String, BlueBLEManager.BLEResult> detectDevice = new HashMap<String, BlueBLEManager.BLEResult>();

    /**
     * The listeners read this field when they fire, not when they are created, so they settle
     * whichever deferred the promise methods last stored here.
     */
    Deferred deferredDiscover = new DeferredObject();
    Promise promiseDiscover = deferredDiscover.promise();

    public static final BlueExtenderBLEDiscover createInstance() {
        return new BlueExtenderBLEDiscover();
    }

    /*
     **************************** Loading ********************************
     */
    public Promise<BLEBlueExtenderResult, BlueExtenderBLEError, BlueBLEProgress> discoverBlueExtenderPromise(final String blueExtenderName) {

        // During a scan the name is left unchanged and the current promise is returned, so a
        // second caller waits on the same scan.
        if (!isScanning) {
            //setup blue name
            mBlueExtenderBluetoothManager.setBlueExtenderName(blueExtenderName);

            //create deferred
            deferredDiscover = new DeferredObject();
            promiseDiscover = deferredDiscover.promise();
        }

        return promiseDiscover;
    }

    public Promise<ArrayList<BLEBlueExtenderResult>, BlueExtenderBLEError, BlueBLEProgress> discoverBlueExtendersPromise() {

        if (!isScanning) {
            //create deferred
            deferredDiscover = new DeferredObject();
            // Outside a scan, each call discards the previous deferred; anyone still holding its
            // promise gets no further outcome from this object.
            promiseDiscover = deferredDiscover.promise();
        }

        return promiseDiscover;
    }


    /**
     * Example: after setDiscoverTimeoutType(MEDIUM_DISCOVER_TIMEOUT) the scan gets 30000; any code
     * outside 0 to 2, e.g. 7, falls to the default and gets 10000.
     */
    public void discoverBlueExtender() {

        int timeout;

        switch (discoverTimeoutType) {
            case FAST_DISCOVER_TIMEOUT :
                timeout = FAST_TIMEOUT;
                break;

            case MEDIUM_DISCOVER_TIMEOUT :
                timeout = MEDIUM_TIMEOUT;
                break;

            case SLOW_DISCOVER_TIMEOUT :
                timeout = SLOW_TIMEOUT;
                break;

            default:
                timeout = FAST_TIMEOUT;
                break;
        }
        // The flag is set before the manager call, so a promise request made while the scan runs
        // keeps the existing deferred.
        isScanning = true;
        mBlueExtenderBluetoothManager.discoverBlueExtender(timeout, new OnBlueExtenderBluetoothResultListener() {

            @Override
            public void onScanResult(ArrayList<BLEBlueExtenderResult> arrayList) {
                //nothing here
            }

            // Only the single-result callback settles this scan; the list callback above does
            // nothing.
            @Override
            public void onScanResult(BLEBlueExtenderResult result) {
                //on result, resolve discover
                isScanning = false;
                deferredDiscover.resolve(result);
            }

            @Override
            public void onNoResult() {
                isScanning = false;
                deferredDiscover.reject(BlueExtenderBLEError.NO_BLUE_EXT_FOUND);
            }
        });
    }



    /**
     * Unlike discoverBlueExtender, no timeout is passed, and only the list callback resolves; the
     * single-result callback is ignored.
     */
    public void discoverBlueExtenders() {

        isScanning = true;
        mBlueExtenderBluetoothManager.discoverBlueExtenders(new OnBlueExtenderBluetoothResultListener() {
            @Override
            public void onScanResult(BLEBlueExtenderResult result) {
                //nothing here
            }

            @Override
            public void onScanResult(ArrayList<BLEBlueExtenderResult> arrayList) {
                //return arraylist
                isScanning = false;
                deferredDiscover.resolve(arrayList);
            }

            @Override
            public void onNoResult() {
                isScanning = false;
                deferredDiscover.reject(BlueExtenderBLEError.NO_BLUE_EXT_FOUND);
            }
        });
    }


    /**
     * Only a pending deferred gets the STOP_DISCOVER progress notice. The deferred is neither
     * resolved nor rejected, so its promise stays pending after a stop.
     */
    public void stopDiscover() {

        if (deferredDiscover.isPending()) {
            deferredDiscover.notify(BlueBLEProgress.STOP_DISCOVER);
        }

        mBlueExtenderBluetoothManager.stopDiscover();
        isScanning = false;

    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * The code is read at the next discoverBlueExtender call, not by a scan already running.
     */
    public void setDiscoverTimeoutType(int discoverTimeoutType) {
        this.discoverTimeoutType = discoverTimeoutType;
    }

}
