/*
 * Scans for a BLE device through BlueBLEManager and settles a jdeferred promise with the first
 * scan result that matches the target. In blue-device mode the target is a result whose serial
 * equals the requested serial; in OTA mode it is a result keyed "OTA Bootloader". Callers first
 * get the promise from discoverDevicePromise(serial), then call discoverDevice(), which starts the
 * scan and a countdown. A match stops the scan and resolves the promise; if the countdown expires
 * first, the scan stops and the promise is rejected. The isScanning flag, the result maps and the
 * deferred are shared between the scan callback, the timer and the public methods.
 */
package com.cysavel.blue.bluetooth.BLETask.base;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.cysavel.blue.R;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;

import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueBLEDiscover
{

	public static final int DISCOVER_BLUE_DEVICES = 0;

	public static final int DISCOVER_OTA_DEVICES = 1;

	public static final int FAST_DISCOVER_TIMEOUT = 0;
	public static final int MEDIUM_DISCOVER_TIMEOUT = 1;
	public static final int SLOW_DISCOVER_TIMEOUT = 2;
	private static final int FAST_TIMEOUT = 10 * 1000;
	private static final int MEDIUM_TIMEOUT = 30 * 1000;
	private static final int SLOW_TIMEOUT = 60 * 1000;


	private static final String TAG = BlueBLEDiscover.class.getSimpleName();

	private boolean isScanning = false;

	private int discoverTimeoutType = FAST_DISCOVER_TIMEOUT;

	String mBlueSerial = null;

	/**
	 * Results already seen in the current scan, keyed by serial or by name, so each key is
	 * examined once per scan.
	 */
	HashMap<String, BlueBLEManager.BLEResult> listDevices = new HashMap<>();

	HashMap<String, BlueBLEManager.BLEResult> detectDevice = new HashMap<>();

	Context context;

	Deferred deferredDiscover = new DeferredObject();

	Promise promiseDiscover = deferredDiscover.promise();

	CountDownTimer countDownTimer;

	private int discoverDeviceType;

	public BlueBLEDiscover(Context context)
	{
		this.context = context;
	}

	private BlueBLEDiscover()
	{
	}

	public Promise<BlueBLEManager.BLEResult, Exception, BlueBLEProgress> discoverDevicePromise(String serial)
	{
		// While a scan runs, the current promise is returned unchanged and the serial is not
		// replaced, so a second caller joins the running search.
		if (!isScanning)
		{
			this.mBlueSerial = serial;
			deferredDiscover = new DeferredObject();
			promiseDiscover = deferredDiscover.promise();
		}
		return promiseDiscover;
	}

	private BlueBLEManager.onResultCallBack mCallBack = new BlueBLEManager.onResultCallBack()
	{
		@Override
		public void onScanResult(BlueBLEManager.BLEResult result)
		{
			String name = null;

			// The key is the serial when present, otherwise the name; any exception leaves it
			// null, and HashMap accepts a null key.
			try
			{
				if (result.getSerial() != null)
				{
					name = result.getSerial();
				}
				else
				{
					name = result.getName();
				}
			}
			catch (Exception e) {
			}

			if (listDevices.get(name) == null)
			{
				listDevices.put(name, result);
				Log.d(TAG, result.toString());

				switch (discoverDeviceType) {
					case DISCOVER_BLUE_DEVICES:
						if (result.getSerial() != null && result.getSerial().equals(mBlueSerial))
						{
							detectDevice.put(name, result);
							// The scan is stopped before resolving: stopDiscover cancels the
							// timer, so the timeout cannot reject an already resolved promise, and
							// STOP_DISCOVER is sent while the promise is still pending.
							stopDiscover();
							deferredDiscover.resolve(result);
						}
						break;
					case DISCOVER_OTA_DEVICES:
						// Compares the key, so a result that has a serial is matched on its serial
						// rather than its name.
						if (name != null && name.equalsIgnoreCase("OTA Bootloader"))
						{
							detectDevice.put(name, result);
							stopDiscover();
							deferredDiscover.resolve(result);
						}
						break;
				}
			}
		}
	};

	public void discoverDevice()
	{
		if(!isScanning)
		{
			// Progress is sent before the scan starts, so listeners attached to the promise
			// beforehand see DISCOVER first.
			deferredDiscover.notify(BlueBLEProgress.DISCOVER);
			Log.d(TAG, "Looking for blue  : " + mBlueSerial);
			clean();
			isScanning = true;
			// The context is cast to Activity, so this class must be built with an Activity or
			// this cast throws ClassCastException.
			BlueBLEManager.getInstance().discoverDevices((Activity) context, "F3300001-F0A2-9B06-0C59-1BC4763B5C00", mCallBack);

			int timeout = FAST_TIMEOUT;

			// An unknown type keeps the 10 s default; SLOW gives 60,000 ms, which logs a tick
			// about every second from 59 down.
			switch (discoverTimeoutType)
			{
				case MEDIUM_DISCOVER_TIMEOUT:
					timeout = MEDIUM_TIMEOUT;
					break;
				case SLOW_DISCOVER_TIMEOUT:
					timeout = SLOW_TIMEOUT;
					break;
				case FAST_DISCOVER_TIMEOUT:
					timeout = FAST_TIMEOUT;
					break;
			}


			countDownTimer = new CountDownTimer(timeout, 1000)
			{
				public void onTick(long millisUntilFinished)
				{
					Log.d(TAG, "seconds remaining: " + millisUntilFinished / 1000);
				}

				public void onFinish()
				{
					Log.d(TAG, "End of scanning!");
					stopDiscover();
					// This runs only if no match cancelled the timer first.
					deferredDiscover.reject(new Exception(context.getString(R.string.no_blue_found)));
				}
			};
			countDownTimer.start();
		}
	}

	public void stopDiscover()
	{
		// A settled jdeferred object does not accept progress, so STOP_DISCOVER is sent only while
		// the promise is pending.
		if(deferredDiscover.isPending())
		{
			deferredDiscover.notify(BlueBLEProgress.STOP_DISCOVER);
		}
		clean();
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		BlueBLEManager.getInstance().stopScan(mCallBack);
	}

	private void clean()
	{
		isScanning = false;
		// New maps mean devices seen in an earlier scan are examined again in the next one.
		listDevices = new HashMap<>();
		detectDevice = new HashMap<>();
	}

	public boolean isScanning()
	{
		return isScanning;
	}

	public void setDiscoverTimeoutType(int discoverTimeoutType)
	{
		this.discoverTimeoutType = discoverTimeoutType;
	}

	public void setDiscoverDeviceType(int discoverDeviceType)
	{
		this.discoverDeviceType = discoverDeviceType;
	}

	public int getDiscoverDeviceType()
	{
		return discoverDeviceType;
	}
}
