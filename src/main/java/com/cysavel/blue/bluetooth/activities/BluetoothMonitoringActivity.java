/*
 * Scans for BLE devices carrying one serial number, passed in through the intent, then connects to
 * the first match and shows elapsed-time counters and a count of service-discovery events. Scan
 * results arrive in mCallBack, which keys each device by its serial or device string. On a serial
 * match it stops the scan and calls connexionToBlue on the UI thread. Both phases share the single
 * countDownTimer field: useBluetooth starts a discovery countdown, and a connection countdown
 * replaces it once a match is found. onPause stops scanning, then tears down the connection and
 * the listener.
 */
package com.cysavel.blue.bluetooth.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEManager.BLEResult;
import com.cysavel.blue.utils.BluetoothDetectionActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class BluetoothMonitoringActivity extends BluetoothDetectionActivity {
    //region Attributes
    private static final int TIMEOUT = 60000;

    /**
     * Selects which text view a countdown updates and what its onFinish does.
     */
    private static final int DISCOVER = 0;
    private static final int CONNEXION = 1;

    public static final String EXTRA_BLUE_SERIAL = "blueSerial";

    private TextView tvDiscoverTimer;
    private TextView tvConnexionTimer;
    private TextView tvConnexionTryCount;

    /**
     * Every device seen during the scan, keyed as in onScanResult; once a key is present, later
     * results for it are ignored.
     */
    HashMap<String, BLEResult> listDevices = new HashMap<>();
    /**
     * Only the devices whose serial matched mSerial.
     */
    HashMap<String, BLEResult> detectDevice = new HashMap<>();

    /**
     * Taken from EXTRA_BLUE_SERIAL; if the extra is absent it stays null, and the equals check in
     * onScanResult then never matches.
     */
    private String mSerial;
    /**
     * Address of the matched device; set before connecting and cleared in clean.
     */
    private String mAddress;

    /**
     * Shared by both phases; startCountdown overwrites it, so each cancel acts on whichever phase
     * started last.
     */
    private CountDownTimer countDownTimer;

    private Handler mHandler = new Handler();

    private BlueBLEManager.onResultCallBack mCallBack = new BlueBLEManager.onResultCallBack() {
        @Override
        public void onScanResult(BLEResult result) {
            // Devices without a serial are keyed by their device's string form, so each is still
            // recorded only once.
            String index;
            if (result.getSerial() != null) {
                index = result.getSerial();
            } else {
                index = result.getDevice().toString();
            }
            if (listDevices.get(index) == null) {
                listDevices.put(index, result);
                Log.d("BlueBLEDiscover", result.toString());

                if (result.getSerial() != null && result.getSerial().equals(mSerial)) {
                    detectDevice.put(index, result);
                    // Monitoring, We detect the device
                    // We need to stop discovery and connect to Device
                    mAddress = result.getDevice().getAddress();
                    // Stopping first also cancels the discovery countdown, so its onFinish does
                    // not run later; the connection step is posted to the UI thread because it
                    // updates text views.
                    stopDiscover();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connexionToBlue();
                        }
                    });
                }
            }
        }
    };

    /**
     * Number of onServicesDiscovered events since the last connexionToBlue call.
     */
    private int connexionTryCount = 0;

    private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener() {
        @Override
        public void onConnectionStateDisconnected(BLEResult result) {
            Log.d("ConnectToBlue", "onConnectionStateDisconnected");
        }

        @Override
        public void onConnectionStateConnected(BLEResult result) {
            Log.d("ConnectToBlue", "onConnectionStateConnected");
            // Stops the connection countdown once connected, leaving the last elapsed value on
            // screen.
            countDownTimer.cancel();
        }

        @Override
        public void onServicesDiscovered() {
            Log.d("ConnectToBlue", "onServicesDiscovered");
            connexionTryCount++;
            // The label update is posted to the UI thread because this listener touches a view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvConnexionTryCount.setText(connexionTryCount + "");
                }
            });
        }
    };
    //endregion

    //region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_monitoring);

        tvDiscoverTimer = (TextView) findViewById(R.id.tv_discover_timer);
        tvConnexionTimer = (TextView) findViewById(R.id.tv_connexion_timer);
        tvConnexionTryCount = (TextView) findViewById(R.id.tv_connexion_try_count);

        // Serial to look for; it is read once, here.
        mSerial = getIntent().getStringExtra(EXTRA_BLUE_SERIAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the base class's Bluetooth check one second after each start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBluetoothEnable();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan and the timer are stopped before the connection is torn down.
        stopDiscover();
        clean();
    }
    //endregion

    private void stopDiscover() {
        Log.d("Monitor", "Discover Stop");
        BlueBLEManager.getInstance().stopScan(mCallBack);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void useBluetooth() {
        Log.d("Monitor", "Discover Start");
        // Starts the scan with the same callback that stopDiscover later passes to stopScan, then
        // starts the discovery countdown.
        BlueBLEManager.getInstance().discoverDevices(this, "F3300001-F0A2-9B06-0C59-1BC4763B5C00", mCallBack);
        startCountdown(DISCOVER);
    }

    private void startCountdown(final int action) {
        // Example: the first tick reports about 60000 ms left, and formatTime shows 00:01. When
        // the minute ends, a DISCOVER countdown stops the scan in onFinish, while a CONNEXION
        // countdown only logs.
        countDownTimer = new CountDownTimer(TIMEOUT, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {

                switch (action) {
                    case DISCOVER:
                        Log.d("DISCOVER", "seconds remaining: " + leftTimeInMilliseconds / 1000);
                        tvDiscoverTimer.setText(formatTime(leftTimeInMilliseconds));
                        break;
                    case CONNEXION:
                        Log.d("CONNEXION", "seconds remaining: " + leftTimeInMilliseconds / 1000);
                        tvConnexionTimer.setText(formatTime(leftTimeInMilliseconds));
                        break;
                }
            }

            @Override
            public void onFinish() {
                switch (action) {
                    case DISCOVER:
                        Log.d("DISCOVER", "End of scanning!");
                        stopDiscover();
                        break;
                    case CONNEXION:
                        Log.d("CONNEXION", "End of connexion!");
                        break;
                }
            }
        };

        countDownTimer.start();
    }

    // Elapsed time since the countdown started, as mm:ss
    private String formatTime(long leftTimeInMilliseconds) {
        // Holds milliseconds: the elapsed time plus one second. For example, 59000 left gives
        // 2000, shown as 00:02; minutes and seconds are each reduced modulo their larger unit.
        long seconds = (TIMEOUT - leftTimeInMilliseconds + 1000);
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(seconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(seconds)),
                TimeUnit.MILLISECONDS.toSeconds(seconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seconds)));
    }

    private void connexionToBlue() {
        // The connection countdown replaces the discovery one in countDownTimer. The try count is
        // reset and the listener registered before connect is called.
        startCountdown(CONNEXION);
        connexionTryCount = 0;
        tvConnexionTryCount.setText(connexionTryCount + "");
        BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlueBLEManager.getInstance().connect(mAddress, BluetoothMonitoringActivity.this);
            }
        });
    }

    /**
     * Disconnects, closes and unregisters the listener on the shared manager; clearing mAddress
     * means a later match sets it afresh.
     */
    private void clean() {
        BlueBLEManager.getInstance().disconnect();
        BlueBLEManager.getInstance().close();
        BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
        mAddress = null;
    }

    @Override
    protected void bluetoothNotCompatible() {

    }

    @Override
    protected void bluetoothIsDisable() {

    }

    @Override
    protected void bluetoothIsEnable() {

    }

}
