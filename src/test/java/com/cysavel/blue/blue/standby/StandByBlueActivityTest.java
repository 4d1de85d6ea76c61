/*
 * Drives the stand-by screen under Robolectric against a simulated BLE probe and a fixture device
 * on the backend. Each test builds the activity with the probe's serial, clicks through the
 * fragments shown in the container, and then checks the probe's state, the commands it recorded,
 * the sleep state stored for the device, and the activity's result code. The probe is shut down
 * after every test, so each test starts with a new advertiser.
 */
package com.cysavel.blue.blue.standby;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.blue.standby.fragment.StandbyBlueFailFragment;
import com.cysavel.blue.blue.standby.fragment.StandbyBlueInstructionsFragment;
import com.cysavel.blue.blue.standby.fragment.StandbyBlueSuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import devices.BlueProbe;

/**
 * Putting an awake probe in stand-by: the BLE command, then the state "asleep" on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StandByBlueActivityTest {

    private ProbeFixture fixture;
    private BlueProbe probe;
    private StandByBlueActivity activity;

    @Before
    public void awakeProbe() {
        // The fixture starts in the sleep state "awake". The failure test expects this state to be
        // left unchanged.
        fixture = new ProbeFixture().linked(2, "awake");
        bluetoothAndLocationOn();
        // The probe advertises under the fixture's key, which is the same serial the intent hands
        // the activity, so the screen looks for the probe that this test controls.
        probe = new BlueProbe(fixture.key, BlueProbe.BLUE_CONNECT_V1).advertise();
        Intent intent = new Intent().putExtra(StandByBlueActivity.EXTRA_BLUE_SERIAL, fixture.key);
        activity = Robolectric.buildActivity(StandByBlueActivity.class, intent).setup().get();
    }

    @After
    public void probeOff() {
        probe.shutdown();
    }

    /**
     * Idles the main looper before reading the container so that pending fragment transactions are
     * committed. Without this, the fragment from before the last click could still be the one
     * found.
     */
    private Fragment shown() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theProbeGoesToSleepAndTheSuccessPageReportsIt() {
        click(activity, "Put in stand-by");
        // advanceUntil moves simulated time forward so the BLE exchange can finish. Reaching the
        // success page is the signal that the command went through.
        advanceUntil("the success page", () -> shown() instanceof StandbyBlueSuccessFragment);
        assertFalse(probe.isBlueActive());
        // The recorded command list is checked for this exact byte value, so the probe must have
        // received it over BLE, not just been marked inactive.
        assertTrue(probe.getCommands().contains(0x31));
        assertEquals("asleep", fixture.device().state.getSleepState());

        // Done finishes the activity with RESULT_OK so that the caller learns the probe is asleep.
        click(activity, activity.getString(R.string.done));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aProbeOutOfReachEndsOnTheFailurePageWithRetry() {
        // With the probe set not to respond, the command cannot complete. The backend state must
        // therefore stay "awake".
        probe.setResponding(false);
        click(activity, "Put in stand-by");
        advanceUntil("the failure page", () -> shown() instanceof StandbyBlueFailFragment);
        assertEquals("awake", fixture.device().state.getSleepState());

        // Retry returns to the instructions page rather than resending straight away. Cancel from
        // there ends the flow with RESULT_CANCELED.
        click(activity, activity.getString(R.string.retry));
        assertTrue(shown() instanceof StandbyBlueInstructionsFragment);
        click(activity, activity.getString(R.string.cancel));
        // Idling runs the work posted by the cancel click before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
