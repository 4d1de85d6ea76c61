/*
 * Connects to a device over BLE and asks a flash-settings service to put it into sleep mode,
 * reporting the outcome through a jdeferred promise. A caller first gets the promise from
 * putBlueInSleepModePromise(serial, address), then calls discoverAndPutBlueInSleepMode. That
 * method connects directly when an address is known, or discovers the device with the slow timeout
 * first. Before connecting, the service instance and a connection listener are registered. When
 * services are discovered, the service's request runs, and its result resolves or rejects the
 * promise after the connection is torn down. The isTaskFinished flag separates the disconnect that
 * follows success from an unexpected one, which rejects.
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.base.BLEFlashSettingsServiceBase;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueBLESleepMode
{
	private static final String TAG = "SleepMode";
	private String mAddress = null;

	private boolean mConnecting = false;

	private boolean mConnected = false;

	private String mBlueSerial;

    private BlueBLEDiscover blueBLEDiscover;

    Context context;

    CountDownTimer countDownTimer;

    Deferred deferred = new DeferredObject();

    Promise promise = deferred.promise();

	/**
	 * Set to true only after the service reports success; reset for each new promise.
	 */
	private boolean isTaskFinished = false;

	private BLEFlashSettingsServiceBase sleepModeService;
	// Constructor
	public BlueBLESleepMode(Context context)
	{
		this.context = context;
        blueBLEDiscover = new BlueBLEDiscover(context);
	}

	private BlueBLESleepMode()
	{ }

	public Promise<Boolean, Exception, BlueBLEProgress> putBlueInSleepModePromise(String serial, String address)
	{
		deferred = new DeferredObject();
		promise = deferred.promise();
		// The flag is reset, so a disconnect in this run is treated as a failure until the service
		// succeeds.
		isTaskFinished = false;
		mBlueSerial = serial;
		mAddress = address;
		return promise;
	}

	public void discoverAndPutBlueInSleepMode()
	{
		if (mAddress != null)
		{
			putBlueInSleepMode();
		}
        else if(!blueBLEDiscover.isScanning())
		{
            // The timeout is set before discoverDevice reads it, which gives a 60 s scan window.
            blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
            // Callbacks are attached before the scan starts, so the initial DISCOVER progress is
            // forwarded.
            blueBLEDiscover.discoverDevicePromise(mBlueSerial).then(new DoneCallback<BlueBLEManager.BLEResult>() {
                @Override
                public void onDone(BlueBLEManager.BLEResult result) {
                    mAddress = result.getDevice().getAddress();
                    putBlueInSleepMode();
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
            blueBLEDiscover.discoverDevice();
		}
	}

	private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener()
	{
		@Override
		public void onConnectionStateDisconnected(BlueBLEManager.BLEResult result)
		{
			Log.d(TAG, "onConnectionStateDisconnected");
			mConnected = false;
			// An unexpected disconnect tears down and rejects with a null value, so fail callbacks
			// receive null rather than an exception.
			if(!isTaskFinished)
			{
				clean();
				deferred.reject(null);
			}
		}

		@Override
		public void onConnectionStateConnected(BlueBLEManager.BLEResult result)
		{
			Log.d(TAG, "onConnectionStateConnected");
			mConnected = true;
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (deferred.isPending())
					{
						deferred.notify(BlueBLEProgress.SLEEP_MODE_IN_PROGRESS);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered()
		{
			Log.d(TAG, "onServicesDiscovered");
			// The service instance registered in putBlueInSleepMode performs the request on the
			// connected device.
			sleepModeService.putBlueInSleepMode().done(new DoneCallback<Boolean>()
			{
				@Override
				public void onDone(Boolean result)
				{
					// The flag is set before clean, so the disconnect that clean causes does not
					// reject the already successful task.
					isTaskFinished = true;
					clean();
					deferred.resolve(result);
				}
			}).fail(new FailCallback<Exception>()
			{
				@Override
				public void onFail(Exception result)
				{
					clean();
					deferred.reject(result);
				}
			});
		}
	};

	private void putBlueInSleepMode()
	{
		// A new service instance is made for each run and registered before connecting, so it is
		// in place when services are discovered; clean unregisters that same instance.
		sleepModeService = BLEFlashSettingsServiceBase.createInstance();
		BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
		BlueBLEManager.getInstance().registeredServiceProvider(sleepModeService);
		connect();
	}

	private void clean()
	{
		BlueBLEManager.getInstance().disconnect();
		BlueBLEManager.getInstance().close();
		BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
		BlueBLEManager.getInstance().unregisteredServiceProvider(sleepModeService);
		// Clearing the address makes the next run discover again unless a new address is supplied.
		mAddress = null;
		mConnecting = false;
	}

	private void connect()
	{
		deferred.notify(BlueBLEProgress.CONNEXION);
		mConnecting = true;
		Log.d("BLE", "Connecting to device : " + mAddress);
		BlueBLEManager.getInstance().connect(mAddress, context);
	}

	public void stop()
	{
		// Disconnects only if connected, and leaves the listener and service registered; cancel
		// adds clean to remove them.
		if (mConnected)
		{
			BlueBLEManager.getInstance().disconnect();
		}

		blueBLEDiscover.stopDiscover();
		BlueBLEManager.getInstance().close();
	}

	public void cancel()
	{
		stop();
		clean();
	}
}
