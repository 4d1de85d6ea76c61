/*
 * Checks the two moment groups by radio id and calls the validation handler directly with a null
 * view. It then asserts the refusal dialog, the blocked duplicate and the saved result.
 */
package com.cysavel.blue.blue.measureMomentsSetting;

import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.model.BlueMeasureMoments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The two daily measure moments of a probe without the Plus plan: both needed, and different.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueMeasureMomentsSettingActivityTest {

    @Test
    public void twoDifferentMomentsAreRequiredThenSaved() {
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        BlueMeasureMomentsSettingActivity activity = Robolectric.buildActivity(BlueMeasureMomentsSettingActivity.class).setup().get();
        // Lets pending main-thread work run before the radio groups are read.
        ShadowLooper.idleMainLooper();
        RadioGroup first = activity.findViewById(R.id.radio_group_measure_moment_1);
        RadioGroup second = activity.findViewById(R.id.radio_group_measure_moment_2);

        first.check(1);
        // With only the first group checked, validation shows a dialog whose message begins with
        // must_select_measurement_moment; startsWith allows more text after it.
        activity.onValidClick(null);
        String missing = shownDialogMessage();
        assertTrue(missing, missing.startsWith(activity.getString(R.string.must_select_measurement_moment)));

        // The moment of the first measure cannot be taken by the second.
        second.check(1);
        // -1 means the second group stayed unchecked.
        assertEquals(-1, second.getCheckedRadioButtonId());
        second.check(3);
        activity.onValidClick(null);
        until("the saved moments", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Id 1 is saved as "afternoon" and id 3 as "night", both in the fixture's device and in
        // the result intent's extra.
        BlueMeasureMoments saved = fixture.device().measureMoments;
        assertEquals("afternoon", saved.getMeasures().get(0).getMomentCode());
        assertEquals("night", saved.getMeasures().get(1).getMomentCode());
        BlueMeasureMoments result = shadowOf(activity).getResultIntent().getParcelableExtra(BlueMeasureMomentsSettingActivity.EXTRA_MEASURE_MOMENTS);
        assertEquals("night", result.getMeasures().get(1).getMomentCode());
    }
}
