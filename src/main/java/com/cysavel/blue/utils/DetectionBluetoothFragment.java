/*
 * Base fragment that checks, before any Bluetooth work, that the adapter is on, that location
 * permission is granted and that location is turned on. Control runs from checkBluetoothEnable
 * through an optional enable request (answered in onActivityResult) to checkLocalisationEnable.
 * That step may request permissions (answered in onRequestPermissionsResult) or show the Play
 * services settings dialog. Each path ends in onPermissionGiven, which calls a subclass hook.
 * isDisplayAlert chooses between prompting the user and only reading the current state. The two
 * enable flags carry the state across these callbacks.
 */
package com.cysavel.blue.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public abstract class DetectionBluetoothFragment extends Fragment
{
	private String TAG = "BluetoothDetectionAct";

	/**
	 * These three request codes are distinct so that the result callbacks can tell apart the
	 * Bluetooth, permission and location-settings replies.
	 */
	private static final int REQUEST_ENABLE_BT = 8;

	private static final int REQUEST_LOCATION_PERMISSION = 7;

	private static final int REQUEST_ENABLE_LOCATION = 9;

	/**
	 * Set by the one-argument checkBluetoothEnable and kept for later calls of the no-argument
	 * form. The default is to prompt.
	 */
	private boolean isDisplayAlert = true;
	private boolean isBluetoothEnable = false;
	private boolean isLocationEnable = false;


	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Stops any discovery on the adapter when the fragment stops. The adapter is known only after
	 * checkBluetoothEnable has run once.
	 */
	@Override
    public void onStop()
	{
		super.onStop();
		if (mBluetoothAdapter != null)
		{
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	public void checkBluetoothEnable(boolean isDisplayAlert)
	{
		this.isDisplayAlert = isDisplayAlert;
		checkBluetoothEnable();
	}

	/**
	 * Below API 18 only bluetoothNotCompatible is called. When no activity is attached, nothing
	 * happens and no hook runs. A null adapter, meaning no Bluetooth hardware, is handled like a
	 * disabled one.
	 */
	public void checkBluetoothEnable()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			if (getActivity() != null)
			{
				BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();
				if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
				{
					isBluetoothEnable = true;
					checkLocalisationEnable();

				}
				else
				{
					if (isDisplayAlert)
					{
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// The user's answer returns to onActivityResult under REQUEST_ENABLE_BT.
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
					else
					{
						// isBluetoothEnable is false here, so the chain ends in
						// bluetoothIsDisable.
						isBluetoothEnable = false;
						checkLocalisationEnable();
					}
				}
			}
		}
		else
		{
			bluetoothNotCompatible();
		}
	}


	/**
	 * In prompting mode, a missing permission leads to a permission request and location turned
	 * off leads to the settings dialog; each result resumes the flow later. In silent mode, both
	 * location checks are folded into one flag and reported at once. isLocationPermissionGiven is
	 * true below API 23, so the request branch is reached only where requestPermissions exists.
	 */
	private void checkLocalisationEnable()
	{
		if(isDisplayAlert){
			if(isLocationPermissionGiven()){
				if(isLocationEnabled()){
					isLocationEnable = true;
					onPermissionGiven();
				}else{
					displayLocationSettingsRequest();
				}
			}else{
				// Required to ask location permission for the scanner.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
				}
			}

		}else{
			isLocationEnable = isLocationEnabled() && isLocationPermissionGiven();
			onPermissionGiven();
		}
	}

	/**
	 * Either the coarse or the fine grant is enough. Below API 23 permissions are granted at
	 * install, so the check returns true.
	 */
	private boolean isLocationPermissionGiven() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}




	/**
	 * A refused Bluetooth request still goes on to the location check. onPermissionGiven then
	 * reports disabled because isBluetoothEnable is false.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case REQUEST_ENABLE_BT:
				isBluetoothEnable = resultCode == Activity.RESULT_OK;
				checkLocalisationEnable();
				break;

			case REQUEST_ENABLE_LOCATION:
				isLocationEnable = resultCode == Activity.RESULT_OK;
				onPermissionGiven();
				break;

			default:
				break;
		}

		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every returned grant must be granted. An empty grantResults array leaves
        // locationAccepted true, so the location setting is checked next.
        Boolean locationAccepted = true;
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        locationAccepted = false;
                        break;
                    }
                }
                if (locationAccepted) {
                    if(isLocationEnabled()){
                        isLocationEnable = true;
                        onPermissionGiven();
                    }else{
                        displayLocationSettingsRequest();
                    }
                } else {
                    isLocationEnable = false;
                    onPermissionGiven();
                }
				break;
        }
    }


	/**
	 * From API 19 the location mode setting is read, and a missing setting counts as off. Older
	 * versions read the list of allowed providers, and a null or empty list counts as off.
	 */
	@SuppressWarnings("deprecation")
	public boolean isLocationEnabled() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int locationMode = Settings.Secure.LOCATION_MODE_OFF;
			try {
				locationMode = Settings.Secure.getInt(getActivity().getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		}else{
			String locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * Connects a Play services client and asks whether the settings allow a high-accuracy location
	 * request. The client is disconnected in the callback. Status codes other than the three
	 * handled ones reach no hook.
	 */
	private void displayLocationSettingsRequest() {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).build();


		googleApiClient.connect();
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						Log.d(TAG, "All location settings are satisfied.");
						isLocationEnable = true;
						onPermissionGiven();
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						Log.d(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

						try {
							// The dialog's answer is delivered under REQUEST_ENABLE_LOCATION.
							status.startResolutionForResult(getActivity(), REQUEST_ENABLE_LOCATION);
						} catch (IntentSender.SendIntentException e) {
							Log.d(TAG, "PendingIntent unable to execute request.");
							isLocationEnable = false;
							onPermissionGiven();
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Log.d(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
						isLocationEnable = false;
						onPermissionGiven();
						break;
				}
				googleApiClient.disconnect();
			}
		});
	}


	/**
	 * Both flags must be true. Prompting mode then calls useBluetooth and silent mode calls
	 * bluetoothIsEnable. Any other case calls bluetoothIsDisable, whichever mode is set.
	 */
	private void onPermissionGiven(){
		if(isBluetoothEnable && isLocationEnable){
			if (isDisplayAlert)
			{
				useBluetooth();
			}
			else
			{
				bluetoothIsEnable();
			}
		}else{
			bluetoothIsDisable();
		}
	}


	protected abstract void useBluetooth();

	protected abstract void bluetoothIsEnable();

	protected abstract void bluetoothIsDisable();

	/**
	 * Called only below API 18, before any flag is set.
	 */
	protected abstract void bluetoothNotCompatible();

    /**
     * Reflects the last finished check and is false before any check has run.
     */
    public boolean isBluetoothEnable() {
        return isBluetoothEnable && isLocationEnable;
    }
}
