/*
 * Exercises PoolVolumeCalculatorActivity, which receives a volume and a pool kind in its intent
 * and computes a capacity from shape measures typed into BlueEditTextUnitView fields. On Save it
 * returns the volume as its result. open builds that intent, type and text set and read a field's
 * inner EditText, and saved clicks Save, asserts RESULT_OK and unpacks the returned volume. The
 * assertions pin the shape factors, the mean-depth rule, the conversion between stored cubic
 * metres and the displayed unit, the upper limit and the filter on typed measures.
 */
package com.cysavel.blue.swimming_pool.VolumeCalculator;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.DisplayUnitSystem;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.views.BlueEditTextUnitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The volume calculator the pool settings open: shapes, units and the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolVolumeCalculatorActivityTest {

    private static PoolVolumeCalculatorActivity open(String shape, String capacity, String kind) {
        SwimmingPoolCharacteristicsVolume volume = new SwimmingPoolCharacteristicsVolume();
        volume.setShape(shape);
        // A null capacity leaves the volume without one.
        volume.setCapacity(capacity == null ? null : new BigDecimal(capacity));
        Intent intent = new Intent()
                .putExtra(PoolVolumeCalculatorActivity.EXTRA_VOLUME, new ParcelableSwimmingPoolCharacteristicsVolume(volume))
                .putExtra(PoolVolumeCalculatorActivity.EXTRA_POOL_KIND, kind);
        return Robolectric.buildActivity(PoolVolumeCalculatorActivity.class, intent).setup().get();
    }

    private static BlueEditTextUnitView field(Activity activity, int id) {
        return (BlueEditTextUnitView) activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        field(activity, id).getEditText().setText(text);
    }

    private static String text(Activity activity, int id) {
        return field(activity, id).getEditText().getText().toString();
    }

    /**
     * A valid volume makes Save set RESULT_OK and put the volume back under EXTRA_VOLUME. An
     * invalid one fails the first assertion.
     */
    private static SwimmingPoolCharacteristicsVolume saved(Activity activity) {
        click(activity, activity.getString(R.string.save));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(PoolVolumeCalculatorActivity.EXTRA_VOLUME);
    }

    @Test
    public void aRectangleVolumeComesFromItsMeasuresWithTheMeanDepthAndIsReturned() {
        PoolVolumeCalculatorActivity activity = open("Rectangle", "30", "SwimmingPool");
        // The incoming capacity shows before any measure is typed.
        assertEquals("30", text(activity, R.id.edit_volume));
        type(activity, R.id.edit_length, "10");
        type(activity, R.id.edit_width, "4");
        type(activity, R.id.edit_depth_min, "1");
        // With only the minimum depth, the volume is 10 × 4 × 1 = 40.
        assertEquals("40", text(activity, R.id.edit_volume));
        type(activity, R.id.edit_depth_max, "2");
        // With both depths, their mean is used: 10 × 4 × (1 + 2) / 2 = 60.
        assertEquals("60", text(activity, R.id.edit_volume));

        SwimmingPoolCharacteristicsVolume volume = saved(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Rectangle", volume.getShape());
        assertEquals(60, volume.getCapacity().doubleValue(), 1e-9);
        // The measures are returned with the capacity. The diameter, which a rectangle does not
        // use, stays null.
        assertEquals(10, volume.getLength().doubleValue(), 1e-9);
        assertEquals(1, volume.getDepth().doubleValue(), 1e-9);
        assertEquals(2, volume.getDepth2().doubleValue(), 1e-9);
        assertNull(volume.getDiameter());
    }

    @Test
    public void eachShapeHasItsFactorAndAShapeChangeClearsTheMeasures() {
        PoolVolumeCalculatorActivity activity = open("Rectangle", null, "SwimmingPool");
        type(activity, R.id.edit_length, "10");
        type(activity, R.id.edit_width, "5");
        type(activity, R.id.edit_depth_min, "1");
        assertEquals("50", text(activity, R.id.edit_volume));

        // Changing shape empties the measures and hides the fields the new shape does not use,
        // here the length.
        click(activity, "Circle");
        assertEquals("", text(activity, R.id.edit_length));
        assertEquals(View.GONE, field(activity, R.id.edit_length).getVisibility());
        type(activity, R.id.edit_diameter, "4");
        type(activity, R.id.edit_depth_min, "1.5");
        // The circle multiplies the squared diameter by the depth and 0.78: 4 × 4 × 1.5 × 0.78 =
        // 18.72.
        assertEquals("18.72", text(activity, R.id.edit_volume));

        // Dividing each result by 10 × 5 × 1 = 50 gives an oval factor of 0.89 and a bean factor
        // of 0.85.
        String[][] shapes = {{"Oval", "44.5"}, {"Bean", "42.5"}};
        for (String[] shape : shapes) {
            click(activity, shape[0]);
            type(activity, R.id.edit_length, "10");
            type(activity, R.id.edit_width, "5");
            type(activity, R.id.edit_depth_min, "1");
            assertEquals(shape[0], shape[1], text(activity, R.id.edit_volume));
        }

        // Other: no measures, the volume is typed.
        click(activity, "Other");
        assertEquals(View.GONE, activity.findViewById(R.id.constraintLayoutMeasures).getVisibility());
        // A comma is read as the decimal separator, so 12,5 is returned as 12.5.
        type(activity, R.id.edit_volume, "12,5");
        SwimmingPoolCharacteristicsVolume volume = saved(activity);
        assertEquals("Other", volume.getShape());
        assertEquals(12.5, volume.getCapacity().doubleValue(), 1e-9);
        // Measures typed for earlier shapes are not returned with Other.
        assertNull(volume.getLength());
    }

    @Test
    public void openedWithoutAVolumeAShapeIsChosenAndItsVolumeReturned() {
        Intent intent = new Intent().putExtra(PoolVolumeCalculatorActivity.EXTRA_POOL_KIND, "SwimmingPool");
        PoolVolumeCalculatorActivity activity = Robolectric.buildActivity(PoolVolumeCalculatorActivity.class, intent).setup().get();
        click(activity, "Circle");
        type(activity, R.id.edit_diameter, "4");
        type(activity, R.id.edit_depth_min, "1.5");
        SwimmingPoolCharacteristicsVolume volume = saved(activity);
        assertEquals("Circle", volume.getShape());
        assertEquals(18.72, volume.getCapacity().doubleValue(), 0.01);
    }

    @Test
    public void aShapeChangeKeepsTheVolumeOfTheClearedMeasures() {
        PoolVolumeCalculatorActivity activity = open("Rectangle", "50", "SwimmingPool");
        type(activity, R.id.edit_length, "10");
        type(activity, R.id.edit_width, "5");
        type(activity, R.id.edit_depth_min, "1");
        click(activity, "Other");
        // The 50 from 10 × 5 × 1 stays as the volume after the switch, although the measures
        // behind it are cleared.
        assertEquals("50", text(activity, R.id.edit_volume));
        assertEquals(50, saved(activity).getCapacity().doubleValue(), 1e-9);
    }

    @Test
    public void unitsFollowTheDisplaySystemAndTheKindAndTheLimitIs4000CubicMetres() {
        // The display unit system lives in PreferencesUtils. It is set before the activity opens
        // so the fields are built in imperial units.
        PreferencesUtils.setCurrentDisplayUnitSystem(DisplayUnitSystem.imperialUs);
        PoolVolumeCalculatorActivity activity = open("Rectangle", "100", "SwimmingPool");
        // The stored 100 m³ shows as 3531.47 ft³, at about 35.3147 cubic feet per cubic metre.
        assertEquals("3531.47", text(activity, R.id.edit_volume));
        assertEquals("ft", ((TextView) field(activity, R.id.edit_length).findViewById(R.id.tv_row_unit)).getText().toString());
        assertEquals("Volume (ft³)", ((TextView) field(activity, R.id.edit_volume).findViewById(R.id.tv_row_title)).getText().toString());

        // 141300 ft³ is over 4000 m³: the limit is shown in the display unit and nothing is returned.
        type(activity, R.id.edit_volume, "141300");
        click(activity, activity.getString(R.string.save));
        // 4000 m³ is 141258.8 ft³, so 141300 is refused with a dialog and the screen stays open.
        assertEquals("The volume cannot be more than 141258.8.", shownDialogMessage());
        assertFalse(activity.isFinishing());

        type(activity, R.id.edit_volume, "141000");
        // 141000 ft³ is under the limit and returns as about 3992.67 m³.
        assertEquals(3992.67, saved(activity).getCapacity().doubleValue(), 0.01);

        // A spa is measured in litres whatever the system; an empty volume cancels.
        PoolVolumeCalculatorActivity spa = open("Rectangle", "1.5", "Spa");
        // The spa's stored 1.5 m³ shows as 1500 L.
        assertEquals("1500", text(spa, R.id.edit_volume));
        assertEquals("Volume (L)", ((TextView) field(spa, R.id.edit_volume).findViewById(R.id.tv_row_title)).getText().toString());
        type(spa, R.id.edit_volume, "");
        click(spa, spa.getString(R.string.save));
        // Saving with no volume returns RESULT_CANCELED and still finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(spa).getResultCode());
        assertTrue(spa.isFinishing());
    }

    @Test
    public void imperialMeasuresGiveTheVolumeInCubicFeetAndItIsReturnedInCubicMetres() {
        PreferencesUtils.setCurrentDisplayUnitSystem(DisplayUnitSystem.imperialUs);
        PoolVolumeCalculatorActivity activity = open("Rectangle", null, "SwimmingPool");
        type(activity, R.id.edit_length, "33");
        type(activity, R.id.edit_width, "16");
        type(activity, R.id.edit_depth_min, "3.5");
        type(activity, R.id.edit_depth_max, "6.5");
        // 2640 ft³, within the rounding of the feet and cubic feet factors.
        assertEquals(2640, Double.parseDouble(text(activity, R.id.edit_volume)), 0.5);
        // The 33 × 16 × (3.5 + 6.5) / 2 = 2640 ft³ above is returned as about 74.76 m³.
        assertEquals(74.76, saved(activity).getCapacity().doubleValue(), 0.01);
    }

    @Test
    public void aMeasureTakesAtMostEightDigitsAndTwoDecimals() {
        PoolVolumeCalculatorActivity activity = open("Rectangle", null, "SwimmingPool");
        EditText length = field(activity, R.id.edit_length).getEditText();
        // Appending "9" would make nine integer digits, so it is dropped. ".5" and "1" fit, but
        // "2" would be a third decimal, which leaves 12345678.51.
        length.append("12345678");
        length.append("9");
        length.append(".5");
        length.append("1");
        length.append("2");
        assertEquals("12345678.51", length.getText().toString());
        // Text set at once is kept whole or not at all.
        type(activity, R.id.edit_width, "2.251");
        // "2.251" carries three decimals, so the width stays empty.
        assertEquals("", text(activity, R.id.edit_width));

        // A lone separator reads as 0.
        type(activity, R.id.edit_depth_min, ".");
        assertEquals("0.", text(activity, R.id.edit_depth_min));
    }
}
