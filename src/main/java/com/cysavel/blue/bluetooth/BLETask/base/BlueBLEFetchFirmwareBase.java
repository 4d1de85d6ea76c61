/*
 * Base class for reading the firmware list from a device over BLE. The concrete subclass is chosen
 * by device version, and the subclass does the actual reading once services are discovered. A
 * caller first gets a promise from fetchFirmwaresPromise(serial, address), then calls
 * discoverAndFetchFirmwares. That method connects straight away when an address is known;
 * otherwise it runs BlueBLEDiscover with the slow timeout and connects to the address it finds.
 * Connecting registers a connection listener and starts a 30 s connection countdown. Once the
 * device connects, that countdown is swapped for a 30 s fetch countdown. If either countdown
 * expires while the promise is still pending, the promise is rejected.
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.bluetooth.BLETask.blueV1.BlueV1BLEFetchFirmware;
import com.cysavel.blue.bluetooth.BLETask.blueconnect.BlueConnectV1BLEFetchFirmware;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.models.Firmware;

import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public abstract class BlueBLEFetchFirmwareBase
{
	private static final String TAG = BlueBLEFetchFirmwareBase.class.getSimpleName();
	private CountDownTimer mConnexionCountdown;
	private CountDownTimer mFetchFirmwareCountdown;

	private String mAddress;

	private boolean mConnecting;

	private boolean mConnected;

	private String mBlueSerial;

	protected Context context;

	/**
	 * Nothing in this class assigns this field; discoverAndFetchFirmwares, clean and stop
	 * dereference it, so it must be set first.
	 */
	protected BlueBLEDiscover blueBLEDiscover;

	protected Deferred deferred = new DeferredObject();

	private Promise promise = deferred.promise();

	/**
	 * Returns null for any device version other than the two handled here.
	 */
	public static final BlueBLEFetchFirmwareBase createInstance(Context c)
	{
		switch (BlueDeviceUtils.getBlueVersion())
		{
			case BlueDeviceUtils.BLUE_V1:
				return new BlueV1BLEFetchFirmware(c);
			case BlueDeviceUtils.BLUE_CONNECT_V1:
				return new BlueConnectV1BLEFetchFirmware(c);
		}
		return null;
	}

	private BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener()
	{
		@Override
		@SuppressLint("LongLogTag")
		public void onConnectionStateDisconnected(BlueBLEManager.BLEResult result)
		{
			Log.d(TAG, "onConnectionStateDisconnected");
			mConnected = false;
		}

		@Override
		@SuppressLint("LongLogTag")
		public void onConnectionStateConnected(BlueBLEManager.BLEResult result)
		{
			Log.d(TAG, "onConnectionStateConnected");
			mConnected = true;
			// Connecting is done, so the connection timeout is replaced by the fetch timeout; the
			// fetch timeout then covers the wait for services and the subclass work.
			stopConnexionCountdown();
			startFetchFirmwareCountdown();
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(deferred.isPending())
					{
						deferred.notify(BlueBLEProgress.FIRMWARES_FETCHING);
					}
				}
			});
		}

		@Override
		@SuppressLint("LongLogTag")
		public void onServicesDiscovered()
		{
			Log.d(TAG, "onServicesDiscovered");
			servicesDiscovered();
		}
	};


	protected abstract void servicesDiscovered();

	public Promise<List<Firmware>, Exception, BlueBLEProgress> fetchFirmwaresPromise(String serial, String address)
	{
		// A new deferred is created on each call, so callers holding an earlier promise receive no
		// further events from this run.
		deferred = new DeferredObject();
		promise = deferred.promise();
		mBlueSerial = serial;
		mAddress = address;
		return promise;
	}

	public void discoverAndFetchFirmwares()
	{
		// A known address skips discovery entirely.
		if (mAddress != null)
		{
			fetchFirmwares();
		}
		else if(!blueBLEDiscover.isScanning())
		{
			// Callbacks are attached before discoverDevice is called, so the DISCOVER progress it
			// sends at start reaches the forwarding callback below.
			blueBLEDiscover.discoverDevicePromise(mBlueSerial).then(new DoneCallback<BlueBLEManager.BLEResult>()
			{
				@Override
				public void onDone(BlueBLEManager.BLEResult result)
				{
					mAddress = result.getDevice().getAddress();
					fetchFirmwares();
				}
			}).fail(new FailCallback<Exception>()
			{
				@Override
				public void onFail(Exception result)
				{
					// A discovery failure is only reported as progress; this promise stays pending
					// and is not rejected here.
					if(deferred.isPending())
					{
						deferred.notify(BlueBLEProgress.DISCOVER_FAILED);
					}
				}
			}).progress(new ProgressCallback<BlueBLEProgress>()
			{
				@Override
				public void onProgress(BlueBLEProgress progress)
				{
					// Only DISCOVER is forwarded; STOP_DISCOVER from the scanner is not passed on.
					switch (progress)
					{
						case DISCOVER:
							if(deferred.isPending())
							{
								deferred.notify(BlueBLEProgress.DISCOVER);
							}
							break;
					}
				}
			});

			// A 60 s scan window.
			blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
			blueBLEDiscover.discoverDevice();
		}
	}

	protected void fetchFirmwares()
	{
		// The listener is added before connecting so that the connected and services callbacks are
		// not missed.
		BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
		connect();
	}

	@SuppressLint("LongLogTag")
	private void connect()
	{
		startConnexionCountdown();
		deferred.notify(BlueBLEProgress.CONNEXION);
		mConnecting = true;
		Log.d(TAG, "Connecting to device : " + mAddress);
		BlueBLEManager.getInstance().connect(mAddress, context);
	}

	/**
	 * Unlike stop, this also removes the listener and clears the address, so the next run
	 * rediscovers the device unless a new address is given.
	 */
	protected void clean()
	{
		blueBLEDiscover.stopDiscover();
		BlueBLEManager.getInstance().disconnect();
		BlueBLEManager.getInstance().close();
		BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
		mAddress = null;
		mConnecting = false;
		stopConnexionCountdown();
		stopFetchFirmwareCountdown();
	}

	public void stop()
	{
		// Disconnects only while connected; the listener stays registered and the address is kept.
		if (mConnected)
		{
			BlueBLEManager.getInstance().disconnect();
		}

		blueBLEDiscover.stopDiscover();
		BlueBLEManager.getInstance().close();
		stopConnexionCountdown();
		stopFetchFirmwareCountdown();
	}

	public void cancel()
	{
		clean();
	}


	protected void startConnexionCountdown()
	{
		// CountDownTimer delivers callbacks on the looper of the thread that creates it, so it is
		// created on the main looper. The field is only assigned once the posted runnable runs,
		// which is why the stops are posted too.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// 30,000 ms total with a tick each 1,000 ms; the timeout rejects only a promise
				// that is still pending.
				mConnexionCountdown = new CountDownTimer(30 * 1000, 1000)
				{
					public void onTick(long millisUntilFinished)
					{
						Log.d(TAG, "Connexion seconds remaining: " + millisUntilFinished / 1000);
					}

					public void onFinish()
					{
						if(deferred.isPending())
						{
							deferred.reject(new Exception("Cannot connect to device"));
						}
					}
				};
				mConnexionCountdown.start();
			}
		});
	}

	protected void stopConnexionCountdown()
	{
		// Posted like the start, so a timer whose creation is still queued is cancelled too.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mConnexionCountdown != null)
				{
					mConnexionCountdown.cancel();
				}
			}
		});
	}

	protected void startFetchFirmwareCountdown()
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Same 30 s window, started once the device connects.
				mFetchFirmwareCountdown = new CountDownTimer(30 * 1000, 1000)
				{
					public void onTick(long millisUntilFinished)
					{
						Log.d(TAG, "Fetch firmware seconds remaining: " + millisUntilFinished / 1000);
					}

					public void onFinish()
					{
						if(deferred.isPending())
						{
							deferred.reject(new Exception("Cannot fetch firmware"));
						}
					}
				};
				mFetchFirmwareCountdown.start();
			}
		});
	}

	protected void stopFetchFirmwareCountdown()
	{
		// Posted like the start, so a timer whose creation is still queued is cancelled too.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mFetchFirmwareCountdown != null)
				{
					mFetchFirmwareCountdown.cancel();
				}
			}
		});
	}
}
