package com.cysavel.blue;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Application entry point. Keeps the application context for the helpers that have no other
 * context (preferences, API managers, BLE managers) and starts the SDKs the screens rely on.
 */
public class BlueApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The login screen registers a Facebook callback in its onCreate, which needs the SDK
        // initialised with the application id of the manifest.
        FacebookSdk.sdkInitialize(context);
    }

    public static Context getAppContext() {
        return context;
    }

    public static BluetoothManager getBluetoothManager() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
