/*
 * Drives the calibration step screen under Robolectric against a fixture-backed store and a
 * simulated advertising probe, moving through its pager one action click at a time. Every helper
 * reads the pager's current page, so each assertion sees whichever fragment the last action left
 * on screen. The activity field must be assigned before any helper is called. The tests cover a
 * refused and then accepted salinity reference, a retry offered when no network is active, and a
 * redox product list that survives a stop and restart.
 */
package com.cysavel.blue.blue.calibration;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.blue.calibration.fragments.CalibrationFragment;
import com.cysavel.blue.blue.calibration.fragments.CalibrationProductsListFragment;
import com.cysavel.blue.blue.calibration.fragments.CalibrationSliderFragment;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageItemTextFragment;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.CalibrationProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import devices.BlueProbe;
import io.apptik.widget.MultiSlider;

/**
 * Adjusting the salinity of a second-generation probe: the reference from the slider, the BLE
 * sampling, the backend's validation and the saved adjustment.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationStepActivityTest {

    /**
     * Assigned by each test right after setup; every helper dereferences it, so calling one
     * earlier throws a NullPointerException.
     */
    private CalibrationStepActivity activity;

    /**
     * The fragment the adapter returns for the pager's current position, which action, reference
     * and state all work on.
     */
    private Fragment page() {
        ViewPager pager = activity.findViewById(R.id.view_pager_calibration_step);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * After the click it keeps advancing until the current page is the expected class and already
     * has its view, so later lookups through page().getView() do not meet a null view.
     */
    private void action(Class<? extends Fragment> expected) {
        activity.findViewById(R.id.btn_action).performClick();
        advanceUntil(expected.getSimpleName(), () -> expected.isInstance(page()) && page().getView() != null);
    }

    /**
     * Done when no dialog has been shown yet or the latest one is hidden, taken as the end of a
     * load behind a progress dialog.
     */
    private static void loaded(String what) {
        until(what, () -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading == null || !loading.isShowing();
        });
    }

    /**
     * The value goes to the slider's first thumb in tenths of a gram per litre: 30 means 3, the
     * calibration point the first test finds saved.
     */
    private void reference(int tenthsOfGramsPerLiter) {
        loaded("the last measures");
        ((MultiSlider) page().getView().findViewById(R.id.calibration_slider)).getThumb(0).setValue(tenthsOfGramsPerLiter);
    }

    private String state() {
        return ((TextView) page().getView().findViewById(R.id.tv_calibration_state)).getText().toString();
    }

    @Test
    public void anOutOfRangeReferenceIsCorrectedThenTheAdjustmentIsSaved() {
        // The simulated probe below advertises with this fixture's key.
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        bluetoothAndLocationOn();
        BlueProbe probe = new BlueProbe(fixture.key, BlueProbe.BLUE_CONNECT_V1).advertise();
        try {
            CalibrationSelectionActivity selection = Robolectric.buildActivity(CalibrationSelectionActivity.class).setup().get();
            click(selection, "Adjust the salinity");
            ShadowActivity.IntentForResult step = shadowOf(selection).getNextStartedActivityForResult();
            // The step screen is expected as a result-returning start with request code 210 and
            // the measure type as an enum ordinal; the -1 default makes a missing extra fail.
            assertEquals(210, step.requestCode);
            assertEquals(MeasureType.SALINITY.ordinal(), step.intent.getIntExtra(CalibrationStepActivity.EXTRA_MEASURE_TYPE, -1));
            activity = Robolectric.buildActivity(CalibrationStepActivity.class, step.intent).setup().get();

            action(CalibrationSliderFragment.class);
            reference(120);
            action(StepPageItemTextFragment.class);
            action(CalibrationFragment.class);
            String tooHigh = activity.getString(R.string.difference_too_high);
            // With 120 (12 g/L) the sampling page ends on difference_too_high, and by then the
            // probe has received both commands 0x70 and 0x71.
            advanceUntil("the refusal", () -> tooHigh.equals(state()));
            assertTrue(probe.getCommands().contains(0x70) && probe.getCommands().contains(0x71));

            // Correct goes back to the reference.
            action(CalibrationSliderFragment.class);
            reference(30);
            action(StepPageItemTextFragment.class);
            action(CalibrationFragment.class);
            // The 30 reference passes through the same three pages and ends on adjustment_success.
            String adjusted = activity.getString(R.string.adjustment_success);
            advanceUntil("the adjustment", () -> adjusted.equals(state()));
            // This click saves and finishes with RESULT_OK; compareTo ignores BigDecimal scale, so
            // a saved 3.0 also equals 3.
            activity.findViewById(R.id.btn_action).performClick();
            until("the saved adjustment", activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            BlueSensorCalibration saved = fixture.device().calibrations.get(0);
            assertEquals("SALINITY", saved.getCalibrationData().getSequence());
            assertEquals(0, new BigDecimal("3").compareTo(saved.getCalibrationData().getSalinity().getCalibrationPoint()));

            // Once the step screen's RESULT_OK reaches it, the selection screen finishes too.
            shadowOf(selection).receiveResult(step.intent, Activity.RESULT_OK, null);
            assertTrue(selection.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the simulated probe is never left running.
            probe.shutdown();
        }
    }

    @Test
    public void aValidationThatCannotReachTheServerOffersARetry() {
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        bluetoothAndLocationOn();
        BlueProbe probe = new BlueProbe(fixture.key, BlueProbe.BLUE_CONNECT_V1).advertise();
        try {
            // The selection screen is skipped: the intent is built by hand with the salinity
            // ordinal.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationStepActivity.class)
                    .putExtra(CalibrationStepActivity.EXTRA_MEASURE_TYPE, MeasureType.SALINITY.ordinal());
            activity = Robolectric.buildActivity(CalibrationStepActivity.class, intent).setup().get();
            action(CalibrationSliderFragment.class);
            reference(30);
            action(StepPageItemTextFragment.class);
            ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is removed only now, so the slider and text pages have already passed
            // and just the sampling page's validation runs without it.
            shadowOf(network).setActiveNetworkInfo(null);
            action(CalibrationFragment.class);

            Button retry = activity.findViewById(R.id.btn_action);
            advanceUntil("the retry", () -> retry.getVisibility() == View.VISIBLE
                    && activity.getString(R.string.retry).equals(retry.getText().toString()));
        } finally {
            probe.shutdown();
        }
    }

    @Test
    public void theRedoxProductsAreListedOnceAndTheChoiceKeptWhenTheScreenComesBack() {
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        // The store's products are replaced under its lock with two redox products, "220 mV" and
        // "470 mV", each with a matching reference value.
        synchronized (fixture.store) {
            fixture.store.calibrationProducts.clear();
            for (String name : new String[] {"220", "470"}) {
                CalibrationProduct product = new CalibrationProduct();
                product.setName(name + " mV");
                product.setRefValue(new BigDecimal(name));
                fixture.store.calibrationProducts.add(product);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationStepActivity.class)
                .putExtra(CalibrationStepActivity.EXTRA_MEASURE_TYPE, MeasureType.REDOX.ordinal());
        ActivityController<CalibrationStepActivity> controller =
                Robolectric.buildActivity(CalibrationStepActivity.class, intent).setup();
        activity = controller.get();
        RadioGroup products = activity.findViewById(R.id.calibration_radio_group_product_list);
        // Radio id 1 belongs to the second product, 470 mV, as the last assertion shows.
        until("the products", () -> products.getChildCount() == 2);
        products.check(1);

        // The same RadioGroup reference is read after the round trip, so the screen must refill it
        // in place: still two children, with id 1 still checked.
        controller.pause().stop().restart().start().resume();
        loaded("the products again");
        assertEquals(2, products.getChildCount());
        assertEquals(1, products.getCheckedRadioButtonId());
        assertEquals("470 mV", ((CalibrationProductsListFragment) page()).getSelectedCalibrationProduct().getName());
    }
}
