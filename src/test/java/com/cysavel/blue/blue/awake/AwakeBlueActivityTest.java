/*
 * Builds the wake activity for a linked second-generation probe recorded asleep; the BlueProbe is
 * created but only advertises when a test calls advertise(). Once the probe appears, the activity
 * is expected to start the activation for result with request code 203, passing the probe's
 * address and the country from its own intent, and to finish with RESULT_OK when that activation
 * returns OK. With no probe found, it shows a sleeping page: retry goes back to scanning, and
 * skip, once confirmed, finishes with RESULT_OK.
 */
package com.cysavel.blue.blue.awake;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.blue.activate.ActivateBlueActivity;
import com.cysavel.blue.blue.awake.fragment.AwakeBlueFragment;
import com.cysavel.blue.blue.awake.fragment.SleepingBlueFragment;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.SigfoxRc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import devices.BlueProbe;

/**
 * Waking a sleeping probe: the screen scans for it and hands it over to the activation.
 */
@RunWith(RobolectricTestRunner.class)
public class AwakeBlueActivityTest {

    private ProbeFixture fixture;
    private BlueProbe probe;

    @Before
    public void sleepingProbe() {
        fixture = new ProbeFixture().linked(2, "asleep");
        bluetoothAndLocationOn();
        // Created without advertising, so the second test never finds it.
        probe = new BlueProbe(fixture.key, BlueProbe.BLUE_CONNECT_V1);
    }

    @After
    public void probeOff() {
        probe.shutdown();
    }

    /**
     * Idles the main looper first so pending fragment transactions have committed before the
     * container is read.
     */
    private Fragment shown(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ((AwakeBlueActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theAwakenedProbeIsFoundAndHandedToTheActivationWithTheCountry() {
        BlueCompatibilitySigfoxCountry us = new BlueCompatibilitySigfoxCountry();
        us.setCode("US");
        SigfoxRc rc2 = new SigfoxRc();
        rc2.setCode("rc2");
        us.setRegion(rc2);
        // Only the country is passed; the activation receives it back from this activity.
        Intent intent = new Intent().putExtra(AwakeBlueActivity.EXTRA_COUNTRY, new ParcelableBlueCompatibilitySigfoxCountry(us));
        AwakeBlueActivity activity = Robolectric.buildActivity(AwakeBlueActivity.class, intent).setup().get();
        // Advertising starts after the activity is built, so the probe is found by the activity's
        // scan rather than before it.
        probe.advertise();

        // A one-element array lets the lambda keep the started intent, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        advanceUntil("the activation", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(ActivateBlueActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(203, started[0].requestCode);
        assertEquals(probe.getAddress(), started[0].intent.getStringExtra(ActivateBlueActivity.EXTRA_ADDRESS));
        ParcelableBlueCompatibilitySigfoxCountry country = started[0].intent.getParcelableExtra(ActivateBlueActivity.EXTRA_COUNTRY);
        assertEquals("US", country.getCode());

        // Feeding the activation's OK result back makes the activity finish with RESULT_OK.
        shadowOf(activity).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aProbeStillAsleepAfterTheScanShowsTheSleepingPageWithRetryAndSkip() {
        // No country extra and no advertising, so the scan ends without finding the probe.
        AwakeBlueActivity activity = Robolectric.buildActivity(AwakeBlueActivity.class).setup().get();
        advanceUntil("the sleeping page", () -> shown(activity) instanceof SleepingBlueFragment);

        click(activity, activity.getString(R.string.retry));
        // Retry switches back to the scanning page at once, before the next scan ends.
        assertTrue(shown(activity) instanceof AwakeBlueFragment);
        advanceUntil("the sleeping page", () -> shown(activity) instanceof SleepingBlueFragment);

        click(activity, activity.getString(R.string.skip));
        // Idles so the confirmation dialog opened by skip is showing before its button is clicked.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click, after which the activity is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
