/*
 * Runs the update activity, not forced, against a first-generation BlueProbe whose PSoC starts on
 * the firmware key the store maps to v1.3.5 and whose OTA image carries the key for v1.4.0. Both
 * tests start the update by its button text. They follow the probe's boot-command writes,
 * programmed rows and state, and the activity's shown fragment and result. Setup registers all
 * three firmware keys before the activity is built, and the @After method shuts the probe down.
 */
package com.cysavel.blue.blue.OTA;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.OTA.fragment.BlueOTASuccessFragment;
import com.cysavel.blue.blue.ProbeFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import devices.BlueProbe;
import devices.BlueProbe.FirmwareInfo;

/**
 * Updating the PSoC firmware of a first-generation probe: the bootloader command, the transfer of
 * the firmware file to the bootloader, then the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueOTAUpdateActivityTest {

    private ProbeFixture fixture;
    private BlueProbe probe;
    private BlueOTAUpdateActivity activity;

    @Before
    public void probeWithAnOldFirmware() {
        fixture = new ProbeFixture().linked(1, "awake");
        synchronized (fixture.store) {
            fixture.store.firmwareVersions.put("A3A3A3A3", "v1.3.0");
            fixture.store.firmwareVersions.put("B3B3B3B3", "v1.3.5");
            fixture.store.firmwareVersions.put("B4B4B4B4", "v1.4.0");
        }
        bluetoothAndLocationOn();
        probe = new BlueProbe(fixture.key, BlueProbe.BLUE_V1, new FirmwareInfo(1, 3, "B3B3B3B3"), new FirmwareInfo(1, 3, "A3A3A3A3"));
        // The image set here is what the probe reports as its PSoC firmware once all rows are
        // programmed.
        probe.setOtaImageFirmware(new FirmwareInfo(1, 4, "B4B4B4B4"));
        // Advertising starts only after the image is set, so the activity never finds a probe
        // without one.
        probe.advertise();
        Intent intent = new Intent().putExtra(BlueOTAUpdateActivity.EXTRA_IS_FORCED, false);
        activity = Robolectric.buildActivity(BlueOTAUpdateActivity.class, intent).setup().get();
    }

    @After
    public void probeOff() {
        probe.shutdown();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theFirmwareFileIsFlashedThroughTheBootloaderAndTheNewVersionConfirmed() {
        // The update starts only on this button, not when the activity opens.
        click(activity, activity.getString(R.string.ota_start_update));
        advanceUntil("the success page", () -> shown() instanceof BlueOTASuccessFragment);
        // The first byte of the first boot-command write must be 0x50.
        assertEquals(0x50, probe.getWrites(BlueProbe.CHAR_BOOT_COMMAND).get(0)[0]);
        // The full image is 16 rows; the failure test uses this count to tell a partial transfer.
        assertEquals(16, probe.getProgrammedRows().size());
        assertEquals("B4B4B4B4", probe.getPsocFirmware().getGitHashHex());
        // After the transfer the probe reports the new key, which the store maps to v1.4.0 and
        // saves as the PSoC version.
        assertEquals("v1.4.0", fixture.device().fwVersionPsoc);

        click(activity, activity.getString(R.string.Button_Continue));
        // Continue finishes the activity at once, without advancing time.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBootloaderThatStopsAnsweringMidTransferOffersRetryOrCancel() {
        // A 50 ms reply delay slows the transfer so the probe can be silenced after a few rows but
        // before all 16.
        probe.setResponseDelayMs(50);
        click(activity, activity.getString(R.string.ota_start_update));
        advanceUntil("a few rows programmed", () -> probe.getProgrammedRows().size() >= 3);
        probe.setResponding(false);
        String failed = activity.getString(R.string.BLE_OTAFailed);
        advanceUntil("the failure alert", () -> failed.equals(shownDialogMessage()));
        assertTrue(probe.getProgrammedRows().size() < 16);
        // The probe stays in its bootloader state after the broken transfer.
        assertEquals(BlueProbe.State.OTA_BOOTLOADER, probe.getState());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal work the negative button posted, after which the activity is
        // finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
