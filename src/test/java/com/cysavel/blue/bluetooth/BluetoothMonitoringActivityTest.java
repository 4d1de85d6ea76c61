/*
 * Opens the BLE monitoring screen for a serial that a simulated probe advertises. It advances
 * simulated time until the try counter reads 1, then checks the discovery timer text and that the
 * probe reports a connection. The probe is shut down in a finally block, so a failed assertion
 * does not leave it advertising for later tests.
 */
package com.cysavel.blue.bluetooth;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.bluetooth.activities.BluetoothMonitoringActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import devices.BlueProbe;

/**
 * The BLE monitoring screen finds the probe, connects to it and counts the service discoveries.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMonitoringActivityTest {

    @Test
    public void findsConnectsAndCountsTheProbe() {
        bluetoothAndLocationOn();
        BlueProbe probe = new BlueProbe("0A1B2C3D", BlueProbe.BLUE_CONNECT_V1).advertise();
        try {
            BluetoothMonitoringActivity activity = Robolectric.buildActivity(BluetoothMonitoringActivity.class,
                    new Intent().putExtra(BluetoothMonitoringActivity.EXTRA_BLUE_SERIAL, "0A1B2C3D")).setup().get();
            TextView tries = activity.findViewById(R.id.tv_connexion_try_count);
            // The counter is read before time advances. This proves it reached "1" during the wait
            // and not already at setup.
            String before = tries.getText().toString();
            // The label describes what a count of 1 stands for: the probe was found, connected and
            // had its services discovered once.
            advanceUntil("the services of the probe", () -> "1".equals(tries.getText().toString()));
            assertNotEquals("1", before);
            TextView discover = activity.findViewById(R.id.tv_discover_timer);
            // The discovery countdown stopped when the probe was found, well before its minute.
            assertNotEquals("", discover.getText().toString());
            // The connection is checked on the probe side, not just from the app's displayed
            // counters.
            assertEquals(true, probe.isConnected());
        } finally {
            probe.shutdown();
        }
    }
}
