/*
 * Builds the activation activity with the probe's BLE address, a US country whose region is rc2,
 * and three offered regions, then checks what the BlueProbe received and what the backend store
 * recorded. After activation the ending fragment appears, and its view pager is walked page by
 * page with the action button. The choices made on each page are checked in the store once the
 * next page shows. Setup links the probe as asleep and sets its flash settings, but the activity
 * is built only in start(), so a test can silence the probe first.
 */
package com.cysavel.blue.blue.activate;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueEndingFragment;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueFailFragment;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueSuccessFragment;
import com.cysavel.blue.blue.activate.fragment.MeasuresInformationsFragment;
import com.cysavel.blue.blue.activate.fragment.WaterEqualizerAdvertisementFragment;
import com.cysavel.blue.blue.location.BlueLocationFragment;
import com.cysavel.blue.blue.measureMomentsSetting.BlueMeasureMomentsSettingFragment;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.SigfoxRc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import devices.BlueProbe;

/**
 * Activating a woken probe over BLE in the region of the chosen country, then the pages that end
 * the activation.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateBlueActivityTest {

    private ProbeFixture fixture;
    private BlueProbe probe;
    private ActivateBlueActivity activity;

    @Before
    public void wokenProbe() {
        // The asleep state lets the tests show that activation is what marks the probe awake.
        fixture = new ProbeFixture().linked(2, "asleep");
        bluetoothAndLocationOn();
        probe = new BlueProbe(fixture.key, BlueProbe.BLUE_CONNECT_V1).advertise();
        // The probe starts with settings unlike the ones activation ends with (wake period 4320,
        // Sigfox and beacon active), so those assertions show activation wrote them.
        probe.setFlashSettingsV2(600, false, false, false, 0);
    }

    @After
    public void probeOff() {
        probe.shutdown();
    }

    private static SigfoxRc rc(String code) {
        SigfoxRc rc = new SigfoxRc();
        rc.setCode(code);
        return rc;
    }

    private void start() {
        BlueCompatibilitySigfoxCountry us = new BlueCompatibilitySigfoxCountry();
        us.setCode("US");
        // The country carries its own region, rc2, among the three offered below; the probe is
        // expected to end up on REGION_US.
        us.setRegion(rc("rc2"));
        ArrayList<SigfoxRc> regions = new ArrayList<>();
        regions.add(rc("rc1"));
        regions.add(rc("rc2"));
        regions.add(rc("rc4"));
        Intent intent = new Intent()
                .putExtra(ActivateBlueActivity.EXTRA_ADDRESS, probe.getAddress())
                .putExtra(ActivateBlueActivity.EXTRA_COUNTRY, new ParcelableBlueCompatibilitySigfoxCountry(us))
                .putParcelableArrayListExtra(ActivateBlueActivity.EXTRA_REGIONS, ParcelableSigfoxRc.getParcelableSigfoxRcs(regions));
        activity = Robolectric.buildActivity(ActivateBlueActivity.class, intent).setup().get();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Identifies the current ending page by the adapter's item at the pager's current position.
     */
    private Fragment page() {
        ViewPager pager = activity.findViewById(R.id.view_pager_activation_ending_step);
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Clicks the shared action button, then waits until the pager shows the expected page class,
     * whose simple name labels the wait.
     */
    private void next(Class<? extends Fragment> expected) {
        activity.findViewById(R.id.btn_action).performClick();
        advanceUntil(expected.getSimpleName(), () -> expected.isInstance(page()));
    }

    @Test
    public void theProbeIsConfiguredForItsRegionMarkedAwakeAndTheEndingPagesAreSaved() {
        start();
        // The wait needs the fragment, the pager and its adapter all present, since page() reads
        // through all three.
        advanceUntil("the ending pages", () -> shown() instanceof ActivateBlueEndingFragment
                && activity.findViewById(R.id.view_pager_activation_ending_step) != null
                && ((ViewPager) activity.findViewById(R.id.view_pager_activation_ending_step)).getAdapter() != null);
        // The probe must have received command 0x20.
        assertTrue(probe.getCommands().contains(0x20));
        assertEquals(BlueProbe.REGION_US, probe.getRegion());
        assertEquals(4320, probe.getWakePeriod());
        assertTrue(probe.isSigfoxActive() && probe.isBeaconActive());
        // The awake state is already saved when the ending pages appear.
        assertEquals("awake", fixture.device().state.getSleepState());
        // The region is saved apart from the state, so it gets its own wait.
        advanceUntil("the region on the backend", () -> fixture.device().sigfoxRc != null);
        assertEquals("US", fixture.device().sigfoxRc.getRcCountry());

        assertTrue(page() instanceof MeasuresInformationsFragment);
        next(BlueMeasureMomentsSettingFragment.class);
        ((RadioGroup) page().getView().findViewById(R.id.radio_group_measure_moment_1)).check(0);
        ((RadioGroup) page().getView().findViewById(R.id.radio_group_measure_moment_2)).check(2);
        next(BlueLocationFragment.class);
        // Leaving the moments page saves the two chosen moments.
        assertEquals(2, fixture.device().measureMoments.getMeasures().size());
        ((RadioGroup) page().getView().findViewById(R.id.blue_location_radio_group_blue_location)).check(0);
        // A probe outside a pipe needs no fit50 instructions: the success page takes their place.
        next(ActivateBlueSuccessFragment.class);
        // Radio index 0 on the location page is saved as location "pool" with support "none".
        assertEquals("pool", fixture.device().location.getLocation());
        assertEquals("none", fixture.device().location.getSupport());
        next(WaterEqualizerAdvertisementFragment.class);
        Button done = activity.findViewById(R.id.btn_action);
        // The last page's button reads done instead of next.
        assertEquals(activity.getString(R.string.done), done.getText().toString());
        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aProbeThatDoesNotAnswerEndsOnTheFailurePageWhoseRetryActivatesIt() {
        // The probe is silenced before the activity is built, so the first activation attempt
        // fails.
        probe.setResponding(false);
        start();
        advanceUntil("the failure page", () -> shown() instanceof ActivateBlueFailFragment);
        // A failed activation leaves the recorded state asleep.
        assertEquals("asleep", fixture.device().state.getSleepState());

        // The probe answers again before retry, so the second attempt succeeds.
        probe.setResponding(true);
        click(activity, activity.getString(R.string.retry));
        advanceUntil("the ending pages", () -> shown() instanceof ActivateBlueEndingFragment);
        assertEquals("awake", fixture.device().state.getSleepState());
    }
}
