/*
 * Connects to a device and writes its activation settings, then settles a jdeferred promise with
 * the outcome. A caller first gets the promise from activateBluePromise, then calls
 * discoverAndActivateBlue, which scans by serial when no address is known and then connects. The
 * connection listener drives the rest: once services are discovered, BlueConnect V1 devices get an
 * optional region command followed by the Sigfox and beacon flags, while other devices resolve
 * true at once. A 30 second timer, a disconnect and the service results all race to settle the
 * promise. The shared isActivationDone flag stops the timer and the disconnect handler from acting
 * once another path has finished.
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.aws.model.Region;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.base.BLECommandServiceBase;
import com.cysavel.blue.bluetooth.services.base.BLEFlashSettingsServiceBase;
import com.cysavel.blue.bluetooth.services.blueconnect.BLEBlueConnectV1CommandService;
import com.cysavel.blue.bluetooth.services.blueconnect.BLEBlueConnectV1FlashSettingsService;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.SigfoxRc;

import java.util.ArrayList;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueBLEActivate {
    private static final String TAG = "BlueBLEActivate";

    private BlueBLEDiscover blueBLEDiscover;
    private String mAddress = null;
    private boolean mConnecting = false;
    /**
     * Follows the link state reported by the listener; stop() only calls disconnect while it is
     * true.
     */
    private boolean mConnected = false;
    private String mBlueSerial;
    private final Context context;
    private BLECommandServiceBase commandServiceBase;
    private BLEFlashSettingsServiceBase flashSettingsServiceBase;

    /**
     * Replaced on every activateBluePromise call, and callbacks read the field when they fire, so
     * they settle whichever deferred is current at that moment.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();

    /**
     * Either this or mCountry may be null, in which case setRegion turns Sigfox off and activates
     * only the beacon.
     */
    private ArrayList<ParcelableSigfoxRc> mAvailableRegions;
    private BlueCompatibilitySigfoxCountry mCountry;

    /**
     * Only reachable inside the class, so outside callers must supply a Context.
     */
    private BlueBLEActivate() {
        this.context = null;
    }

    /**
     * Creates its own discoverer. The regions and country are only consulted for V1 devices, in
     * setRegion.
     */
    public BlueBLEActivate(Context context, ArrayList<ParcelableSigfoxRc> availableRegions, BlueCompatibilitySigfoxCountry country) {
        this.context = context;
        mAvailableRegions = availableRegions;
        mCountry = country;
        blueBLEDiscover = new BlueBLEDiscover(context);
    }


    /**
     * Only prepares state: nothing connects until discoverAndActivateBlue is called. A non-null
     * address lets that call skip the scan.
     */
    public Promise<Boolean, Exception, BlueBLEProgress> activateBluePromise(String blueSerial, String address) {
        deferred = new DeferredObject();
        promise = deferred.promise();

        mBlueSerial = blueSerial;
        mAddress = address;


        return promise;
    }

    /**
     * With a known address this connects directly; otherwise it scans for the serial with the slow
     * timeout and connects to the device found. If a scan is already running, nothing new starts.
     * A scan failure is passed on as DISCOVER_FAILED progress and does not settle the promise, and
     * of the scan's progress values only DISCOVER is forwarded.
     */
    public void discoverAndActivateBlue() {
        if (mAddress != null) {
            activateBlue();
        } else {
            if (blueBLEDiscover.isScanning()) {
            } else {
                blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
                blueBLEDiscover.discoverDevicePromise(mBlueSerial)
                        .then(new DoneCallback<BlueBLEManager.BLEResult>() {
                            @Override
                            public void onDone(BlueBLEManager.BLEResult result) {
                                mAddress = result.getDevice().getAddress();
                                activateBlue();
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
                // The callbacks are attached above before this call starts the scan.
                blueBLEDiscover.discoverDevice();
            }
        }
    }

    /**
     * Resets isActivationDone for this run. The V1 services are registered before connecting so
     * they are in place at service discovery, and clean() unregisters them under the same V1
     * check. The 30 second timeout starts only after connect() is issued.
     */
    private void activateBlue() {
        isActivationDone = false;
        if (BlueDeviceUtils.isBlueConnectV1()) {
            commandServiceBase = BLECommandServiceBase.createInstance();
            flashSettingsServiceBase = BLEFlashSettingsServiceBase.createInstance();
            BlueBLEManager.getInstance().registeredServiceProvider(commandServiceBase);
            BlueBLEManager.getInstance().registeredServiceProvider(flashSettingsServiceBase);
        }
        BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
        connect();
        startCountDown();
    }

    private boolean isActivationDone = false;

    CountDownTimer countDownTimer;

    private void startCountDown() {
        // Runs for 30000 ms in 1000 ms ticks, logging the remaining whole seconds about once a
        // second before onFinish.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Does nothing if another path already finished the run, and rejects with null
                // only while the promise is still pending.
                if (!isActivationDone) {
                    isActivationDone = true;
                    clean();
                    if (deferred.isPending())
                        deferred.reject(null);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Writes the Sigfox and beacon flags, then reads them back on both success and failure. The
     * readback result settles the promise, and on failure the rejection value is the write exception.
     */
    private void activateBlue(final boolean isSigfoxActive, final boolean isBeaconActive) {
        ((BLEBlueConnectV1FlashSettingsService) flashSettingsServiceBase).activateBlueConnect(isSigfoxActive, isBeaconActive).
                done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        flashSettingsServiceBase.readActivationWritten(isSigfoxActive, isBeaconActive)
                                .done(new DoneCallback<Boolean>() {
                                    @Override
                                    public void onDone(Boolean result) {
                                        // The flag is set before clean() so that a disconnect
                                        // callback arriving during or after teardown finds the run
                                        // finished and does not reject as well.
                                        isActivationDone = true;
                                        countDownTimer.cancel();
                                        clean();
                                        deferred.resolve(result);
                                    }
                                });
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(final Exception result) {
                flashSettingsServiceBase.readActivationWritten(isSigfoxActive, isBeaconActive)
                        .done(new DoneCallback<Boolean>() {
                            @Override
                            public void onDone(Boolean written) {
                                isActivationDone = true;
                                countDownTimer.cancel();
                                clean();
                                deferred.reject(result);
                            }
                        });
            }
        });
    }

    /**
     * Sigfox is enabled only when the country's region code is both in mAvailableRegions and a
     * Region constant. For rc2 and rc4 a region command is sent first, then (true, true) is
     * written; any other matching region writes (true, true) directly. For example, a country
     * whose region code is missing from the available list gets (false, true), which is beacon
     * only.
     */
    private void setRegion() {
        if (mAvailableRegions != null && mCountry != null) {
            if (isSigfoxCompatibilityRegionsContainsRegion(mCountry.getRegion()) && Region.contains(mCountry.getRegion().getCode())) {
                switch (Region.valueOf(mCountry.getRegion().getCode())) {
                    case rc2: // US
                        setUSRegion();
                        break;
                    case rc4: // AU
                        setAURegion();
                        break;
                    default:
                        activateBlue(true, true);
                        break;
                }
            } else {
                activateBlue(false, true);
            }
        } else {
            activateBlue(false, true);
        }
    }

    /**
     * The flags are written only after the US region command succeeds. A failed command rejects
     * with its exception and skips the flag write.
     */
    private void setUSRegion() {
        ((BLEBlueConnectV1CommandService) commandServiceBase).setUSRegion()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        activateBlue(true, true);
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                isActivationDone = true;
                countDownTimer.cancel();
                clean();
                deferred.reject(result);
            }
        });
    }

    /**
     * Same sequence as setUSRegion, using the AU region command.
     */
    private void setAURegion() {
        ((BLEBlueConnectV1CommandService) commandServiceBase).setAURegion()
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        activateBlue(true, true);
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                isActivationDone = true;
                countDownTimer.cancel();
                clean();
                deferred.reject(result);
            }
        });
    }

    /**
     * Added for one activation run in activateBlue and removed again in clean().
     */
    private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener() {
        @Override
        public void onConnectionStateDisconnected(BlueBLEManager.BLEResult bleResult) {
            Log.d("activateBlue", "onConnectionStateDisconnected");
            mConnected = false;
            // Skipped when the timer, a write result or the non-V1 path has already finished the
            // run. countDownTimer is null-checked because on a first run a disconnect can be
            // reported before startCountDown() has created it.
            if (!isActivationDone) {
                isActivationDone = true;
                if (countDownTimer != null)
                    countDownTimer.cancel();
                clean();
                deferred.reject(null);
            }
        }

        @Override
        public void onConnectionStateConnected(BlueBLEManager.BLEResult bleResult) {
            Log.d("activateBlue", "onConnectionStateConnected");
            mConnected = true;
        }

        @Override
        public void onServicesDiscovered() {
            Log.d("activateBlue", "onServicesDiscovered");
            // Non-V1 devices need no writes, so reaching service discovery counts as a successful
            // activation.
            if (BlueDeviceUtils.isBlueConnectV1()) {
                setRegion();
            } else {
                isActivationDone = true;
                countDownTimer.cancel();
                clean();
                deferred.resolve(true);
            }
        }

    };

    /**
     * Shared teardown for every outcome. Clearing mAddress means a later discoverAndActivateBlue
     * scans by serial again unless activateBluePromise supplies a new address.
     */
    private void clean() {
        BlueBLEManager.getInstance().disconnect();
        BlueBLEManager.getInstance().close();
        if (BlueDeviceUtils.isBlueConnectV1()) {
            BlueBLEManager.getInstance().unregisteredServiceProvider(commandServiceBase);
            BlueBLEManager.getInstance().unregisteredServiceProvider(flashSettingsServiceBase);
        }
        BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
        mAddress = null;
        mConnecting = false;
    }

    private void connect() {
        deferred.notify(BlueBLEProgress.CONNEXION);
        mConnecting = true;
        Log.d("BLE", "Connecting to device : " + mAddress);
        BlueBLEManager.getInstance().connect(mAddress, context);

    }

    /**
     * Leaves the promise and the timer alone; cancel() handles those.
     */
    public void stop() {
        if (mConnected)
            BlueBLEManager.getInstance().disconnect();
        blueBLEDiscover.stopDiscover();
        BlueBLEManager.getInstance().close();

    }

    /**
     * Stops the timeout first so it cannot fire after teardown, then runs clean() and stop(). The
     * promise is not settled here.
     */
    public void cancel() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        clean();
        stop();
    }


    /**
     * A linear search by code string that stops at the first match, so an empty list gives false.
     * It needs mAvailableRegions to be non-null, which setRegion checks first.
     */
    private boolean isSigfoxCompatibilityRegionsContainsRegion(SigfoxRc region) {
        boolean isCompatible = false;
        int i = 0;
        while (i < mAvailableRegions.size() && !isCompatible) {
            if (mAvailableRegions.get(i).getCode().equals(region.getCode())) {
                isCompatible = true;
            }
            i++;
        }
        return isCompatible;
    }
}
