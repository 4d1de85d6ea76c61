/*
 * Connects to a device by serial or address, runs a calibration for one MeasureType and resolves a
 * promise with the raw measures. calibratePromise prepares a run and returns its promise, and
 * discoverAndCalibrate then scans if needed and connects. Once services are discovered, the
 * connection listener starts the calibration and forwards its progress. It also counts
 * CALIBRATION_PROGRESS events in samplingCount, which getSamplingCount and getSamplingMaxCount
 * expose for progress display. A calibration result, a failure or a disconnect while
 * isCalibrationDone is false tears the connection down through clean().
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.content.Context;
import android.util.Log;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.base.BLECalibrationServiceBase;
import com.cysavel.blue.models.RawMeasure;

import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueBLECalibration {
    private static final String TAG = "BlueBLECalibration";

    private BlueBLEDiscover blueBLEDiscover;
    private String mAddress = null;
    private boolean mConnecting = false;
    private boolean mConnected = false;
    private String mBlueSerial;
    private MeasureType mMeasureType;
    private final Context mContext;
    private BLECalibrationServiceBase calibrationService;
    /**
     * Replaced on each calibratePromise call; listener callbacks use whichever deferred is current
     * when they fire.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();

    private BlueBLECalibration() {
        mContext = null;
    }

    public BlueBLECalibration(Context context) {
        this.mContext = context;
        blueBLEDiscover = new BlueBLEDiscover(context);
    }


    /**
     * Stores the run's parameters only; discoverAndCalibrate starts the work.
     */
    public Promise<List<RawMeasure>, Exception, BlueBLEProgress> calibratePromise(String blueSerial, String address, MeasureType measureType) {
        deferred = new DeferredObject();
        promise = deferred.promise();

        mBlueSerial = blueSerial;
        mAddress = address;
        mMeasureType = measureType;


        return promise;
    }

    /**
     * With a known address this connects directly; otherwise it scans for the serial with the slow
     * timeout. If a scan is already running, nothing new starts. A scan failure becomes
     * DISCOVER_FAILED progress without settling the promise.
     */
    public void discoverAndCalibrate() {
        if (mAddress != null) {
            calibrate();
        } else {
            if (blueBLEDiscover.isScanning()) {
            } else {
                blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
                blueBLEDiscover.discoverDevicePromise(mBlueSerial)
                        .then(new DoneCallback<BlueBLEManager.BLEResult>() {
                            @Override
                            public void onDone(BlueBLEManager.BLEResult result) {
                                mAddress = result.getDevice().getAddress();
                                calibrate();
                            }
                        })
                        .fail(new FailCallback<Exception>() {
                            @Override
                            public void onFail(Exception result) {
                                deferred.notify(BlueBLEProgress.DISCOVER_FAILED);
                            }
                        })
                        .progress(new ProgressCallback<BlueBLEProgress>() {
                            @Override
                            public void onProgress(BlueBLEProgress progress) {
                                switch (progress) {
                                    case DISCOVER:
                                        deferred.notify(BlueBLEProgress.DISCOVER);
                                        break;
                                }
                            }
                        });
                blueBLEDiscover.discoverDevice();
            }
        }
    }

    /**
     * A fresh calibration service is made for each run and registered before connecting, so it is
     * present at service discovery.
     */
    private void calibrate() {
        calibrationService = BLECalibrationServiceBase.createInstance();
        BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().registeredServiceProvider(calibrationService);
        connect();
    }

    private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener() {
        @Override
        public void onConnectionStateDisconnected(BlueBLEManager.BLEResult bleResult) {
            Log.d(TAG, "onConnectionStateDisconnected");
            mConnected = false;
            // A disconnect while isCalibrationDone is false tears down and rejects with null.
            if (!isCalibrationDone) {
                clean();
                deferred.reject(null);
            }

        }

        @Override
        public void onConnectionStateConnected(BlueBLEManager.BLEResult bleResult) {
            Log.d(TAG, "onConnectionStateConnected");
            mConnected = true;
            // connect() also sends CONNEXION, so listeners see it once when connecting starts and
            // again when the link is up.
            deferred.notify(BlueBLEProgress.CONNEXION);
        }

        @Override
        public void onServicesDiscovered() {
            Log.d(TAG, "onServicesDiscovered");
            // Reset for each run so a caller's ratio starts from zero; for example, 3 samples of a
            // maximum of 10 reads as 30%.
            samplingCount = 0;
            deferred.notify(BlueBLEProgress.CALIBRATION_START);
            calibrationService.calibrate(mMeasureType)
                    .done(new DoneCallback<List<RawMeasure>>() {
                        @Override
                        public void onDone(List<RawMeasure> result) {
                            // clean() runs before settling so the link is released before callers
                            // react to the result.
                            clean();
                            deferred.resolve(result);
                        }
                    })
                    .fail(new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception result) {
                            clean();
                            deferred.reject(result);
                        }
                    })
                    .progress(new ProgressCallback<BlueBLEProgress>() {
                        @Override
                        public void onProgress(BlueBLEProgress progress) {
                            // Every progress value is forwarded, but only CALIBRATION_PROGRESS
                            // counts as a sample.
                            if (progress == BlueBLEProgress.CALIBRATION_PROGRESS)
                                samplingCount++;
                            deferred.notify(progress);
                        }
                    });
        }

    };

    public int getSamplingCount() {
        return samplingCount;
    }

    /**
     * Returns 0 until calibrate() has created the service, so a caller dividing by it must check
     * for zero first.
     */
    public int getSamplingMaxCount() {
        if (calibrationService != null)
            return calibrationService.getSamplingMaxCount();
        return 0;
    }

    private int samplingCount = 0;
    private boolean isCalibrationDone = false;

    /**
     * Unregisters the service and listener and clears mAddress, so a later run without an address
     * scans again.
     */
    private void clean() {
        BlueBLEManager.getInstance().disconnect();
        BlueBLEManager.getInstance().close();
        BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().unregisteredServiceProvider(calibrationService);
        mAddress = null;
        mConnecting = false;
    }

    private void connect() {
        deferred.notify(BlueBLEProgress.CONNEXION);
        mConnecting = true;
        Log.d("BLE", "Connecting to device : " + mAddress);
        BlueBLEManager.getInstance().connect(mAddress, mContext);

    }

    /**
     * Leaves the promise pending; cancel() also stops the calibration service.
     */
    public void stop() {
        if (mConnected)
            BlueBLEManager.getInstance().disconnect();
        blueBLEDiscover.stopDiscover();
        BlueBLEManager.getInstance().close();
    }

    /**
     * Asks the service to stop measuring before the connection is closed under it, then tears down
     * without settling the promise.
     */
    public void cancel() {
        if (calibrationService != null)
            calibrationService.cancel();
        clean();
        stop();
    }


}
