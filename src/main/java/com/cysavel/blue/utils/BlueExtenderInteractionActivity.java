/*
 * Drives a Bluetooth LE extender from an Android screen: finding one or all extenders nearby,
 * reading and erasing its Wi-Fi settings, scanning Wi-Fi networks, and writing a Wi-Fi
 * configuration. Entry methods record the wanted operation in action and call
 * checkBluetoothEnable, and useBluetooth later dispatches on action to the matching request
 * method. Each request builds a task object, attaches done, fail and progress callbacks to its
 * promise, then starts the task. Outcomes are shown in snackbars and passed to empty hook methods
 * that subclasses override. Writing a configuration chains erase, SSID, password, Sigfox id and a
 * retried status check through callbacks that share fields.
 */
package com.cysavel.blue.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEDiscover;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEEraseWifiSettings;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLESigfox;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiPass;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiSSID;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiScan;
import com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask.BlueExtenderBLEWifiStatus;
import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;
import com.cysavel.blue.R;
import com.cysavel.blue.bluetooth.BlueBLEProgress;

import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

/**
 * Subclasses get results only by overriding the empty on... hooks; every hook has a no-op default,
 * so overriding is optional.
 */
public abstract class BlueExtenderInteractionActivity extends BluetoothDetectionActivity {

	//region PUBLIC ATTRIBUTES
	// 0: discover, 1: check Wi-Fi status, 2: erase Wi-Fi settings
	public int action;
	//endregion

	//region PRIVATE ATTRIBUTES
	private static final String TAG = "BLEXInteractionActivity";
    /**
     * Marks discovery as visible: an indefinite "looking for" snackbar is shown while scanning,
     * then a short result snackbar.
     */
    private static final int SNACKBAR_MODE = 1;
    /**
     * Number of extra status reads allowed after a non-CONFIG_OK result or a failure when retrying
     * is on, so at most four reads happen in all.
     */
    private static final int WIFI_STATUS_CHECK_ATTEMPT_MAX = 3;
    /**
     * Created lazily in discover and then reused, so stopDiscover and cancelBLEActions act on the
     * same instance that is scanning.
     */
    private BlueExtenderBLEDiscover blueExtenderBLEDiscover;
    private BlueExtenderBLEWifiSSID blueExtenderBLEWifiSSID;
    private BlueExtenderBLEWifiPass blueExtenderBLEWifiPass;
    private BlueExtenderBLESigfox blueExtenderBLESigfox;
	private BlueExtenderBLEEraseWifiSettings blueExtenderBLEEraseWifiSettings;
    private BlueExtenderBLEWifiStatus blueExtenderBLEWifiStatus;
    private BlueExtenderBLEWifiScan blueExtenderBLEWifiScan;
	/**
	 * A null name selects the list discovery; a non-null name selects the single named discovery.
	 */
	private String mBlueExtenderName;
	//endregion

	//region PROTECTED ATTRIBUTES
	protected static final int DEFAULT_MODE = 0;

    /**
     * discoverBlueExtender sets the mode back to SNACKBAR_MODE after discoverBlueExtendersInSilent
     * switches it to DEFAULT_MODE.
     */
    protected int discoverViewMode = SNACKBAR_MODE;
	//endregion

	//region PROTECTED METHODS
	@Override
	protected void onPause() {
		super.onPause();
        // Only discovery is stopped when the screen pauses or stops; the status, erase, scan and
        // write tasks are not cancelled here.
        cancelBLEActions();
	}

    @Override
    protected void onStop() {
        super.onStop();
        cancelBLEActions();
    }

    private void cancelBLEActions(){
        if (blueExtenderBLEDiscover != null)
            blueExtenderBLEDiscover.stopDiscover();
    }

	@Override
	protected void useBluetooth() {
		// Only the three actions below are handled. Any other action value does nothing.
		switch(action){
            case BlueExtenderBluetoothManager.DISCOVER_ACTION:
                discover();
                break;
            case BlueExtenderBluetoothManager.WIFI_STATUS_ACTION:
                fetchWifiStatusRequest(false, false);
                break;
            case BlueExtenderBluetoothManager.ERASE_WIFI_SETTINGS_ACTION:
                eraseWifiSettingsRequest();
                break;
		}
	}

    /**
     * Unlike the other entry methods this one leaves discoverViewMode unchanged, so whether
     * snackbars appear follows the mode last set, and it passes false to checkBluetoothEnable.
     */
    protected void discoverBlueExtenderInSilent(String name) {
        action = BlueExtenderBluetoothManager.DISCOVER_ACTION;
        mBlueExtenderName = name;
        checkBluetoothEnable(false);
    }

	protected void discoverBlueExtender(String name) {
		action = BlueExtenderBluetoothManager.DISCOVER_ACTION;
		mBlueExtenderName = name;
		discoverViewMode = SNACKBAR_MODE;
		checkBluetoothEnable(true);
	}

    /**
     * This clears mBlueExtenderName, so discover() lists all extenders even after a named
     * discovery.
     */
    protected void discoverBlueExtendersInSilent() {
        action = BlueExtenderBluetoothManager.DISCOVER_ACTION;
        mBlueExtenderName = null;
        discoverViewMode = DEFAULT_MODE;
        checkBluetoothEnable(true);
    }
	
	/**
	 * Reads the mode when discovery starts to decide on the progress snackbar; the result
	 * callbacks read discoverViewMode again when they run, so a mode change in between affects
	 * only the result snackbar.
	 */
	protected void discover() {
        //region DISCOVER
        final Snackbar snackbar;
        if (discoverViewMode == SNACKBAR_MODE) {
            snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_looking_for),
                    Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            snackbar.show();
        } else {
            // A null snackbar means silent mode; every callback checks for null before dismissing
            // it.
            snackbar = null;
        }
        if (blueExtenderBLEDiscover == null) {
            blueExtenderBLEDiscover = BlueExtenderBLEDiscover.createInstance();
        }

        if (mBlueExtenderName == null) {
            discoverBlueExtenders(snackbar);

        }else{
            discoverBlueExtender(snackbar);
        }

        //endregion
	}

    /**
     * Discovers the single extender named by mBlueExtenderName. Callbacks are attached first and
     * the scan is started only on the last line. Success shows a primary-colour "nearby" snackbar,
     * failure a red "not nearby" one, and each then calls its hook.
     */
    private void discoverBlueExtender(final Snackbar finalSnackbar) {
        blueExtenderBLEDiscover
                .discoverBlueExtenderPromise(mBlueExtenderName)
                .done(new DoneCallback<BLEBlueExtenderResult>() {
                    @Override
                    public void onDone(BLEBlueExtenderResult result) {

                        if (finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                        if (discoverViewMode == SNACKBAR_MODE) {
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_nearby),
                                    Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                            snackbar.show();
                        }

                        onBlueExtenderDiscoverSuccess();
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError result) {

                        if (finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                        if (discoverViewMode == SNACKBAR_MODE) {
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_not_nearby),
                                    Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red_cancel));
                            snackbar.show();
                        }

                        onBlueExtenderDiscoverFailed();

                    }
                })
                .progress(new ProgressCallback<BlueBLEProgress>() {
                    @Override
                    public void onProgress(BlueBLEProgress progress) {
                        // A STOP_DISCOVER progress event closes the "looking for" snackbar before
                        // done or fail arrives; the later dismiss in those callbacks then repeats
                        // on the same snackbar.
                        if (progress == BlueBLEProgress.STOP_DISCOVER && finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                    }
                });

        blueExtenderBLEDiscover.discoverBlueExtender();
    }

    /**
     * Same flow as the named discovery, but the promise resolves with a list of results that is
     * handed unchanged to onBlueExtendersDiscoverSuccess.
     */
    private void discoverBlueExtenders(final Snackbar finalSnackbar) {
        blueExtenderBLEDiscover
                .discoverBlueExtendersPromise()
                .done(new DoneCallback<ArrayList<BLEBlueExtenderResult>>() {
                    @Override
                    public void onDone(ArrayList<BLEBlueExtenderResult> result) {

                        if (finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                        if (discoverViewMode == SNACKBAR_MODE) {
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_nearby),
                                    Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                            snackbar.show();
                        }

                        onBlueExtendersDiscoverSuccess(result);
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError result) {

                        if (finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                        if (discoverViewMode == SNACKBAR_MODE) {
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_not_nearby),
                                    Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red_cancel));
                            snackbar.show();
                        }

                        onBlueExtendersDiscoverFailed();
                    }
                })
                .progress(new ProgressCallback<BlueBLEProgress>() {
                    @Override
                    public void onProgress(BlueBLEProgress progress) {
                        if (progress == BlueBLEProgress.STOP_DISCOVER && finalSnackbar != null) {
                            finalSnackbar.dismiss();
                        }
                    }
                });

        blueExtenderBLEDiscover.discoverBlueExtenders();
    }

    /**
     * Empty discovery hooks; the list variants follow discoverBlueExtenders and the single
     * variants follow the named discovery.
     */
    protected void onBlueExtendersDiscoverFailed(){}

    protected void onBlueExtenderDiscoverSuccess() {}

	protected void onBlueExtenderDiscoverFailed() {}

    protected void onBlueExtendersDiscoverSuccess(ArrayList<BLEBlueExtenderResult> results) {}

	/**
	 * Has no effect until discover has created the discovery object.
	 */
	protected void stopDiscover(){
		if (blueExtenderBLEDiscover != null)
			blueExtenderBLEDiscover.stopDiscover();
	}

	/**
	 * Only records the action; the erase request itself runs from useBluetooth through
	 * eraseWifiSettingsRequest.
	 */
	protected void eraseWifiSettings() {
		action = BlueExtenderBluetoothManager.ERASE_WIFI_SETTINGS_ACTION;
		checkBluetoothEnable(true);
	}

	protected void eraseWifiSettingsRequest() {

		//region ERASE_WI-Fi
		final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_reset), Snackbar.LENGTH_INDEFINITE);
		View sbView = snackbar.getView();
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
		sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
		snackbar.show();
		// A new erase task replaces the field on every call. Any erase object made earlier by
		// setWifiConfig is dropped here, along with the callbacks attached to it.
		blueExtenderBLEEraseWifiSettings = BlueExtenderBLEEraseWifiSettings.createInstance();

		blueExtenderBLEEraseWifiSettings.wifiErasePromise()
				.done(new DoneCallback<Boolean>() {
					@Override
					public void onDone(Boolean result) {
						Log.d(TAG, "Erase Wi-Fi settings Done");
						if (snackbar != null)
							snackbar.dismiss();

						onBlueExtenderEraseWifiSettingsDone();
					}
				})
				.fail(new FailCallback<BlueExtenderBLEError>() {
					@Override
					public void onFail(BlueExtenderBLEError result) {
						Log.d(TAG, "Erase Wi-Fi settings Fail");
						if (snackbar != null)
							snackbar.dismiss();

						onBlueExtenderEraseWifiSettingsFail(result);
					}
				});

		// The indefinite snackbar stays until the erase promise resolves or rejects, since done
		// and fail both dismiss it.
		blueExtenderBLEEraseWifiSettings.eraseWifiSettings(true);


		//endregion
	}

    /**
     * Runs directly without setting action or calling checkBluetoothEnable, and builds a new scan
     * task on each call. Results are logged through toString before reaching the hook.
     */
    protected void scanWfi(){
        blueExtenderBLEWifiScan = BlueExtenderBLEWifiScan.createInstance();
        blueExtenderBLEWifiScan.scanWifiRecordPromise()
                .done(new DoneCallback<ArrayList<WifiScanResponse>>() {
                    @Override
                    public void onDone(ArrayList<WifiScanResponse> result) {
                        Log.d("Wi-Fi Scan Done", result.toString());
                        onBlueExtenderScanWifiDone(result);
                    }
                })
                .fail(new FailCallback<BlueExtenderBLEError>() {
                    @Override
                    public void onFail(BlueExtenderBLEError result) {
                        onBlueExtenderScanWifiFailed(result);
                    }
                });

        blueExtenderBLEWifiScan.scanWifiRecord(true);
    }

	//region FETCH WIFI STATUS
	protected void fetchWifiStatus() {
		action = BlueExtenderBluetoothManager.WIFI_STATUS_ACTION;
		checkBluetoothEnable(true);
	}

	/**
	 * Counts retries of the status read. Only setWifiConfig resets it to zero, so a later retrying
	 * read starts from the count left by the previous configuration.
	 */
	private int wifiStatusCheckAttempt = 0;

	/**
	 * With isRestartIfNeeded false, one read is made and its result or error goes straight to the
	 * done or fail hook. With it true, only CONFIG_OK ends the loop early; any other status or any
	 * error goes to updateWifiStatusCheckAttempt. isSilent only controls whether the "checking
	 * status" snackbar is shown and dismissed.
	 */
	protected void fetchWifiStatusRequest(final boolean isSilent, final boolean isRestartIfNeeded) {
		final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.MyBlueExtender_ble_checking_status), Snackbar.LENGTH_INDEFINITE);
		View sbView = snackbar.getView();
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
		sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
		if (!isSilent)
			snackbar.show();
		// Each call, retries included, builds a fresh status task and a fresh snackbar.
		blueExtenderBLEWifiStatus = BlueExtenderBLEWifiStatus.createInstance();

		blueExtenderBLEWifiStatus.wifiStatusPromise()
				.done(new DoneCallback<WifiStatus>() {
					@Override
					public void onDone(WifiStatus result) {
                        if (isRestartIfNeeded) {
							if (result == WifiStatus.CONFIG_OK) {
								if (snackbar != null && !isSilent)
									snackbar.dismiss();
								onBlueExtenderWifiStatusDone(result);

							} else {

								updateWifiStatusCheckAttempt(isSilent, isRestartIfNeeded);
							}
						} else {

                            if (snackbar != null && !isSilent)
                                snackbar.dismiss();

                            onBlueExtenderWifiStatusDone(result);
                        }
					}
				})
				.fail(new FailCallback<BlueExtenderBLEError>() {
					@Override
					public void onFail(BlueExtenderBLEError result) {
                        if (isRestartIfNeeded) {

							updateWifiStatusCheckAttempt(isSilent, isRestartIfNeeded);

						} else {

                            if (snackbar != null && !isSilent)
                                snackbar.dismiss();

                            onBlueExtenderWifiStatusFail(result);
                        }
					}
				});

		// The task receives the inverse of isRestartIfNeeded, so a retrying read passes false and
		// a single read passes true.
		blueExtenderBLEWifiStatus.readWifiStatus(!isRestartIfNeeded);
	}

	/**
	 * Starting from zero, reads two, three and four run as the counter moves 0→1, 1→2 and 2→3. The
	 * next miss finds 3 not below 3, disconnects the manager and reports WRONG_CONFIG through the
	 * done hook, not the fail hook.
	 */
	private void updateWifiStatusCheckAttempt(boolean isSilent, boolean isRestartIfNeeded){

		if (wifiStatusCheckAttempt < WIFI_STATUS_CHECK_ATTEMPT_MAX) {
			wifiStatusCheckAttempt++;
			fetchWifiStatusRequest(isSilent, isRestartIfNeeded);
		} else {
			BlueExtenderBluetoothManager.getInstance(this).disconnect();
			onBlueExtenderWifiStatusDone(WifiStatus.WRONG_CONFIG);
		}
	}

	protected void onBlueExtenderWifiStatusDone(WifiStatus result) {}

	protected void onBlueExtenderWifiStatusFail(BlueExtenderBLEError result) {}

	protected void onBlueExtenderScanWifiDone(ArrayList<WifiScanResponse> result){}

    protected void onBlueExtenderScanWifiFailed(BlueExtenderBLEError result) {
    }

    //endregion

	//endregion

	//region WIFI SETTINGS PROMISES

	private String mSSID;
	private String mPass;

	/**
	 * Starts the configuration chain. Erase done waits 6 s and then writes the SSID; SSID done
	 * writes the password; password done writes the Sigfox id; Sigfox done runs a silent, retrying
	 * status read. It does not go through action or checkBluetoothEnable.
	 */
	protected void setWifiConfig(String ssid, String pass) {


		// Resets the counter so the status read that ends this chain gets its full three retries.
		wifiStatusCheckAttempt = 0;

		// Kept in fields because the SSID and password are written later from callbacks, after the
		// delay and after the SSID write.
		mSSID = ssid;
		mPass = pass;
		// All four tasks must exist before the erase starts, because each done callback calls the
		// next task through its field; creating the erase task last leaves its field holding the
		// instance started below.
		createSSIDPromise();
		createPassPromise();
		createSigfoxPromise();
		createEraseWifiPromise();
		blueExtenderBLEEraseWifiSettings.eraseWifiSettings(true);

	}


	/**
	 * An erase failure is reported through onBlueExtenderWriteSSIDFail; no erase hook is called on
	 * this path.
	 */
	private void createEraseWifiPromise() {
		blueExtenderBLEEraseWifiSettings = BlueExtenderBLEEraseWifiSettings.createInstance();
		blueExtenderBLEEraseWifiSettings.wifiErasePromise()
				.done(new DoneCallback<Boolean>() {
					@Override
					public void onDone(Boolean result) {
						// Write the SSID 6 seconds after the erase completed

						Handler handler = new Handler(Looper.getMainLooper());
						// The Handler is bound to the main looper and is not stored, so the
						// delayed SSID write runs on the main thread and nothing here can cancel
						// it. It still runs if the screen is paused within the 6000 ms.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								blueExtenderBLEWifiSSID.writeWifiSSID(mSSID, false);
							}
						}, 6000);

					}
				})
				.fail(new FailCallback<BlueExtenderBLEError>() {
					@Override
					public void onFail(BlueExtenderBLEError result) {
						onBlueExtenderWriteSSIDFail(result);
					}
				});

	}

	/**
	 * On success it calls the SSID hook first and then writes mPass through the password task made
	 * by createPassPromise.
	 */
	private void createSSIDPromise() {
		blueExtenderBLEWifiSSID = BlueExtenderBLEWifiSSID.createInstance();
		blueExtenderBLEWifiSSID.wifiSSIDPromise()
				.done(new DoneCallback<Boolean>() {
					@Override
					public void onDone(Boolean result) {
						onBlueExtenderWriteSSIDDone();
						blueExtenderBLEWifiPass.writeWifiPass(mPass, false);
					}
				})
				.fail(new FailCallback<BlueExtenderBLEError>() {
					@Override
					public void onFail(BlueExtenderBLEError result) {
						onBlueExtenderWriteSSIDFail(result);
					}
				});

	}

	/**
	 * On success it calls the password hook, then writes the current device serial from
	 * BlueDeviceUtils as the Sigfox id.
	 */
	private void createPassPromise() {
		blueExtenderBLEWifiPass = BlueExtenderBLEWifiPass.createInstance();
		blueExtenderBLEWifiPass.wifiPassPromise().done(new DoneCallback<Boolean>() {
			@Override
			public void onDone(Boolean result) {
				onBlueExtenderWritePassDone();
				String serialId = BlueDeviceUtils.getCurrentSerial();
				blueExtenderBLESigfox.writeSigfoxId(serialId, false);
			}
		})
				.fail(new FailCallback<BlueExtenderBLEError>() {
					@Override
					public void onFail(BlueExtenderBLEError result) {
						onBlueExtenderWritePassFail(result);
					}
				});
	}

	/**
	 * The Sigfox write is the last write. Its success starts fetchWifiStatusRequest(true, true),
	 * which runs without a snackbar and retries until CONFIG_OK or the attempt limit.
	 */
	private void createSigfoxPromise() {

		blueExtenderBLESigfox = BlueExtenderBLESigfox.createInstance();
		blueExtenderBLESigfox.sigfoxPromise().done(new DoneCallback<Boolean>() {
			@Override
			public void onDone(Boolean result) {
				onBlueExtenderWriteSigfoxDone();
                fetchWifiStatusRequest(true, true);
			}
		})
				.fail(new FailCallback<BlueExtenderBLEError>() {
					@Override
					public void onFail(BlueExtenderBLEError result) {
						onBlueExtenderWriteSigfoxFail(result);
					}
				});
	}

	//endregion

	//region ON WIFI SETTINGS CONTROLLERS
	protected void onBlueExtenderWriteSSIDDone(){}
	/**
	 * Empty hooks for each step of the configuration chain and for the standalone erase. Each
	 * failure stops the chain, since only done callbacks start the next step.
	 */
	protected void onBlueExtenderWriteSSIDFail(BlueExtenderBLEError result){}
	protected void onBlueExtenderWritePassDone(){}
	protected void onBlueExtenderWritePassFail(BlueExtenderBLEError result){}
	protected void onBlueExtenderWriteSigfoxDone(){}
	protected void onBlueExtenderWriteSigfoxFail(BlueExtenderBLEError result){}
	protected void onBlueExtenderEraseWifiSettingsDone(){}
	protected void onBlueExtenderEraseWifiSettingsFail(BlueExtenderBLEError result){}

    //endregion
}
