/*
 * Reports whether the device has a connected active network, both on demand through the static
 * check and, as a registered receiver, in one debug log line per connectivity broadcast.
 */
package com.cysavel.blue.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Connectivity helper. isOnline is checked before every API call and before a social login.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline rather than throwing.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "connectivity changed, online: " + isOnline(context));
    }
}
