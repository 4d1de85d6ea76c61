/*
 * Drives the custom target range screen for one measure through Robolectric. open builds the
 * intent from a stored range plus validation bounds and step, lays the list out so its first row
 * exists, and returns that row. Each test flips the row's switch and moves the slider's thumbs (0
 * minimum, 1 ideal, 2 maximum). saved then presses Save and reads the range back from the
 * activity's result. The tests cover the pH scale in tenths, and redox clamping to the bounds and
 * to the delta gap.
 */
package com.cysavel.blue.swimming_pool.range;

import static com.cysavel.blue.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureRange;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.model.SwpMeasureRangeValidation;
import com.cysavel.blue.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

import io.apptik.widget.MultiSlider;

/**
 * The custom target range of a measure: its switch, its three cursors and their bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasuresRangeActivityTest {

    /**
     * Starts with customApplied false, so the row opens with the custom range switched off and the
     * slider hidden until the switch is clicked.
     */
    private static SwpMeasureRange range(String min, String ideal, String max) {
        SwpMeasureRange range = new SwpMeasureRange();
        range.setCustomApplied(false);
        range.setMin(new BigDecimal(min));
        range.setIdeal(new BigDecimal(ideal));
        range.setMax(new BigDecimal(max));
        return range;
    }

    /**
     * min and max bound every thumb, and delta is the smallest gap kept between neighbouring
     * thumbs, as the redox test shows with 50.
     */
    private static View open(MeasureType type, SwpMeasureRange range, String min, String max, String delta) {
        SwpMeasureRangeValidation validation = new SwpMeasureRangeValidation();
        validation.setMin(new BigDecimal(min));
        validation.setMax(new BigDecimal(max));
        validation.setDelta(new BigDecimal(delta));
        ArrayList<MeasureRange> ranges = new ArrayList<>();
        ranges.add(new MeasureRange(type, range, range("0", "0", "0"), validation));
        Intent intent = new Intent().putParcelableArrayListExtra(MeasuresRangeActivity.EXTRA_MEASURES_RANGES, ranges);
        Activity activity = Robolectric.buildActivity(MeasuresRangeActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_measures_range);
        // A ListView creates its child rows only during layout, so without this measure and layout
        // at 480 by 2000 pixels getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(0);
    }

    private static SwpMeasureRange saved(View row) {
        Activity activity = (Activity) row.getContext();
        // Save finishes with RESULT_OK and hands the edited ranges back under the same extra they
        // came in with, read here through the Robolectric shadow.
        click(activity, activity.getString(R.string.save));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<MeasureRange> ranges = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra(MeasuresRangeActivity.EXTRA_MEASURES_RANGES);
        // Only one range was passed in, so index 0 is the edited one.
        return ranges.get(0).getRange();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPhRangeIsSwitchedOnAndMovedInTenths() {
        View row = open(MeasureType.PH, range("7.2", "7.4", "7.6"), "6.8", "8.2", "0.2");
        assertEquals(View.GONE, row.findViewById(R.id.container_range).getVisibility());
        // The footer text is passed as the assertion message, so a failed prefix check shows the
        // actual footer.
        assertTrue(text(row, R.id.tv_custom_range_footer), text(row, R.id.tv_custom_range_footer).startsWith(
                row.getContext().getString(R.string.footer_custom_range_disabled) + "\nMin. : "));

        row.findViewById(R.id.btn_row_switch).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.container_range).getVisibility());
        MultiSlider slider = row.findViewById(R.id.range_slider);
        // The pH slider works in tenths: bound 6.8 gives thumb minimum 68, bound 8.2 gives maximum
        // 82, and ideal 7.4 gives value 74.
        assertEquals(68, slider.getThumb(0).getMin());
        assertEquals(82, slider.getThumb(2).getMax());
        assertEquals(74, slider.getThumb(1).getValue());
        // Value 70 is 7.0 in tenths, and the minimum label updates at once in the pH format.
        slider.getThumb(0).setValue(70);
        assertEquals(StringUtils.formatPh(new BigDecimal(7)), text(row, R.id.tv_measure_range_min));

        SwpMeasureRange range = saved(row);
        assertTrue(range.getCustomApplied());
        // min holds the moved 7.0 while the untouched max comes back as 7.6, compared with a 1e-9
        // tolerance after the BigDecimal to double conversion.
        assertEquals(7.0, range.getMin().doubleValue(), 1e-9);
        assertEquals(7.6, range.getMax().doubleValue(), 1e-9);
    }

    @Test
    public void theCursorsStayInTheValidationBoundsAndKeepTheMinimumGap() {
        View row = open(MeasureType.REDOX, range("600", "650", "700"), "400", "900", "50");
        row.findViewById(R.id.btn_row_switch).performClick();
        MultiSlider slider = row.findViewById(R.id.range_slider);
        // ORP moves by 10 mV; a cursor stops at the bound and 50 mV (the delta) from its neighbour.
        slider.getThumb(2).setValue(1000);
        // 640 would leave only 10 mV under the ideal of 650, so the minimum ends at 600, the ideal
        // less the 50 mV delta.
        slider.getThumb(0).setValue(640);
        SwpMeasureRange range = saved(row);
        assertEquals(600, range.getMin().intValue());
        // Moving the outer thumbs leaves the ideal at 650.
        assertEquals(650, range.getIdeal().intValue());
        // The 1000 asked for the maximum ends at the 900 validation bound.
        assertEquals(900, range.getMax().intValue());
    }
}
