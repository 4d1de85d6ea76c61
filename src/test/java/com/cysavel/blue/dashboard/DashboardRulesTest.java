/*
 * Robolectric tests for three dashboard pieces. The first feeds
 * `DoctorStepAdapter.generateGuidance` a guidance whose issue content never changes, so the row
 * types it returns reflect only the status and user action. The second builds a measures row and
 * reads its gauge's private band list by reflection. The third lays out a `PinnedSectionListView`
 * of coloured 40 px rows and samples pixels to see which day header is drawn on top. The second
 * test sets the display unit preferences partway through, so its Fahrenheit and ppm assertions
 * depend on coming after those calls.
 */
package com.cysavel.blue.dashboard;

import static com.cysavel.blue.dashboard.model.GuidanceModelType.DoneAction;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.Disclaimer;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.FaultyData;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.Information;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.MainInstruction;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.MissingConfig;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.OldData;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.PostStep;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.Step;
import static com.cysavel.blue.dashboard.model.GuidanceModelType.TakeMeasureAction;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.aws.model.DisplayUnitSystem;
import com.cysavel.blue.dashboard.adapter.DoctorStepAdapter;
import com.cysavel.blue.dashboard.adapter.MeasuresAdapter;
import com.cysavel.blue.dashboard.model.GuidanceModel;
import com.cysavel.blue.dashboard.model.GuidanceModelType;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolGuidanceIssueToFix;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeView;
import com.cysavel.blue.views.HorizontaleGauge.ProgressItem;
import com.cysavel.blue.views.PinnedSectionList.PinnedSectionListView;
import com.cysavel.blue.views.PinnedSectionList.adapter.PinnedSectionListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The rules the tabs rest on: the doctor's rows for each guidance status, the bands of the
 * measures' gauges, and the section header pinned at the top of the guidance history.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    /**
     * Each title becomes a step with only its title set, kept in argument order.
     */
    private static List<SwimmingPoolGuidanceStep> steps(String... titles) {
        List<SwimmingPoolGuidanceStep> steps = new ArrayList<>();
        for (String title : titles) {
            SwimmingPoolGuidanceStep step = new SwimmingPoolGuidanceStep();
            step.setTitle(title);
            steps.add(step);
        }
        return steps;
    }

    /**
     * Every call gets the same issue: two steps, two info rows, one post step and a missing
     * config. Only the status and user action vary between calls.
     */
    private static List<GuidanceModel> rows(String status, String userAction) {
        SwimmingPoolGuidance guidance = new SwimmingPoolGuidance();
        guidance.setStatus(status);
        guidance.setMissingConfig("volume");
        SwimmingPoolGuidanceIssueToFix issue = new SwimmingPoolGuidanceIssueToFix();
        issue.setSteps(steps("step 1", "step 2"));
        issue.setInfo(steps("info A", "info B"));
        issue.setPoststeps(steps("post"));
        issue.setUserAction(userAction);
        guidance.setIssueToFix(issue);
        return DoctorStepAdapter.generateGuidance(guidance);
    }

    /**
     * Reducing rows to their types lets a whole row order be checked with a single list
     * comparison.
     */
    private static List<GuidanceModelType> types(List<GuidanceModel> rows) {
        List<GuidanceModelType> types = new ArrayList<>();
        for (GuidanceModel row : rows) {
            types.add(row.getModelType());
        }
        return types;
    }

    @Test
    public void theDoctorListsStepsAndOneRowPerGuidanceStatus() {
        // For `COMPUTED` with a `Measure` action, the rows run: main instruction, the two info
        // rows, the two steps, a take-measure action, the post step and a disclaimer.
        List<GuidanceModel> computed = rows("COMPUTED", "Measure");
        assertEquals(Arrays.asList(MainInstruction, Information, Information, Step, Step, TakeMeasureAction, PostStep, Disclaimer),
                types(computed));
        // The information rows are shown last first.
        assertEquals("info B", computed.get(1).getStep().getTitle());
        assertEquals("info A", computed.get(2).getStep().getTitle());
        // The `Done` action puts a `DoneAction` row in the slot where `Measure` produced
        // `TakeMeasureAction`.
        assertEquals(Arrays.asList(MainInstruction, Information, Information, Step, Step, DoneAction, PostStep, Disclaimer),
                types(rows("WAIT_EXPIRATION", "Done")));
        // With action `None` no action row appears, so seven rows come back instead of eight.
        assertEquals(Arrays.asList(MainInstruction, Information, Information, Step, Step, PostStep, Disclaimer),
                types(rows("WAIT_NEW_MEASURE", "None")));
        // These statuses keep the steps plus one row for the status, and drop the info, action,
        // post step and disclaimer rows.
        assertEquals(Arrays.asList(Step, Step, MissingConfig), types(rows("INCOMPLETE_CONFIG", "Measure")));
        assertEquals(Arrays.asList(Step, Step, OldData), types(rows("OLD_DATA", "Measure")));
        assertEquals(Arrays.asList(Step, Step, FaultyData), types(rows("FAULTY_DATA", "Measure")));
        // These statuses yield the steps alone.
        assertEquals(Arrays.asList(Step, Step), types(rows("NOTHING_TO_DO", "Measure")));
        assertEquals(Arrays.asList(Step, Step), types(rows("SOMETHING_NEW", "Measure")));
        // A null guidance gives an empty list rather than an exception.
        assertEquals(0, DoctorStepAdapter.generateGuidance(null).size());
    }

    /**
     * Bounds are positional: gauge min, warning low, ok min, ok max, warning high, gauge max, then
     * value. Fewer than seven values fails with an array index error. Issuer, trend, expiry and
     * timestamp are filled in so the row has every field the adapter reads.
     */
    private static SwpLastMeasurements measure(String name, double... bounds) {
        SwpLastMeasurements m = new SwpLastMeasurements();
        m.setName(name);
        m.setIssuer("sigfox");
        m.setTrend("stable");
        m.setExpired(false);
        m.setTimestamp(new Date());
        BigDecimal[] b = new BigDecimal[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            b[i] = BigDecimal.valueOf(bounds[i]);
        }
        m.setGaugeMin(b[0]);
        m.setWarningLow(b[1]);
        m.setOkMin(b[2]);
        m.setOkMax(b[3]);
        m.setWarningHigh(b[4]);
        m.setGaugeMax(b[5]);
        m.setValue(b[6]);
        return m;
    }

    /** The bands of the gauge of the row, as "share:colour:upper value". */
    @SuppressWarnings("unchecked")
    private static List<String> bands(SwpLastMeasurements measure) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null convert view makes the adapter inflate a new row, and the `FrameLayout` acts as
        // the row's parent.
        View row = new MeasuresAdapter(context, Collections.singletonList(measure)).getView(0, null, new FrameLayout(context));
        HorizontalGaugeView gauge = row.findViewById(R.id.last_measure_horizontale_gauge);
        // The band list is private, so renaming `progressItemArrayList` breaks this helper.
        Field field = HorizontalGaugeView.class.getDeclaredField("progressItemArrayList");
        field.setAccessible(true);
        List<String> bands = new ArrayList<>();
        for (ProgressItem item : (List<ProgressItem>) field.get(gauge)) {
            // Any colour other than good or warning is counted as bad.
            String colour = item.getColor() == R.color.color_good ? "good" : item.getColor() == R.color.color_warning ? "warning" : "bad";
            // The share is rounded to a whole number and the upper value to one decimal. For
            // example, 33 °C becomes 91.4 °F.
            bands.add(Math.round(item.getPurcent()) + ":" + colour + ":" + Math.round(item.getValue() * 10) / 10.0);
        }
        return bands;
    }

    @Test
    public void theGaugeBandsFollowTheThresholdsInTheUnitShown() throws Exception {
        // The shares are 15/20/30/20/15, not the width of each band in value: 6.0 to 6.8 is 0.8 of
        // a 2.6 span, about 31, yet the first share is 15. Each band ends at the next threshold,
        // the last one at the gauge max, and the value 7.4 adds no band.
        assertEquals(Arrays.asList("15:bad:6.8", "20:warning:7.2", "30:good:7.6", "20:warning:7.8", "15:bad:8.6"),
                bands(measure("ph", 6.0, 6.8, 7.2, 7.6, 7.8, 8.6, 7.4)));

        // Temperatures and their bands in Fahrenheit, salinity in ppm with a wider good band.
        PreferencesUtils.setCurrentDisplayTemperatureUnit(DisplayTemperatureUnit.fahrenheit);
        // The imperial US system is what makes salinity display in ppm.
        PreferencesUtils.setCurrentDisplayUnitSystem(DisplayUnitSystem.imperialUs);
        // Each Celsius threshold is shown as C × 1.8 + 32: 15 gives 59, 20 gives 68, 30 gives 86,
        // 33 gives 91.4 and 40 gives 104.
        assertEquals(Arrays.asList("15:bad:59.0", "20:warning:68.0", "30:good:86.0", "20:warning:91.4", "15:bad:104.0"),
                bands(measure("temperature", 0, 15, 20, 30, 33, 40, 26)));
        // The salinity thresholds 2, 3, 5, 6 and 8 are multiplied by 1000, and the shares become
        // 10/20/40/20/10.
        assertEquals(Arrays.asList("10:bad:2000.0", "20:warning:3000.0", "40:good:5000.0", "20:warning:6000.0", "10:bad:8000.0"),
                bands(measure("salinity", 0, 2, 3, 5, 6, 8, 4)));
    }

    /** Rows of 40 px: day headers (pinned type 0) in blue for the first day and green after, tasks in white. */
    private static class Sections extends ArrayAdapter<String> implements PinnedSectionListAdapter {
        /**
         * The layout resource 0 is never inflated, because `getView` builds its own views.
         */
        Sections(Context context, List<String> rows) {
            super(context, 0, rows);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Any item whose text starts with "day" is a header.
            return getItem(position).startsWith("day") ? 0 : 1;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = new View(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            // Only the header at position 0 is blue; any later header is green.
            view.setBackgroundColor(getItemViewType(position) == 1 ? Color.WHITE : position == 0 ? Color.BLUE : Color.GREEN);
            return view;
        }
    }

    /**
     * Measuring and laying out at exactly 100 × 200 px gives fixed row positions. Idling the main
     * looper then runs work posted during layout before anything is drawn.
     */
    private static void layout(PinnedSectionListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The whole list is drawn into a fresh bitmap, and the colour at x = 50 and the given y is
     * returned.
     */
    private static int topPixel(PinnedSectionListView list, int y) {
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        return bitmap.getPixel(50, y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHistoryKeepsTheHeaderOfTheFirstVisibleDayOnTopUntilTheNextDayPushesItUp() {
        Context context = RuntimeEnvironment.getApplication();
        PinnedSectionListView list = new PinnedSectionListView(context);
        list.setAdapter(new Sections(context, Arrays.asList("day 1", "task", "task", "task", "task",
                "day 2", "task", "task", "task", "task", "task", "task")));
        layout(list);
        // Unscrolled, the "day 1" header fills 0–40 and the first task 40–80, so y = 45 is white.
        assertEquals(Color.WHITE, topPixel(list, 45));

        // Scrolled into the first day: its header is drawn over the task at the top.
        list.setSelectionFromTop(2, -10);
        layout(list);
        assertEquals(Color.BLUE, topPixel(list, 5));
        assertEquals(Color.WHITE, topPixel(list, 45));

        // The second day's header, 30 px from the top, pushes the first one 10 px up.
        list.setSelectionFromTop(5, 30);
        layout(list);
        assertEquals(Color.BLUE, topPixel(list, 25));
        assertEquals(Color.GREEN, topPixel(list, 35));

        // Scrolled into the second day: its header is the one on top.
        list.setSelectionFromTop(7, -10);
        layout(list);
        assertEquals(Color.GREEN, topPixel(list, 5));
        assertEquals(Color.WHITE, topPixel(list, 45));
    }
}
