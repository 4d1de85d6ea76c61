package com.cysavel.blue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jdeferred.Promise;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's background API calls, whose callbacks post to the main looper.
 */
@SuppressWarnings("unchecked")
public final class TestSupport {

    private TestSupport() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Like until, but lets the app's clock run too (scans, BLE timers, delayed alerts), by steps
     * of 100 ms.
     */
    public static void advanceUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Bluetooth on, location allowed and on: what the BLE screens check before they scan.
     */
    public static void bluetoothAndLocationOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /**
     * Waits for the promise of an API call and returns its result; fails if it is rejected.
     */
    public static <D> D done(Promise<D, ?, ?> promise) {
        Object[] outcome = settle(promise);
        if (outcome[1] != null) {
            fail("rejected: " + outcome[1]);
        }
        return (D) outcome[0];
    }

    /**
     * Waits for the promise of an API call and returns why it was rejected; fails if it resolves.
     */
    public static <F> F rejected(Promise<?, F, ?> promise) {
        Object[] outcome = settle(promise);
        if (outcome[1] == null) {
            fail("resolved: " + outcome[0]);
        }
        return (F) outcome[1];
    }

    private static Object[] settle(Promise<?, ?, ?> promise) {
        final Object[] outcome = new Object[3];
        promise.done(result -> {
            outcome[0] = result;
            outcome[2] = Boolean.TRUE;
        }).fail(reason -> {
            outcome[1] = reason;
            outcome[2] = Boolean.TRUE;
        });
        until("the API call", () -> outcome[2] != null);
        return outcome;
    }

    /**
     * Clicks the visible view of the activity that shows exactly this text.
     */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text, true);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
    }

    /**
     * The visible view under this one that shows this whole text (case aside), or one that contains
     * it when not whole; null when none does.
     */
    public static View find(View view, String text, boolean whole) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (whole ? shown.equalsIgnoreCase(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The message of the dialog shown last, or null when none is showing.
     */
    public static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
