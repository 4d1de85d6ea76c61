/*
 * Singleton holding an API 21 ScanCallback that turns each platform scan result into a
 * BlueBLEManager.BLEResult for one listener. getInstance replaces that listener on every call and
 * creates a Handler on first use, so the first call must come from a thread with a Looper.
 */
package com.cysavel.blue.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;

import java.util.List;

/**
 * This class is used for BLE scanning on API 21 and more
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BLELolliPop {
    private static Handler mHandler;
    /**
     * Static and shared, so the listener from the latest getInstance call receives every callback.
     */
    private static IBLELolliPop mListener;

    private static BLELolliPop sharedInstance = new BLELolliPop();

    public interface IBLELolliPop {
        void deviceDiscovered(ScanResult device, BlueBLEManager.BLEResult bleResult);

        void shouldStop();
    }

    private BLELolliPop() {

    }

    public static BLELolliPop getInstance(IBLELolliPop listener) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mListener = listener;
        return sharedInstance;
    }

    /**
     * Removes every pending delayed shouldStop at once, not only the most recent one.
     */
    public void cancelTimeOutTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            super.onScanResult(callbackType, result);

            // Each result posts its own delayed callback, so results at 0 s and 30 s lead to
            // shouldStop at 120 s and at 150 s unless cancelTimeOutTask runs first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (mListener != null) {
                    BlueBLEManager.BLEResult bleResult = new BlueBLEManager.BLEResult(result.getDevice(), result.getRssi(), result
                            .getScanRecord().getBytes());
                    mListener.deviceDiscovered(result, bleResult);
                }

                // Ask the listener to stop scanning after two minutes
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.shouldStop();
                        }
                    }
                }, 120000L);

            }
        }

        // Batch results and scan failures only reach the base class and are not forwarded to the
        // listener.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Returns the single callback instance, which the platform scanner must be given for results
     * to reach the listener.
     */
    public ScanCallback getmScanCallback() {
        return mScanCallback;
    }

}
