/*
 * Drives the strip-entry screen against a local backend. Each test signs up a fresh user, creates
 * a pool with a given sanitizer chemical or none, makes it current, then opens the screen and
 * waits for the expected container. Rows are found by title after a forced layout, switched on and
 * set by slider position; saving either puts one measure in the backend store, shows a no-value
 * dialog, or, for a pool without sanitizer, the screen offers the treatment settings instead. The
 * store is read only while holding its monitor.
 */
package com.cysavel.blue.BlueCheck;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolCharacteristics;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsSanitizer;
import com.cysavel.blue.swimming_pool.SwimmingPoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import io.apptik.widget.MultiSlider;

import backend.LocalBackend;
import backend.Store;

/**
 * A test-strip reading entered for the current pool and sent as one strip measure.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueCheckEncodingActivityTest {

    private Store store;

    @Before
    public void signUp() {
        store = LocalBackend.start().store();
        // A unique address per run keeps this sign-up from clashing with earlier ones.
        done(ApiClientManager.getInstance().register("strip" + System.nanoTime() + "@mail.example", "secret1"));
    }

    private String currentPool(String chemical) {
        SwimmingPool pool = new SwimmingPool();
        pool.setName("Strip pool");
        // A null chemical leaves the pool without characteristics, the case
        // aPoolWithoutSanitizerOpensItsTreatmentSettings needs.
        if (chemical != null) {
            SwimmingPoolCharacteristicsSanitizer sanitizer = new SwimmingPoolCharacteristicsSanitizer();
            sanitizer.setChemical(chemical);
            pool.setCharacteristics(new SwimmingPoolCharacteristics());
            pool.getCharacteristics().setSanitizer(sanitizer);
        }
        String id = done(ApiClientManager.getInstance().createSwimmingPool(pool)).getSwimmingPoolId();
        // Set before any open call so the screen loads this pool.
        SwimmingPoolUtils.setCurrentId(id);
        return id;
    }

    private static BlueCheckEncodingActivity open(int shownContainer) {
        BlueCheckEncodingActivity activity = Robolectric.buildActivity(BlueCheckEncodingActivity.class).setup().get();
        // Polls for this container instead of waiting a fixed time; the missing-config case passes
        // a different container.
        until("the pool", () -> activity.findViewById(shownContainer).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The row of the list whose title is the given text. */
    private static View row(Activity activity, String title) {
        ListView list = activity.findViewById(R.id.list_measures_check);
        // Laying the list out by hand at 480 by 8000 px turns its rows into children for the
        // search; the large height keeps rows far down the list included.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowTitle = row.findViewById(R.id.tv_row_title);
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void set(View row, int position) {
        // The switch must be clicked first; the assertion checks that it opened the slider
        // container before the thumb moves.
        row.findViewById(R.id.btn_row_switch).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.container_check).getVisibility());
        ((MultiSlider) row.findViewById(R.id.check_measure_slider)).getThumb(0).setValue(position);
    }

    @Test
    public void theRowsFollowTheSanitizerAndTheReadingIsSentInCelsius() {
        // Fahrenheit display makes the test check the conversion back to Celsius on send.
        PreferencesUtils.setCurrentDisplayTemperatureUnit(DisplayTemperatureUnit.fahrenheit);
        String poolId = currentPool("Bromine");
        BlueCheckEncodingActivity activity = open(R.id.container_blue_check_encoding);

        // Bromine slider positions run over 0, 0.5, 1.1...; temperature over whole degrees F.
        set(row(activity, "Free bromine"), 3);
        set(row(activity, "Temperature"), 77);
        click(activity, activity.getString(R.string.save));
        until("the measure sent", () -> {
            synchronized (store) {
                // True as soon as any measure for this pool is in the store.
                return store.measures.stream().anyMatch(m -> poolId.equals(m.poolId));
            }
        });
        synchronized (store) {
            Store.Measure measure = store.measures.stream().filter(m -> poolId.equals(m.poolId)).findFirst().get();
            // The stored value is the strip reading, not the slider position.
            assertEquals(1.1, measure.values.get("fbr").doubleValue(), 1e-9);
            // 77 °F is sent as 25 °C: (77 − 32) × 5 / 9 = 25.
            assertEquals(25, measure.values.get("temperature").doubleValue(), 1e-9);
            // Rows left switched off are absent from the measure, not sent as zero.
            assertFalse(measure.values.containsKey("ph"));
        }
        // The app answers once the backend's reply has come back, then closes 10 s later.
        advanceUntil("the screen closed", activity::isFinishing);
        // RESULT_OK is what the screen reports to its caller after a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The rows switched on at the save start on next time.
        BlueCheckEncodingActivity again = open(R.id.container_blue_check_encoding);
        // Switch state carries over: the row used at the save is on again, while a row never
        // touched stays off.
        assertEquals(View.VISIBLE, row(again, "Free bromine").findViewById(R.id.container_check).getVisibility());
        assertEquals(View.GONE, row(again, "pH").findViewById(R.id.container_check).getVisibility());
    }

    @Test
    public void nothingSwitchedOnIsNotSentAndTheHowToOpensFromTheHeader() {
        currentPool("Chlorine");
        BlueCheckEncodingActivity activity = open(R.id.container_blue_check_encoding);
        // The chlorine row is present, so the rows follow the pool's chemical.
        assertNotNull(row(activity, "Free chlorine"));
        click(activity, activity.getString(R.string.save));
        // With every row switched off the save sends nothing and shows this message.
        assertEquals(activity.getString(R.string.no_strip_value_filled), shownDialogMessage());

        click(activity, "How to read a test strip");
        Intent howTo = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlueCheckInstructionsActivity.class.getName(), howTo.getComponent().getClassName());
        Activity instructions = Robolectric.buildActivity(BlueCheckInstructionsActivity.class, howTo).setup().get();
        // Up is the home menu item; clicking it must finish the instructions screen.
        shadowOf(instructions).clickMenuItem(android.R.id.home);
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void aPoolWithoutSanitizerOpensItsTreatmentSettings() {
        String poolId = currentPool(null);
        BlueCheckEncodingActivity activity = open(R.id.container_missing_config);
        // Without a sanitizer the entry form stays hidden behind the missing-config container.
        assertEquals(View.GONE, activity.findViewById(R.id.container_blue_check_encoding).getVisibility());
        click(activity, "Set the water treatment");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwimmingPoolActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(poolId, settings.getStringExtra(SwimmingPoolActivity.EXTRA_SWIMMING_POOL_ID));
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(SwimmingPoolMissingConfig.SanitizerType.ordinal(),
                settings.getIntExtra(SwimmingPoolActivity.EXTRA_SETTINGS_TYPE_TO_OPEN, -1));

        SwimmingPoolActivity pool = Robolectric.buildActivity(SwimmingPoolActivity.class, settings).setup().get();
        // Opening settings with that extra must bring up the dialog with this tag.
        until("the treatment dialog", () -> pool.getSupportFragmentManager().findFragmentByTag("TreatmentDialog") != null);
    }
}
