/*
 * Drives the Blue settings activity under Robolectric against a linked second-generation probe
 * record in the local backend store and an advertising BlueProbe. The tests then check the screen
 * and the probe's recorded reads, writes and commands, and the store. The @Before method links the
 * probe and registers its firmware version before the activity is built, so the screen opens on
 * that record; the @After method shuts the probe down so it stops advertising once a test ends.
 * Waits go through advanceUntil on a condition rather than fixed delays, and every read of the
 * store holds its monitor.
 */
package com.cysavel.blue.blue;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.bluetooth.activities.BluetoothMonitoringActivity;
import com.cysavel.blue.views.BlueButton;
import com.cysavel.blue.views.BlueRowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import backend.Store;
import devices.BlueProbe;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Blue settings screen of a linked probe, with the probe stand-in nearby: what it shows, and
 * the measure, restart, firmware and unlink it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueSettingsActivityTest {

    /**
     * Identifier given to probe.countReads to count reads of the PSoC firmware value: the first
     * test expects exactly one read, the out-of-reach test none.
     */
    private static final UUID PSOC_FIRMWARE = UUID.fromString("F3320011-F0A2-9B06-0C59-1BC4763B5C00");

    private Store store;
    private String serial;
    private String serialNumber;
    private BlueProbe probe;
    private ActivityController<BlueSettingsActivity> controller;
    private BlueSettingsActivity activity;

    @Before
    public void linkedAwakeProbe() {
        // Generation 2 skips the v1 serials entry, and the posted "awake" state is what the screen
        // is expected to show as its state label.
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        store = fixture.store;
        serial = fixture.key;
        serialNumber = fixture.serialNumber;
        // The store is shared with the backend, so each access here and below holds its monitor.
        synchronized (store) {
            // Registers the version the backend gives for this firmware key; the first test
            // expects it both on the firmware row and as fwVersionPsoc.
            store.firmwareVersions.put("B4B4B4B4", "v1.4.0");
        }

        // Done before the probe advertises and before the activity is set up, so the screen starts
        // with both on.
        bluetoothAndLocationOn();
        probe = new BlueProbe(serial, BlueProbe.BLUE_CONNECT_V1).advertise();
        // setup() takes the activity through create, start and resume, so any discovery it starts
        // at resume is already under way when the tests begin.
        controller = Robolectric.buildActivity(BlueSettingsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void probeOff() {
        probe.shutdown();
    }

    /**
     * Casts the found view to TextView, so a missing id fails with NullPointerException and a
     * non-text view with ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The take-measure button turning enabled serves as the sign that discovery found the probe;
     * tests that need the BLE link wait here first.
     */
    private void awaitDiscovered() {
        BlueButton takeMeasure = activity.findViewById(R.id.btn_take_measure);
        advanceUntil("the probe found", takeMeasure::isEnabled);
    }

    private void answer(int button) {
        // Takes the most recently shown dialog and casts it to the AppCompat AlertDialog, so it
        // must be the alert the last step opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
    }

    @Test
    public void showsTheProbeAndFetchesItsFirmwareVersionOverBle() {
        // The key field is filled once the probe's record has loaded; serial number and state come
        // from the same record, so they are asserted right after.
        advanceUntil("the probe's record", () -> serial.equals(text(R.id.tv_blue_key)));
        assertEquals(serialNumber, text(R.id.tv_blue_serial_number));
        assertEquals(activity.getString(R.string.blue_state_awake), text(R.id.tv_blue_state));

        awaitDiscovered();
        BlueRowView firmware = activity.findViewById(R.id.row_blue_firmware_version);
        // The firmware row's detail only holds the version after the BLE read and the backend
        // mapping, hence a wait rather than an immediate assertion.
        advanceUntil("the firmware version", () -> "v1.4.0".equals(
                ((TextView) firmware.findViewById(R.id.tv_row_detail)).getText().toString()));
        // Exactly one read: a second read of the same value during the wait would fail here.
        assertEquals(1, probe.countReads(PSOC_FIRMWARE));
        synchronized (store) {
            assertEquals("v1.4.0", store.devices.get(serial).fwVersionPsoc);
        }
    }

    @Test
    public void aLinkedProbeWithNoStatePostedOpensShowingItAsleep() {
        // A new fixture registers another user and pool and links a probe with no sleep state, and
        // a fresh activity is built so it opens on this record.
        ProbeFixture linkedOnly = new ProbeFixture().linked(2, null);
        activity = Robolectric.buildActivity(BlueSettingsActivity.class).setup().get();
        advanceUntil("the probe's record", () -> linkedOnly.key.equals(text(R.id.tv_blue_key)));
        // With no state posted, the screen shows the stand-by label rather than awake.
        assertEquals(activity.getString(R.string.blue_state_stand_by), text(R.id.tv_blue_state));
    }

    @Test
    public void aProbeOutOfReachLeavesItsActionsOffAndOffersToRetryTheFirmware() {
        // With advertising stopped, discovery can only end by timing out, and that time-out is
        // what makes the firmware footer visible.
        probe.stopAdvertising();
        TextView footer = activity.findViewById(R.id.tv_firmware_version_footer);
        advanceUntil("the discovery time-out", () -> footer.getVisibility() == android.view.View.VISIBLE);
        assertTrue(!activity.findViewById(R.id.btn_take_measure).isEnabled());
        // No read happened, since the probe was never connected.
        assertEquals(0, probe.countReads(PSOC_FIRMWARE));
    }

    @Test
    public void aMeasureIsTakenUploadedAndTheSettingsAreSetBackToTheirTargets() {
        // Flash settings and the measure values are set before discovery so that the measure
        // requested later returns them.
        probe.setFlashSettingsV2(600, true, true, true, 3);
        probe.setMeasure(300, 740, 700, 5000);
        awaitDiscovered();
        activity.findViewById(R.id.btn_take_measure).performClick();
        String success = activity.getString(R.string.new_measure_success);
        advanceUntil("the success alert", () -> success.equals(shownDialogMessage()));
        synchronized (store) {
            // The store may hold raw measures from other probes; subtracting those leaves the
            // count for this serial, which must be one.
            assertEquals(1, store.rawMeasures.size() - countOthers());
            assertEquals(serial, lastRaw().getBlueDeviceSerial());
            assertEquals("2.0.0", lastRaw().getVersion());
            // The data string is passed as the assertion message so a failure shows what was
            // uploaded.
            assertTrue(lastRaw().getData(), lastRaw().getData().startsWith("2"));
        }
        // After the measure the wake period is set back to 4320, not left at the 600 set above.
        assertEquals(4320, probe.getWakePeriod());

        // Confirming the success alert must close the screen with RESULT_OK.
        answer(DialogInterface.BUTTON_POSITIVE);
        advanceUntil("the screen closed", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Counts raw measures whose serial differs from this probe's; callers hold the store's monitor
     * while it iterates.
     */
    private int countOthers() {
        int others = 0;
        for (com.cysavel.blue.model.BlueRawMeasure raw : store.rawMeasures) {
            if (!serial.equals(raw.getBlueDeviceSerial())) {
                others++;
            }
        }
        return others;
    }

    /**
     * Takes the newest raw measure as the last list entry; an empty list throws
     * IndexOutOfBoundsException, and callers must hold the store's monitor.
     */
    private com.cysavel.blue.model.BlueRawMeasure lastRaw() {
        return store.rawMeasures.get(store.rawMeasures.size() - 1);
    }

    @Test
    public void aProbeThatStopsAnsweringEndsInTheFailureAlertWithRetry() {
        awaitDiscovered();
        // Discovery succeeds first and the probe goes silent only afterwards, so the failure comes
        // from the measure itself.
        probe.setResponding(false);
        activity.findViewById(R.id.btn_take_measure).performClick();
        String failed = activity.getString(R.string.new_measure_failed);
        advanceUntil("the failure alert", () -> failed.equals(shownDialogMessage()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The failure alert's positive button is labelled retry rather than a plain confirmation.
        assertEquals(activity.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aLinkLostWhileTheMeasureIsTakenEndsInTheFailureAlert() {
        // A 60 s measure delay leaves a window to drop the link after the request is written and
        // before any answer.
        probe.setMeasureDelayMs(60000);
        awaitDiscovered();
        activity.findViewById(R.id.btn_take_measure).performClick();
        // Waits for the write to the request-measure characteristic, so the link is dropped
        // mid-measure rather than before it starts.
        advanceUntil("the measure requested", () -> !probe.getWrites(BlueProbe.CHAR_REQUEST_MEASURE).isEmpty());
        probe.dropConnections();
        String failed = activity.getString(R.string.new_measure_failed);
        advanceUntil("the failure alert", () -> failed.equals(shownDialogMessage()));
    }

    @Test
    public void restartSendsTheCommandAndReportsItToTheBackend() {
        awaitDiscovered();
        activity.findViewById(R.id.btn_restart_blue).performClick();
        // The confirmation dialog appears at once, without advancing time.
        assertEquals(activity.getString(R.string.message_restart_blue_dialog), shownDialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Waits until the backend has a recorded action for this device, which arrives after the
        // command has gone out over BLE.
        advanceUntil("the restart reported", () -> {
            synchronized (store) {
                return !store.devices.get(serial).actions.isEmpty();
            }
        });
        // The probe must have received command 0x31.
        assertTrue(probe.getCommands().contains(0x31));
        synchronized (store) {
            assertEquals("restart", store.devices.get(serial).actions.get(0).getActionType());
            assertEquals("ok", store.devices.get(serial).actions.get(0).getResult());
        }
    }

    @Test
    public void unlinkRemovesTheProbeFromThePoolAndShowsTheNoBluePage() {
        advanceUntil("the probe's record", () -> serial.equals(text(R.id.tv_blue_key)));
        activity.findViewById(R.id.btn_unlink_blue).performClick();
        assertEquals(activity.getString(R.string.text_unlink_blue), shownDialogMessage());
        // Confirming the unlink dialog starts the unlink; the page switch below is what shows it
        // is done.
        answer(DialogInterface.BUTTON_POSITIVE);
        advanceUntil("the no Blue page", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof NoBlueFragment);
        synchronized (store) {
            // Unlinking clears the device's pool id; the device record itself stays in the store.
            assertNull(store.devices.get(serial).poolId);
        }
    }

    @Test
    public void theMonitoringButtonOpensTheBleMonitoringOfThisProbe() {
        advanceUntil("the probe's record", () -> serial.equals(text(R.id.tv_blue_key)));
        // The button is found by its visible text.
        click(activity, "Debug: Bluetooth monitoring");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothMonitoringActivity.class.getName(), started.getComponent().getClassName());
        // The monitoring screen receives this probe's key as its serial extra.
        assertEquals(serial, started.getStringExtra(BluetoothMonitoringActivity.EXTRA_BLUE_SERIAL));
    }
}
