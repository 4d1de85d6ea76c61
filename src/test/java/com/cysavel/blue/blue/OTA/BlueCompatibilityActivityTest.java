/*
 * Builds the compatibility activity for a linked first-generation probe record whose ADU and PSoC
 * versions are written into the store just before each build, then reads the verdict from the
 * activity's result. Verdicts are read only after the activity finishes with RESULT_OK, from the
 * EXTRA_COMPAT_RESULT integer. A PSoC below the minimum leads to the update activity instead, and
 * an asleep probe to a dialog asking for it to be woken. One test leaves both versions null and
 * lets an advertising BlueProbe supply them over BLE, mapped through the store's firmware table.
 */
package com.cysavel.blue.blue.OTA;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.model.BlueState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import devices.BlueProbe;
import devices.BlueProbe.FirmwareInfo;

/**
 * Whether a first-generation probe can work with the Blue Extender: ADU v1.3.0 and PSoC v1.4.0 at
 * least, the PSoC being updatable.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueCompatibilityActivityTest {

    private ProbeFixture fixture;

    @Before
    public void awakeFirstGenerationProbe() {
        // Generation 1 adds the key to the store's v1 serials before linking.
        fixture = new ProbeFixture().linked(1, "awake");
    }

    /**
     * Writes both versions under the store's monitor before the activity is built, so the activity
     * sees them when it starts; null leaves a version unknown.
     */
    private BlueCompatibilityActivity check(String adu, String psoc) {
        synchronized (fixture.store) {
            fixture.device().fwVersionAdu = adu;
            fixture.device().fwVersionPsoc = psoc;
        }
        return Robolectric.buildActivity(BlueCompatibilityActivity.class).setup().get();
    }

    private static int result(Activity activity) {
        until("the result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // -1 is returned only when the result intent lacks the extra.
        return shadowOf(activity).getResultIntent().getIntExtra(BlueCompatibilityActivity.EXTRA_COMPAT_RESULT, -1);
    }

    @Test
    public void versionsDecideBetweenCompatibleNotCompatibleAndTheUpdate() {
        // v1.2.9 is below the ADU minimum v1.3.0, so the verdict is not compatible despite a
        // v1.4.0 PSoC; v1.3.0 with v1.4.1 meets both minimums.
        assertEquals(BlueCompatibilityActivity.NOT_COMPATIBLE, result(check("v1.2.9", "v1.4.0")));
        assertEquals(BlueCompatibilityActivity.COMPATIBLE, result(check("v1.3.0", "v1.4.1")));

        // A sufficient ADU with a PSoC below v1.4.0 starts the update for result instead of
        // finishing.
        BlueCompatibilityActivity activity = check("v1.3.0", "v1.3.5");
        // A one-element array lets the lambda store the started intent, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] update = new ShadowActivity.IntentForResult[1];
        until("the update", () -> (update[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(BlueOTAUpdateActivity.class.getName(), update[0].intent.getComponent().getClassName());
        assertEquals(208, update[0].requestCode);
        // Returning RESULT_CANCELED from the update makes the verdict CANCELLED.
        shadowOf(activity).receiveResult(update[0].intent, Activity.RESULT_CANCELED, null);
        assertEquals(BlueCompatibilityActivity.CANCELLED, result(activity));

        // An asleep state makes the activity ask for the probe to be woken even though both
        // versions meet the minimums.
        BlueState asleep = new BlueState();
        asleep.setSleepState("asleep");
        synchronized (fixture.store) {
            fixture.device().state = asleep;
        }
        BlueCompatibilityActivity sleeping = check("v1.3.0", "v1.4.0");
        String mustBeAwake = sleeping.getString(R.string.Blue_connect_must_actived);
        until("the awake request", () -> mustBeAwake.equals(shownDialogMessage()));
    }

    @Test
    public void aTwoDigitMinorVersionIsNewerThanTheMinimum() {
        // Versions compare part by part as numbers: a minor of 10 beats 4, while a text comparison
        // would put "v1.10.0" before "v1.4.0".
        assertEquals(BlueCompatibilityActivity.COMPATIBLE, result(check("v1.10.0", "v1.10.0")));
    }

    @Test
    public void unknownVersionsAreReadFromTheProbeThenChecked() {
        synchronized (fixture.store) {
            // Maps the firmware keys the probe reports to the version strings the activity saves
            // and checks.
            fixture.store.firmwareVersions.put("A3A3A3A3", "v1.3.0");
            fixture.store.firmwareVersions.put("B4B4B4B4", "v1.4.0");
        }
        bluetoothAndLocationOn();
        // The first FirmwareInfo is the PSoC's and the second the ADU's; through the table above
        // they become v1.4.0 and v1.3.0.
        BlueProbe probe = new BlueProbe(fixture.key, BlueProbe.BLUE_V1,
                new FirmwareInfo(1, 4, "B4B4B4B4"), new FirmwareInfo(1, 3, "A3A3A3A3")).advertise();
        // This class has no @After method, so the finally block is what shuts the probe down.
        try {
            BlueCompatibilityActivity activity = check(null, null);
            String missing = activity.getString(R.string.Blue_connect_missing_version_message);
            until("the version question", () -> missing.equals(shownDialogMessage()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the button click posted before advancing time.
            ShadowLooper.idleMainLooper();
            advanceUntil("the result", activity::isFinishing);
            assertEquals(BlueCompatibilityActivity.COMPATIBLE, result(activity));
            // The ADU version read over BLE is saved to the device record.
            assertEquals("v1.3.0", fixture.device().fwVersionAdu);
        } finally {
            probe.shutdown();
        }
    }
}
