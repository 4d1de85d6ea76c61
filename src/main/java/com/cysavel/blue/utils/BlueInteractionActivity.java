/*
 * Base activity that runs Bluetooth tasks against a Blue device and reports each outcome through
 * overridable hooks. Each public or protected entry point stores a serial (and for calibration a
 * measure type), sets action and calls checkBluetoothEnable; useBluetooth then sends that action
 * to the matching private or protected worker. Each worker reuses or creates one task object,
 * registers done, fail and progress callbacks on its promise, shows a snackbar or progress dialog,
 * and only then starts the BLE work. The device address found by discovery is kept in a field and
 * passed to the later measure, firmware, restart, calibration and update tasks. Every live task is
 * cancelled and cleared on pause, on stop and when Bluetooth is reported disabled.
 */
package com.cysavel.blue.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.BlueUserActionType;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.ResultType;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLECalibration;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLECommand;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEDiscover;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEFetchFirmwareBase;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLETakeMeasure;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.model.BlueRawMeasure;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.models.Firmware;
import com.cysavel.blue.models.RawMeasure;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

/**
 * Subclasses override the empty hook methods (onBlueDiscoverSuccess, takeMeasureDone,
 * calibrateBlueFailed and the like) to react to results, and call the protected entry points to
 * start work.
 */
public abstract class BlueInteractionActivity extends BluetoothDetectionActivity {
    private static final String TAG = "BlueInteractionActivity";
    /**
     * Matched against discoverViewMode; any other value, such as DEFAULT_MODE, hides the discovery
     * snackbars and their nearby or not-nearby messages.
     */
    private static final int SNACKBAR_MODE = 1;

    /**
     * Selects the operation useBluetooth runs: one of BlueBLEManager's codes, DISCOVER_ACTION to
     * OTA_UPDATE. Each public entry point sets it before
     * calling checkBluetoothEnable.
     */
    public int action;
    protected static final int DEFAULT_MODE = 0;

    /**
     * At most one instance of each task is held; workers create one only when the field is null,
     * and cancelBLEActions cancels and clears each one.
     */
    private BlueBLEDiscover blueBLEDiscover;
    private BlueBLETakeMeasure blueBLETakeMeasure;
    private BlueBLEFetchFirmwareBase blueBLEFetchFirmware;
    private BlueBLECommand blueBLECommand;
    private BlueBLECalibration blueBLECalibration;
    /**
     * Set by each entry point that takes a serial and read by every worker, so an entry point
     * without a serial argument reuses the last one stored.
     */
    protected String mBlueSerial;
    /**
     * Assigned only when a Blue discovery succeeds; until then it is null when passed to the
     * measure, firmware, restart, calibration and update promises.
     */
    private String mBlueAddress;
    /**
     * Address from the last successful OTA discovery, kept apart from mBlueAddress so it does not
     * replace the Blue address.
     */
    private String mDeviceAddress;
    /**
     * Stored by calibrate(String, MeasureType) so the worker and the retry button can reuse it.
     */
    private MeasureType mMeasureType;

    /**
     * Defaults to SNACKBAR_MODE; a subclass can set DEFAULT_MODE to run discovery with no
     * snackbars.
     */
    protected int discoverViewMode = SNACKBAR_MODE;

    @Override
    protected void onPause() {
        super.onPause();
        // Running tasks are cancelled as soon as the activity leaves the foreground, so callbacks
        // do not keep driving dialogs of a paused screen.
        cancelBLEActions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelBLEActions();
    }

    /**
     * Each task is stopped or cancelled before its field is set to null, so the next worker call
     * builds a fresh instance instead of reusing a cancelled one.
     */
    protected void cancelBLEActions() {
        if (blueBLEDiscover != null) {
            blueBLEDiscover.stopDiscover();
            blueBLEDiscover = null;
        }

        if (blueBLETakeMeasure != null) {
            blueBLETakeMeasure.cancel();
            blueBLETakeMeasure = null;
        }
        if (blueBLEFetchFirmware != null) {
            blueBLEFetchFirmware.cancel();
            blueBLEFetchFirmware = null;
        }
        if (blueBLECommand != null) {
            blueBLECommand.cancel();
            blueBLECommand = null;
        }
        if (blueBLECalibration != null) {
            blueBLECalibration.cancel();
            blueBLECalibration = null;
        }
    }


    /**
     * Switches on the action stored by the last entry point; each case runs the worker that
     * matches its public entry point.
     */
    @Override
    protected void useBluetooth() {
        switch (action) {
            case BlueBLEManager.DISCOVER_ACTION:
                discoverBlue();
                break;
            case BlueBLEManager.DISCOVER_OTA_ACTION:
                discoverOTADevice();
                break;
            case BlueBLEManager.TAKE_MEASURE_ACTION:
                takeMeasure();
                break;
            case BlueBLEManager.FETCH_FIRMWARE_INFORMATION:
                fetchFirmware();
                break;
            case BlueBLEManager.CALIBRATE:
                calibrate();
                break;
            case BlueBLEManager.OTA_UPDATE:
                updateBlue();
                break;
            // Any other action value, including a restart, does nothing here; restartBlue runs its
            // task directly without going through action.
            default:
                break;
        }
    }

    @Override
    protected void bluetoothIsDisable() {
        // The same cleanup as on pause and stop, so no task is left waiting on a disabled adapter.
        cancelBLEActions();
    }

    private Snackbar showSnackbarLookingForBlue() {

        // Indefinite length, so the snackbar stays up until a callback dismisses it; the caller
        // gets it back for that purpose.
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.looking_for_blue), Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        // The default snackbar text view is looked up by id so its colour can be set to match the
        // app theme.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
        return snackbar;
    }

    private void showSnackbarBlueNotNearby() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.BluePreferences_BlueIsNotClose), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red_cancel));
        snackbar.show();
    }

    private void showSnackbarBlueNearby() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.BluePreferences_BlueIsClose), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        snackbar.show();
    }

    protected Snackbar showSnackbarConnectingToBlue() {

        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.connecting_to_blue), Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
        return snackbar;
    }

    protected Snackbar showSnackbarCalibration() {

        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.sampling), Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
        return snackbar;
    }

    /**
     * ****************************************************************************************
     * DISCOVER BLUE
     */

    protected void discoverBlueInSilent(String serial) {
        // Same as discoverBlue(String) except for the false flag passed to checkBluetoothEnable.
        action = BlueBLEManager.DISCOVER_ACTION;
        mBlueSerial = serial;
        checkBluetoothEnable(false);
    }

    /**
     * Main entry
     *
     * @param serial BLue serial
     */
    protected void discoverBlue(String serial) {
        action = BlueBLEManager.DISCOVER_ACTION;
        mBlueSerial = serial;
        checkBluetoothEnable(true);
    }

    protected void discoverBlue() {
        // Stays null when discoverViewMode is not SNACKBAR_MODE, so every dismiss below is guarded
        // by a null check.
        Snackbar snackbar = null;
        if(discoverViewMode == SNACKBAR_MODE) {
            snackbar = showSnackbarLookingForBlue();
        }
        if (blueBLEDiscover == null) {
            // Discovery of Blue and of OTA devices share this one task field, so only one of the
            // two can be held at a time.
            blueBLEDiscover = new BlueBLEDiscover(this);
        }
        // Type 0 is used for Blue discovery and type 1 for OTA discovery; apart from this value
        // and the callbacks the two flows match.
        blueBLEDiscover.setDiscoverDeviceType(0);
        // A final copy is needed because the anonymous callbacks can only capture final locals.
        final Snackbar finalSnackbar = snackbar;
        blueBLEDiscover.discoverDevicePromise(mBlueSerial).done(new DoneCallback<BlueBLEManager.BLEResult>() {
            @Override
            public void onDone(BlueBLEManager.BLEResult result) {
                if(finalSnackbar != null) {
                    finalSnackbar.dismiss();
                }
                if(discoverViewMode == SNACKBAR_MODE ) {
                    showSnackbarBlueNearby();
                }
                // The found address is saved before the hook runs, so a subclass hook can start a
                // measure or command that reads it.
                mBlueAddress = result.getDevice().getAddress();
                onBlueDiscoverSuccess(mBlueAddress);
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                if(finalSnackbar != null) {
                    finalSnackbar.dismiss();
                }
                if(discoverViewMode == SNACKBAR_MODE ) {
                    showSnackbarBlueNotNearby();
                }
                onBlueDiscoverFailed();
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                // Discovery stopping early only removes the searching snackbar; the done or fail
                // callback still decides the result.
                switch (progress) {
                    case STOP_DISCOVER:
                        if(finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                        break;
                }
            }
        });
        // Callbacks are registered on the promise first and the scan starts last, so no result can
        // come before its handlers are in place.
        blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
        blueBLEDiscover.discoverDevice();
    }

    protected void onBlueDiscoverSuccess(String address) {
    }

    protected void onBlueDiscoverFailed() {
    }

    protected void stopDiscover() {
        // Unlike cancelBLEActions, the task is kept, so a later discovery reuses the same
        // instance.
        if (blueBLEDiscover != null) {
            blueBLEDiscover.stopDiscover();
        }
    }

    /**
     * ****************************************************************************************
     * DISCOVER OTA DEVICE
     */
    protected void discoverOTADevices() {
        action = BlueBLEManager.DISCOVER_OTA_ACTION;
        // No serial is taken here; the discovery below passes whatever mBlueSerial was last
        // stored.
        checkBluetoothEnable(true);
    }

    private void discoverOTADevice() {
        Snackbar snackbar = null;
        if(discoverViewMode == SNACKBAR_MODE) {
            snackbar = showSnackbarLookingForBlue();
        }
        if (blueBLEDiscover == null) {
            blueBLEDiscover = new BlueBLEDiscover(this);
        }
        blueBLEDiscover.setDiscoverDeviceType(1);
        final Snackbar finalSnackbar = snackbar;
        blueBLEDiscover.discoverDevicePromise(mBlueSerial).done(new DoneCallback<BlueBLEManager.BLEResult>() {
            @Override
            public void onDone(BlueBLEManager.BLEResult result) {
                if(finalSnackbar != null) {
                    finalSnackbar.dismiss();
                }
                // The OTA address goes into mDeviceAddress, leaving mBlueAddress untouched for
                // later Blue tasks.
                mDeviceAddress = result.getDevice().getAddress();
                onOTADeviceDiscoverSuccess(mDeviceAddress);
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                if(finalSnackbar != null) {
                    finalSnackbar.dismiss();
                }
                onOTADeviceDiscoverFailed();
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                switch (progress) {
                    case STOP_DISCOVER:
                        if(finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                        break;
                }
            }
        });
        blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
        blueBLEDiscover.discoverDevice();
    }

    protected void onOTADeviceDiscoverSuccess(String address) {
    }

    protected void onOTADeviceDiscoverFailed() {
    }

    /**
     * ****************************************************************************************
     * TAKE MEASURE
     */
    protected void takeMeasure(String serial) {
        action = BlueBLEManager.TAKE_MEASURE_ACTION;
        mBlueSerial = serial;
        checkBluetoothEnable(true);
    }

    protected void takeMeasure() {
        // The measure task does its own discovery through discoverAndTakeMeasure, using the serial
        // and any address already known.
        if (blueBLETakeMeasure == null) {
            blueBLETakeMeasure = new BlueBLETakeMeasure(this);
        }
        // Indeterminate horizontal bar with number and percent text removed, so only the message
        // changes as the steps move on.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connecting_to_blue));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        // Back can close the dialog, but touching outside cannot; the Cancel button also cancels
        // every BLE task before dismissing.
        progressDialog.setCancelable(true);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelBLEActions();
                dialog.dismiss();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        blueBLETakeMeasure.takeMeasurePromise(mBlueSerial, mBlueAddress).done(new DoneCallback<RawMeasure>() {
            @Override
            public void onDone(RawMeasure rawMeasure) {

                // The one raw reading is wrapped in a list of one because the upload call takes a
                // ListBlueRawMeasure.
                ListBlueRawMeasure listBlueRawMeasure = new ListBlueRawMeasure();
                List<BlueRawMeasure> measures = new ArrayList<BlueRawMeasure>();
                measures.add(rawMeasure.getBlueRaw());
                listBlueRawMeasure.setData(measures);


                // Upload runs after the BLE read finished; its own fail path dismisses the dialog
                // and offers a retry, just like a BLE failure.
                ApiClientManager.getInstance().createBluetoothRawMeasure(listBlueRawMeasure).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The dialog stays on the sending message for a further 10000 ms, ten
                        // seconds, after the upload succeeds before the success alert replaces it.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any exception while dismissing the dialog or showing the
                                        // alert is caught and dropped, so takeMeasureDone is then
                                        // not reached.
                                        try {
                                            progressDialog.dismiss();
                                            Utils.showAlert(getString(R.string.success), getString(R.string.new_measure_success), BlueInteractionActivity.this, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    takeMeasureDone();
                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        }, 10000);
                    }
                }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException result) {
                        progressDialog.dismiss();
                        showMeasureFailed();
                    }
                });
                // Runs right after the upload is started, so the dialog says the measure is being
                // sent while the request is in flight.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage(getString(R.string.text_send_measure));
                    }
                });
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                progressDialog.dismiss();
                showMeasureFailed();

            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                switch (progress) {
                    case CONNEXION:
                        progressDialog.setMessage(getString(R.string.connecting_to_blue));
                        break;
                    case DISCOVER:
                        progressDialog.setMessage(getString(R.string.looking_for_blue));
                        break;
                    // Discovery failure ends the flow here with an alert and takeMeasureFailed,
                    // without the retry dialog that showMeasureFailed offers.
                    case DISCOVER_FAILED:
                        progressDialog.dismiss();
                        Utils.showAlert(getString(R.string.blue_connexion_fail),
                                getString(R.string.blue_connexion_fail_message), BlueInteractionActivity.this);
                        takeMeasureFailed();
                        break;
                    case TAKE_MEASURE_IN_PROGRESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setMessage(getString(R.string.text_taking_measure));
                            }
                        });
                        break;
                    // No break here, so this case falls into TAKE_MEASURE_DONE and ends at its
                    // break; no other step runs.
                    case TAKE_MEASURE_FAILED:
                        progressDialog.dismiss();
                        showMeasureFailed();
                    case TAKE_MEASURE_DONE:
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts the discover, connect and measure sequence whose steps arrive through the
        // progress callback above.
        blueBLETakeMeasure.discoverAndTakeMeasure();
    }

    /**
     * Retry goes through takeMeasure(String), which sets its action and re-checks Bluetooth with
     * the stored serial. The other button ends with takeMeasureFailed.
     */
    private void showMeasureFailed() {
        Utils.showAlert(getString(R.string.error), getString(R.string.new_measure_failed), getString(R.string.retry), BlueInteractionActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takeMeasure(mBlueSerial);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takeMeasureFailed();
            }
        });
    }

    /**
     * Called from the success alert's button once a measure has been read and uploaded.
     */
    protected void takeMeasureDone() {

    }

    protected void takeMeasureFailed() {
    }

    /**
     * ****************************************************************************************
     * FETCH FIRMWARE VERSION
     */
    protected void fetchFirmware(String serial) {
        mBlueSerial = serial;
        action = BlueBLEManager.FETCH_FIRMWARE_INFORMATION;
        // Unlike the other entry points this one calls checkBluetoothEnable with no argument.
        checkBluetoothEnable();
    }

    protected void fetchFirmware() {
        if (blueBLEFetchFirmware == null) {
            // Built through a factory method rather than a constructor; like the other tasks it is
            // reused until cancelled.
            blueBLEFetchFirmware = BlueBLEFetchFirmwareBase.createInstance(this);
        }
        // The connecting snackbar is reused for every step, its text being swapped as progress
        // events arrive.
        final Snackbar snackbar = showSnackbarConnectingToBlue();
        blueBLEFetchFirmware.fetchFirmwaresPromise(mBlueSerial, mBlueAddress).done(new DoneCallback<List<Firmware>>() {
            @Override
            public void onDone(List<Firmware> firmwares) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                fetchFirmwareDone(firmwares);
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                fetchFirmwareFailed();
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                switch (progress) {
                    case DISCOVER:
                        if (snackbar != null) {
                            snackbar.setText(R.string.looking_for_blue);
                        }
                        break;
                    case DISCOVER_FAILED:
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                        // Discovery failure dismisses the progress snackbar, shows the red
                        // not-nearby message and reports the failure at once.
                        showSnackbarBlueNotNearby();
                        fetchFirmwareFailed();
                        break;
                    case CONNEXION:
                        if (snackbar != null) {
                            snackbar.setText(R.string.connecting_to_blue);
                        }
                        break;
                    case FIRMWARES_FETCHING:
                        if (snackbar != null) {
                            snackbar.setText(R.string.versions_fetching);
                        }
                        break;
                    default:
                        break;

                }
            }
        });
        blueBLEFetchFirmware.discoverAndFetchFirmwares();
    }

    /**
     * Use this function if your want to show fetch firmware failed view
     */
    protected void showFetchFirmwareFailed() {
        // Shows an error alert with the version-fetch failure message; nothing in this class calls
        // it.
        Utils.showErrorAlert(getString(R.string.Blue_connect_version_failed), this);
    }

    protected void fetchFirmwareDone(List<Firmware> firmwares) {
    }

    protected void fetchFirmwareFailed() {
    }

    /**
     * ****************************************************************************************
     * RESTART BLUE
     */

    public void restartBlue() {
        // Shares the command task with updateBlue, so a restart and an update reuse the same
        // instance until it is cancelled.
        if (blueBLECommand == null) {
            blueBLECommand = new BlueBLECommand(this);
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connecting_to_blue));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setCanceledOnTouchOutside(false);
        // The user cannot close this dialog; only the done, fail or discovery-failed callbacks
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        blueBLECommand.blueCommandPromise(mBlueSerial, mBlueAddress).done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.blue_restarted), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                snackbarView.setBackgroundColor(ContextCompat.getColor(BlueInteractionActivity.this, R.color.colorPrimary));
                snackbar.show();

                // Reports the restart with an Ok result to the API client; the fail path reports
                // the same action with Nok.
                ApiClientManager.getInstance().postBlueUserAction(mBlueSerial,
                        BlueUserActionType.Restart, ResultType.Ok);

                restartBlueDone();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.blue_restart_failed), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red_cancel));
                snackbar.show();
                ApiClientManager.getInstance().postBlueUserAction(mBlueSerial,
                        BlueUserActionType.Restart, ResultType.Nok);

                restartBlueFailed();
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                switch (progress) {
                    // Discovery failure closes the dialog and reports through restartBlueFailed
                    // without waiting for the promise's fail callback.
                    case DISCOVER_FAILED:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showSnackbarBlueNotNearby();
                        restartBlueFailed();
                        break;
                    case RESTART_IN_PROGRESS:
                        if (progressDialog != null) {
                            progressDialog.setMessage(getString(R.string.restart_blue_in_progress));
                        }
                        break;

                }
            }
        });
        // Runs the restart flow on the command task, where updateBlue runs the update flow on it.
        blueBLECommand.discoverAndRestartBlue();
    }

    protected void restartBlueDone() {
    }

    protected void restartBlueFailed() {
    }

    /**
     * ****************************************************************************************
     * CALIBRATION
     */
    protected void calibrate(String serial, MeasureType measureType) {
        action = BlueBLEManager.CALIBRATE;
        mBlueSerial = serial;
        mMeasureType = measureType;
        // Serial and measure type are both kept so the worker and its retry can reuse them.
        checkBluetoothEnable(true);
    }

    private void calibrate() {
        if (blueBLECalibration == null) {
            blueBLECalibration = new BlueBLECalibration(this);
        }

        // Unlike other discovery flows this snackbar is shown whatever discoverViewMode holds, and
        // later updates its text with the sampling count.
        final Snackbar snackbar = showSnackbarLookingForBlue();
        blueBLECalibration.calibratePromise(mBlueSerial, mBlueAddress, mMeasureType).
                done(new DoneCallback<List<RawMeasure>>() {
                        @Override
                        public void onDone(List<RawMeasure> result) {
                            if (snackbar != null) {
                                snackbar.dismiss();
                            }
                            calibrateBlueDone(result);
                        }
                }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception e) {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                        showCalibrationFailed();
                    }
                }).progress(new ProgressCallback<BlueBLEProgress>() {
                    @Override
                    public void onProgress(final BlueBLEProgress progress) {
                        // Every progress update is posted to the UI thread before it touches the
                        // snackbar; progress is final so the runnable can read it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (progress) {
                                case CONNEXION:
                                    snackbar.setText(R.string.connecting_to_blue);
                                    break;
                                case CALIBRATION_START:
                                    // The counter starts at zero against the task's maximum, so
                                    // with a maximum of 10 the text reads the sampling label then
                                    // (0/10).
                                    snackbar.setText(getString(R.string.sampling) + " (0/" + blueBLECalibration.getSamplingMaxCount() + ")");
                                    break;
                                case CALIBRATION_DONE:
                                    break;
                                case CALIBRATION_FAILED:
                                    break;
                                case DISCOVER_FAILED:
                                    if (snackbar != null) {
                                        snackbar.dismiss();
                                    }
                                    showSnackbarBlueNotNearby();
                                    Utils.showAlert(getString(R.string.blue_connexion_fail),
                                        getString(R.string.blue_connexion_fail_message), BlueInteractionActivity.this);
                                    // The same connection message shown in the alert is passed on
                                    // to the failure hook.
                                    calibrateBlueFailed(getString(R.string.blue_connexion_fail_message));
                                    break;
                                case DISCOVER:
                                    break;
                                case RESTART_IN_PROGRESS:
                                    break;
                                case CALIBRATION_PROGRESS:
                                    // Each sample advances the counter, so after 3 of 10 samples
                                    // the text ends in (3/10).
                                    snackbar.setText(getString(R.string.sampling) + " (" + blueBLECalibration.getSamplingCount() + "/" + blueBLECalibration.getSamplingMaxCount() + ")");
                                    break;
                                case STOP_DISCOVER:
                                    break;
                                case TAKE_MEASURE_IN_PROGRESS:
                                    break;
                                case UPDATE_IN_PROGRESS:
                                    break;
                                case TAKE_MEASURE_DONE:
                                    break;
                                case TAKE_MEASURE_FAILED:
                                    break;
                                case VERSION_FETCHED:
                                    break;
                                case FIRMWARES_FETCHING:
                                    break;
                                }
                            }
                        });
                    }
                }
                );
        blueBLECalibration.discoverAndCalibrate();
    }

    private void showCalibrationFailed() {
        // Retry runs calibration again with the stored serial and measure type; the other button
        // reports the calibration failure message to the hook.
        Utils.showAlert(getString(R.string.error), getString(R.string.calibration_failed), getString(R.string.retry), BlueInteractionActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry re-enters through calibrate(String, MeasureType), which resets the action
                // and re-checks Bluetooth.
                calibrate(mBlueSerial,mMeasureType);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calibrateBlueFailed(getString(R.string.calibration_failed));
            }
        });
    }

    protected void calibrateBlueDone(List<RawMeasure> rawMeasures) {
    }

    protected void calibrateBlueFailed(String errorMessage) {
    }

    /**
     * ****************************************************************************************
     * UPDATE BLUE
     *
     */

    protected void updateBlue(String serial) {
        // Switching the Blue into update mode goes through the same entry point pattern, with
        // OTA_UPDATE selecting updateBlue.
        action = BlueBLEManager.OTA_UPDATE;
        mBlueSerial = serial;
        checkBluetoothEnable(true);
    }

    private void updateBlue() {
        if (blueBLECommand == null) {
            blueBLECommand = new BlueBLECommand(this);
        }

        final Snackbar snackbar = showSnackbarConnectingToBlue();
        // Uses the command task's promise, but starts it with discoverAndUpdateBlue below rather
        // than a restart.
        blueBLECommand.blueCommandPromise(mBlueSerial, mBlueAddress).done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                // The BLE manager disconnects before the UI work runs, closing the link to the
                // Blue before updateOTADevice is called.
                BlueBLEManager.getInstance().disconnect();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                        // Clears every task, the command task included, so the update step starts
                        // from empty fields.
                        cancelBLEActions();
                        Log.d(TAG, "OTA MODE ON");
                        updateOTADevice();
                    }
                });
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // Tasks are cleared on failure too, so a later updateBlue builds a new command
                // task.
                cancelBLEActions();
                updateBlueFailed();
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                switch (progress) {
                    case DISCOVER_FAILED:
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                        showSnackbarBlueNotNearby();
                        updateBlueFailed();
                        break;
                }
            }
        });
        blueBLECommand.discoverAndUpdateBlue();
    }

    /**
     * Called once the Blue has accepted the command and been disconnected, to carry on with the
     * device update.
     */
    protected void updateOTADevice() {
    }

    protected void updateBlueFailed() {
    }

}
