/*
 * Connects to a device and sends one command, either a restart or an OTA update, and settles a
 * promise with the outcome. blueCommandPromise prepares a run. discoverAndRestartBlue or
 * discoverAndUpdateBlue then records the command in commandAction and connects, either at the
 * stored address or after a medium-timeout scan. Once services are discovered, the listener
 * dispatches on commandAction to restartBlue or updateBlue, which settle the promise. Unlike the
 * other tasks, a disconnect here only updates mConnected and never settles the promise.
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.base.BLECommandServiceBase;
import com.cysavel.blue.bluetooth.services.blueV1.BLEBlueV1CommandService;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueBLECommand {
    private static final String TAG = "BlueBLECommand";
    /**
     * The values of commandAction, read in onServicesDiscovered to choose the command.
     */
    private static final int COMMAND_RESTART = 0;
    private static final int COMMAND_OTA_UPDATE = 1;

    private final BlueBLEDiscover blueBLEDiscover;
    protected Deferred deferred = new DeferredObject();
    protected Promise promise = deferred.promise();
    private String mAddress;
    private boolean mConnected;
    private boolean mConnecting;
    private BLECommandServiceBase blueCommandService;
    private String mBlueSerial;
    private final Context context;
    private int commandAction;


    public BlueBLECommand(Context context) {
        this.context = context;
        blueBLEDiscover = new BlueBLEDiscover(context);
    }

    /**
     * Stores the run's parameters; nothing connects until one of the discoverAnd methods is
     * called.
     */
    public Promise<Boolean, Exception, BlueBLEProgress> blueCommandPromise(String blueSerial, String address) {
        deferred = new DeferredObject();
        promise = deferred.promise();

        mBlueSerial = blueSerial;
        mAddress = address;


        return promise;
    }

    /**
     * Does nothing while a scan is already running. A scan failure becomes DISCOVER_FAILED
     * progress and leaves the promise pending.
     */
    private void discoverBlue() {
        if (blueBLEDiscover.isScanning()) {
        } else {
            blueBLEDiscover.discoverDevicePromise(mBlueSerial).then(new DoneCallback<BlueBLEManager.BLEResult>() {
                @Override
                public void onDone(BlueBLEManager.BLEResult result) {
                    mAddress = result.getDevice().getAddress();
                    commandBlue();
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    deferred.notify(BlueBLEProgress.DISCOVER_FAILED);
                }
            }).progress(new ProgressCallback<BlueBLEProgress>() {
                @Override
                public void onProgress(BlueBLEProgress progress) {
                    switch (progress) {
                        case DISCOVER:
                            deferred.notify(BlueBLEProgress.DISCOVER);
                            break;
                    }
                }
            });
            // Uses the medium timeout, unlike the other tasks. It must be set before discoverDevice()
            // starts the scan.
            blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.MEDIUM_DISCOVER_TIMEOUT);
            blueBLEDiscover.discoverDevice();
        }
    }

    /**
     * commandAction must be set before connecting, because onServicesDiscovered reads it to choose
     * the command.
     */
    public void discoverAndRestartBlue() {
        commandAction = COMMAND_RESTART;
        discoverAndCommandBlue();
    }

    public void discoverAndUpdateBlue() {
        commandAction = COMMAND_OTA_UPDATE;
        discoverAndCommandBlue();
    }

    private void discoverAndCommandBlue() {
        if (mAddress != null) {
            commandBlue();
        } else {
            discoverBlue();
        }
    }

    /**
     * A fresh command service is made for each run and registered before connect(), so it is ready
     * at service discovery.
     */
    private void commandBlue() {
        blueCommandService = BLECommandServiceBase.createInstance();
        BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().registeredServiceProvider(blueCommandService);
        connect();
    }

    private void connect() {
        deferred.notify(BlueBLEProgress.CONNEXION);
        mConnecting = true;
        Log.d(TAG, "Connecting to device : " + mAddress);
        BlueBLEManager.getInstance().connect(mAddress, context);

    }

    /**
     * Unlike the other tasks, this also stops any running scan, so cancel() can interrupt
     * discovery. Clearing mAddress makes the next run scan by serial.
     */
    private void clean() {
        blueBLEDiscover.stopDiscover();
        BlueBLEManager.getInstance().disconnect();
        BlueBLEManager.getInstance().close();
        BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().unregisteredServiceProvider(blueCommandService);
        mAddress = null;
        mConnecting = false;

    }

    public void stop() {
        if (mConnected)
            BlueBLEManager.getInstance().disconnect();
        blueBLEDiscover.stopDiscover();
        BlueBLEManager.getInstance().close();
    }

    /**
     * Tears down without settling the promise.
     */
    public void cancel() {
        clean();
    }


    private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener() {
        @Override
        public void onConnectionStateDisconnected(BlueBLEManager.BLEResult bleResult) {
            Log.d(TAG, "onConnectionStateDisconnected");
            mConnected = false;
        }

        @Override
        public void onConnectionStateConnected(BlueBLEManager.BLEResult bleResult) {
            Log.d(TAG, "onConnectionStateConnected");
            mConnected = true;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deferred.isPending())
                        deferred.notify(BlueBLEProgress.RESTART_IN_PROGRESS);
                }
            });
        }

        @Override
        public void onServicesDiscovered() {
            Log.d(TAG, "onServicesDiscovered");
            switch (commandAction) {
                case COMMAND_RESTART:
                    restartBlue();
                    break;
                case COMMAND_OTA_UPDATE:
                    updateBlue();
                    break;
            }

        }

    };

    /**
     * Tears down before settling, on success and on failure alike.
     */
    private void restartBlue() {
        blueCommandService.restartBlue()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        clean();
                        deferred.resolve(true);
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                clean();
                deferred.reject(result);
            }
        });
    }

    private void updateBlue() {
        // Only the BlueV1 command service supports updates. On success the promise resolves
        // without clean(), so the connection and listener stay in place, while a failure tears
        // down and rejects. For any other service nothing is sent, and the run resolves true after
        // clean().
        if (blueCommandService instanceof BLEBlueV1CommandService) {
            ((BLEBlueV1CommandService) blueCommandService).updateBlue()
                    .done(new DoneCallback<Boolean>() {
                        @Override
                        public void onDone(Boolean result) {
                            deferred.resolve(true);
                        }
                    }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    clean();
                    deferred.reject(result);
                }
            });
        } else {
            clean();
            deferred.resolve(true);
        }
    }

}
