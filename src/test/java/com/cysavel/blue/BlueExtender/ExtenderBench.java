package com.cysavel.blue.BlueExtender;

import static com.cysavel.blue.TestSupport.done;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.R;
import com.cysavel.blue.TestSupport;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import backend.LocalBackend;
import backend.Store;

/**
 * What the extender screens need around them: a signed-up user whose pool has a Blue, a phone
 * with Bluetooth and location on, and the app's extender manager as a fresh process has it.
 */
final class ExtenderBench {

    private ExtenderBench() {
    }

    /** Signs a new user up and creates the current pool. */
    static void pool() {
        LocalBackend.start();
        ApiClientManager api = ApiClientManager.getInstance();
        done(api.register("extender" + System.nanoTime() + "@mail.example", "secret1"));
        SwimmingPool pool = new SwimmingPool();
        pool.setName("Garden pool");
        SwimmingPoolUtils.setCurrentId(done(api.createSwimmingPool(pool)).getSwimmingPoolId());
    }

    /** Links a Blue of this hardware generation to the current pool; returns its serial. */
    static String linkBlue(int generation) {
        Store store = LocalBackend.start().store();
        String serial = String.format("%08X", System.nanoTime() & 0xFFFFFFFFL);
        if (generation == 1) {
            synchronized (store) {
                store.v1Serials.add(serial);
            }
        }
        ApiClientManager api = ApiClientManager.getInstance();
        SwimmingPoolBlueLinkRequest link = new SwimmingPoolBlueLinkRequest();
        link.setSwimmingPoolId(SwimmingPoolUtils.getCurrentId());
        link.setBlueDeviceSerial(serial);
        done(api.linkBlueToSwimmingPool(link));
        done(api.getBlueInfo(serial, false));
        return serial;
    }

    static void phone() {
        TestSupport.bluetoothAndLocationOn();
        // The manager is a process-wide singleton that keeps every extender it ever saw.
        ReflectionHelpers.setStaticField(BlueExtenderBluetoothManager.class, "mBluetoothAdapter", null);
        ReflectionHelpers.setStaticField(BlueExtenderBluetoothManager.class, "myInstance",
                new BlueExtenderBluetoothManager());
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the row of the list that shows this text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.tv_blue_extender_id)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
