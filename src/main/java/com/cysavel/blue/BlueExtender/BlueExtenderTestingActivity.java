/*
 * A manual test screen that runs one Bluetooth extender command per button and logs what comes
 * back. Each handler follows the same steps: it creates a new command object, attaches done and
 * fail callbacks to that object's promise, and then starts the operation. The three write handlers
 * start a matching read from their done callback, so a successful write is followed by a
 * read-back. The target address is set once on the shared manager in onCreate, before any listener
 * exists.
 */
package com.cysavel.blue.BlueExtender;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEEraseWifiSettings;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLESigfox;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiPass;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiSSID;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiScan;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiStatus;
import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;
import com.cysavel.blue.R;

import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueExtenderTestingActivity extends AppCompatActivity {

    /**
     * Shared manager obtained in onCreate; nothing else in this screen reads it.
     */
    private BlueExtenderBluetoothManager mBlueExtenderBluetoothManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_extender_testing);

        // getInstance is passed the activity and returns the shared manager that the other screens
        // also use. The address below is set before any button listener is attached, so no command
        // can start before it is in place.
        mBlueExtenderBluetoothManger = BlueExtenderBluetoothManager.getInstance(this);

        mBlueExtenderBluetoothManger.setBlueExtenderAddress("02:00:00:00:00:01");

        // Each listener only calls a private method. Every press creates its own command instance,
        // so pressing twice starts two independent operations with separate promises.
        findViewById(R.id.btn_SSID_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanWifi();
            }
        });

        findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWifiStatus();
            }
        });

        findViewById(R.id.btn_read_ssid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentSSID();
            }
        });

        findViewById(R.id.btn_write_ssid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeSSID();
            }
        });

        findViewById(R.id.btn_read_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentPass();
            }
        });

        findViewById(R.id.btn_write_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePass();
            }
        });

        findViewById(R.id.btn_read_sigfox_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentSigfoxId();
            }
        });

        findViewById(R.id.btn_write_sigfox_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeSigfox();
            }
        });

        findViewById(R.id.btn_erase_wifi_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erase();
            }
        });
    }

    /**
     * The callbacks are attached before scanWifiRecord is called, so they are registered by the
     * time the command settles.
     */
    private void scanWifi() {
        BlueExtenderBLEWifiScan blueExtenderBLECommand = BlueExtenderBLEWifiScan.createInstance();
        blueExtenderBLECommand.scanWifiRecordPromise()
                .done(new DoneCallback<ArrayList<WifiScanResponse>>() {
                    @Override
                    public void onDone(ArrayList<WifiScanResponse> wifiScanResponses) {
                        // The list's toString joins each WifiScanResponse's own toString, so the
                        // log shows one entry per network that was found.
                        Log.d("Wifi Scan Done", wifiScanResponses.toString());
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {
                    }
                });

        // The read and erase calls pass true, while the three writes pass false. The meaning of
        // the flag is defined inside the command classes.
        blueExtenderBLECommand.scanWifiRecord(true);
    }

    private void getWifiStatus() {
        // Same steps as the scan. The done value here is a WifiStatus, and it is logged through
        // its toString.
        BlueExtenderBLEWifiStatus blueExtenderBLECommand = BlueExtenderBLEWifiStatus.createInstance();
        blueExtenderBLECommand.wifiStatusPromise()
                .done(new DoneCallback<WifiStatus>() {

                    @Override
                    public void onDone(WifiStatus wifiStatus) {
                        Log.d("Wifi Status Done", wifiStatus.toString());

                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {

                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {
                    }
                });

        blueExtenderBLECommand.readWifiStatus(true);
    }

    private void getCurrentSSID() {
        // The done value for a read is a Boolean flag, not the SSID text, so only that flag
        // reaches the log.
        BlueExtenderBLEWifiSSID blueExtenderBLEWifiSSID = BlueExtenderBLEWifiSSID.createInstance();
        blueExtenderBLEWifiSSID.wifiSSIDPromise()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean aBoolean) {
                        Log.d("Read SSID Done", aBoolean.toString());

                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {

                    }
                });

        blueExtenderBLEWifiSSID.readWifiSSID(true);
    }

    /**
     * Write handler. The read-back in the done callback runs only on success. The fail callback
     * does nothing, so a failed write leaves no log line.
     */
    private void writeSSID() {
        BlueExtenderBLEWifiSSID blueExtenderBLEWifiSSID = BlueExtenderBLEWifiSSID.createInstance();
        blueExtenderBLEWifiSSID.wifiSSIDPromise()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean aBoolean) {
                        Log.d("Write SSID Done", aBoolean.toString());
                        // getCurrentSSID creates a second command instance with its own promise,
                        // so the read-back does not reuse this write's promise.
                        getCurrentSSID();
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {

                    }
                });

        // A fixed test SSID is sent. The write starts only after both callbacks are attached.
        blueExtenderBLEWifiSSID.writeWifiSSID("Example Network", false);
    }

    private void getCurrentPass() {
        BlueExtenderBLEWifiPass blueExtenderBLEWifiPass = BlueExtenderBLEWifiPass.createInstance();
        blueExtenderBLEWifiPass.wifiPassPromise()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        Log.d("Read Pass Done", result.toString());

                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {

                    }
                });

        // Read of the stored password. As with the SSID, only the Boolean outcome is logged.
        blueExtenderBLEWifiPass.readWifiPass(true);
    }

    private void writePass() {
        BlueExtenderBLEWifiPass blueExtenderBLEWifiPass = BlueExtenderBLEWifiPass.createInstance();
        blueExtenderBLEWifiPass.wifiPassPromise()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        Log.d("Write Pass Done", result.toString());
                        // Read-back after a successful password write. It follows the same pattern
                        // as writeSSID.
                        getCurrentPass();
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {

                    }
                });

        blueExtenderBLEWifiPass.writeWifiPass("WIFI_PASSWORD", false);
    }

    /**
     * Sigfox read. The handling matches the SSID and password reads.
     */
    private void getCurrentSigfoxId() {
        BlueExtenderBLESigfox blueExtenderBLESigfox = BlueExtenderBLESigfox.createInstance();
        blueExtenderBLESigfox.sigfoxPromise()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        Log.d("Read Sigfox Done", result.toString());

                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {

                    }
                });

        blueExtenderBLESigfox.readSigfoxId(true);
    }

    private void writeSigfox() {
        BlueExtenderBLESigfox blueExtenderBLESigfox = BlueExtenderBLESigfox.createInstance();
        blueExtenderBLESigfox.sigfoxPromise()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        Log.d("Write Sigfox Done", result.toString());
                        // Read-back after a successful Sigfox write, using a fresh command
                        // instance.
                        getCurrentSigfoxId();
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError blueExtenderBLEError) {

                    }
                });

        // A fixed eight-character id is written.
        blueExtenderBLESigfox.writeSigfoxId("00000000", false);
    }

    private void erase() {
        // The erase callbacks are empty, so pressing this button gives no log output either way.
        BlueExtenderBLEEraseWifiSettings blueExtenderBLEEraseWifiSettings = BlueExtenderBLEEraseWifiSettings.createInstance();
        blueExtenderBLEEraseWifiSettings.wifiErasePromise().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {

            }
        }).fail(new FailCallback<BlueExtenderBLEError>() {
            @Override
            public void onFail(BlueExtenderBLEError error) {

            }
        });
        blueExtenderBLEEraseWifiSettings.eraseWifiSettings(true);
    }
}
