/*
 * Runs one measurement exchange with a BLE device and reports it through a jdeferred promise of
 * RawMeasure with BlueBLEProgress updates. A caller first calls takeMeasurePromise to reset the
 * state and get the promise, then discoverAndTakeMeasure, which connects straight to a known
 * address or first scans for the serial number. Once connected, the connection listener chains a
 * Sigfox delay reset, enabling notifications and a data request. The measure itself comes back
 * through the sensor data listener, which resolves the promise. The listener, the two service
 * providers and the connection live on the shared BlueBLEManager singleton, and clean() releases
 * them on every outcome.
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.RequestSensorData;
import com.cysavel.blue.bluetooth.services.base.BLEFlashSettingsServiceBase;
import com.cysavel.blue.bluetooth.services.base.BLETakeMeasureServiceBase;
import com.cysavel.blue.models.RawMeasure;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueBLETakeMeasure {

    /**
     * Replaced on each takeMeasurePromise call; callbacks read this field when they fire, so they
     * settle whichever deferred is current at that moment.
     */
    Deferred deferred = new DeferredObject<>();
    Promise promise = deferred.promise();

    Context context;

    /**
     * If set, try to connect to this address BEFORE trying discovering the blue.
     * @see {@link #takeMeasure()}
     */
    private String mAddress = null;
    private boolean mConnecting = false;
    private boolean mConnected = false;
    private String mBlueSerial;
    /**
     * Set once the measure arrives or the data request fails, so that later disconnects stop
     * rejecting the promise; takeMeasurePromise clears it.
     */
    private boolean isTakeMeasureDone = false;

    private BLETakeMeasureServiceBase sensorDataService;
    private RequestSensorData  requestSensorData;
    private BLEFlashSettingsServiceBase flashSettingsService;
    private BlueBLEDiscover blueBLEDiscover;

    private BlueBLETakeMeasure() {
    }

    public BlueBLETakeMeasure(Context context) {
        this.context = context;
        blueBLEDiscover = new BlueBLEDiscover(this.context);
    }

    /**
     * Only stores the inputs and hands back a fresh promise; no BLE work starts until
     * discoverAndTakeMeasure is called. A null blueAddress makes the next run scan for blueSerial
     * first.
     */
    public Promise<RawMeasure, Exception, BlueBLEProgress> takeMeasurePromise(String blueSerial, String blueAddress) {
        deferred = new DeferredObject<>();
        promise = deferred.promise();
        isTakeMeasureDone = false;
        mBlueSerial = blueSerial;
        mAddress = blueAddress;
        return promise;
    }

    /**
     * With a known address it connects at once. Otherwise it scans, but only when no scan is
     * already running; in that case nothing happens and the promise gets no progress.
     */
    public void discoverAndTakeMeasure() {


        if (mAddress != null){
            this.takeMeasure();
            return;
        }

        // Device address has not been cached / known by app, first try to discover the device
        if (! blueBLEDiscover.isScanning()){

            // Uses the slow timeout so the scan can look longer for a device whose address is
            // unknown.
            blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);

            blueBLEDiscover.discoverDevicePromise(mBlueSerial)
                    .then(new DoneCallback<BlueBLEManager.BLEResult>() {
                        @Override
                        public void onDone(BlueBLEManager.BLEResult result) {
                            // The found device's address is stored so that connect() has an
                            // address to use.
                            mAddress = result.getDevice().getAddress();
                            takeMeasure();
                        }
                    }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    // A failed scan is only reported as DISCOVER_FAILED progress; the promise is
                    // not rejected here.
                    deferred.notify(BlueBLEProgress.DISCOVER_FAILED);
                }
            }).progress(new ProgressCallback<BlueBLEProgress>() {
                @Override
                public void onProgress(BlueBLEProgress progress) {
                    // Only DISCOVER is passed on to the caller; other scan progress values are
                    // dropped.
                    switch (progress){
                        case DISCOVER:
                            deferred.notify(BlueBLEProgress.DISCOVER);
                            break;
                    }
                }
            });
            // The callbacks are attached before the scan is started.
            blueBLEDiscover.discoverDevice();
        }

    }

    /**
     * Fresh service instances are created on each run, and the listener and providers are
     * registered before connecting, so they are in place when the manager reports connection and
     * service events.
     */
    private void takeMeasure()
    {
        flashSettingsService = BLEFlashSettingsServiceBase.createInstance();
        requestSensorData = new RequestSensorData();
        sensorDataService =  BLETakeMeasureServiceBase.createInstance(mSensorDataListener);

        BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().registeredServiceProvider(sensorDataService);
        BlueBLEManager.getInstance().registeredServiceProvider(flashSettingsService);


        this.connect();
    }

    /**
     * Clean internal stuffs
     */
    private void clean() {

        // Closes the link and then detaches this task's listener and providers from the shared
        // manager, so a later run starts from an empty registration.
        BlueBLEManager.getInstance().disconnect();
        BlueBLEManager.getInstance().close();
        BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().unregisteredServiceProvider(sensorDataService);
        BlueBLEManager.getInstance().unregisteredServiceProvider(flashSettingsService);

        // Clearing the address means the next discoverAndTakeMeasure scans again, unless
        // takeMeasurePromise supplies a new address.
        mAddress = null;
        mConnecting = false;
    }

    /**
     * Try to connect the ble discovered device
     */
    private void connect() {


        // CONNEXION progress is sent before the connection attempt starts.
        this.deferred.notify(BlueBLEProgress.CONNEXION);
        mConnecting = true;

        Log.d("BLE", "Connecting to device : " + mAddress);
        BlueBLEManager.getInstance().connect(mAddress, context);

    }

    /**
     * Stop any operation, smoothly
     */
    public void stop(){
        // Disconnects only when the listener has reported a live connection; the scan stop and the
        // close always run.
        if (mConnected)
            BlueBLEManager.getInstance().disconnect();
        blueBLEDiscover.stopDiscover();
        BlueBLEManager.getInstance().close();
    }

    /**
     * Stop any operation and clean stuff
     */
    public void cancel() {
        // Unlike the success and failure paths, this settles nothing on the promise by itself.
        clean();
        stop();
    }



    private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener() {

        @Override
        public void onConnectionStateDisconnected(BlueBLEManager.BLEResult result) {
            Log.d("TakeMeasure", "onConnectionStateDisconnected");
            // After a measure or a failed request, isTakeMeasureDone is true and the disconnect is
            // ignored; in every other case it releases resources and rejects with a null reason
            // instead of an exception.
            mConnected = false;
            // Once the measure arrives or requesting it fails, disconnects no longer reject.
            // This covers the disconnect that clean() causes after the measure arrives.
            if (isTakeMeasureDone) return;
            clean();
            deferred.reject(null);

        }

        @Override
        public void onConnectionStateConnected(BlueBLEManager.BLEResult result) {
            Log.d("TakeMeasure", "onConnectionStateConnected");
            mConnected = true;
        }

        @Override
        public void onServicesDiscovered() {
            // Each step starts only after the one before it succeeds: Sigfox delay reset, then
            // notification enable, then the data request.
            Log.d("TakeMeasure", "onServicesDiscovered");

            // First reset the Sigfox delay if needed
            flashSettingsService.resetSigfoxDelayIfNeeded()
                    .then(new DoneCallback<Boolean>() {
                        @Override
                        public void onDone(Boolean result) {
                            // Enable notification on the sensor data service
                            sensorDataService.setNotification(true)
                                    .then(new DoneCallback<BluetoothGattDescriptor>() {
                                              @Override
                                              public void onDone(BluetoothGattDescriptor bluetoothGattDescriptor) {
                                                  // TAKE_MEASURE_IN_PROGRESS is sent only once
                                                  // notifications are enabled, just before the
                                                  // request.
                                                  deferred.notify(BlueBLEProgress.TAKE_MEASURE_IN_PROGRESS);
                                                  requestSensorData.requestData()
                                                          .then(new DoneCallback<BluetoothGattCharacteristic>() {
                                                              @Override
                                                              public void onDone(BluetoothGattCharacteristic result) {
                                                                  // The measure itself arrives through mSensorDataListener
                                                              }
                                                          })
                                                          .fail(new FailCallback<Exception>() {
                                                              @Override
                                                              public void onFail(Exception result) {
                                                                  // Reported as progress only. isTakeMeasureDone is
                                                                  // set first, so the disconnect from clean() does
                                                                  // not reject either.
                                                                  isTakeMeasureDone = true;
                                                                  clean();
                                                                  deferred.notify(BlueBLEProgress.TAKE_MEASURE_FAILED);
                                                              }
                                                          });
                                              }
                                          }
                                    );
                        }
                    })
                    .fail(new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception e) {
                            // A failed Sigfox reset ends the run and rejects with that exception,
                            // with cleanup done first.
                            clean();
                            deferred.reject(e);
                        }
                    });



        }
    };

    private BLETakeMeasureServiceBase.SensorDataListener mSensorDataListener = new BLETakeMeasureServiceBase.SensorDataListener() {
        @Override
        public void onMeasureReceived(RawMeasure rawMeasure) {
            Log.d("TakeMeasure", "onMeasureReceived");
            // Set before clean() so the disconnect it triggers returns early instead of rejecting
            // a promise that is about to resolve.
            isTakeMeasureDone = true;
            clean();
            deferred.resolve(rawMeasure);
        }
    };

    CountDownTimer countDownTimer;
}
