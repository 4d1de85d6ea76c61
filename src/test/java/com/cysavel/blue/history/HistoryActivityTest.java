/*
 * Robolectric tests of `HistoryActivity` against a `LocalBackend`. Before each test a new account
 * is registered through `ApiClientManager`, and a pool plus a device are written straight into the
 * shared `Store` under its monitor. Each test adds readings of chosen age with `measure`, launches
 * the activity with `open` using the extras the measures list sends, and waits with `page` until a
 * type's fragment has finished loading. `values`, `draw` and `pixel` then read the chart's
 * entries, record one drawing of it, and map chart values to pixels, so the checks cover both the
 * data and what appears on screen.
 */
package com.cysavel.blue.history;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.ParcelableSwpLastMeasurements;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.views.VerticalViewPager;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import backend.LocalBackend;
import backend.Store;

/**
 * The history of a Blue+ device: one chart page per measure type, fetched per period.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * One hour in milliseconds; every reading age below is a multiple of it.
     */
    private static final long HOUR = 3600_000L;

    private Store store;
    private Store.Pool pool;
    private String serial;

    @Before
    public void signUpWithAPoolAndItsBlue() {
        // The email and serial include `System.nanoTime()`, so each test gets its own account and
        // device in the store.
        store = LocalBackend.start().store();
        String email = "history" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        // Every change made to the store here holds its monitor.
        synchronized (store) {
            pool = store.addPool(store.userByEmail(email).id, "Pool");
            Store.Device device = new Store.Device();
            device.serial = "H" + System.nanoTime();
            device.ownerId = pool.ownerId;
            // The device carries the new pool's owner and id, and its serial is what the readings
            // and the intent use.
            device.poolId = pool.id;
            store.devices.put(device.serial, device);
            serial = device.serial;
        }
    }

    /**
     * Adds one sigfox reading of temperature and pH taken `ago` ms before now. The date is
     * returned so the marker's date and hour can be compared with it.
     */
    private Date measure(long ago, double temperature, double ph) {
        Date date = new Date(System.currentTimeMillis() - ago);
        synchronized (store) {
            store.measures.add(new Store.Measure(pool.id, serial, "sigfox", date)
                    .put("temperature", BigDecimal.valueOf(temperature)).put("ph", BigDecimal.valueOf(ph)));
        }
        return date;
    }

    private static SwpLastMeasurements last(String name, String issuer) {
        SwpLastMeasurements m = new SwpLastMeasurements();
        m.setName(name);
        m.setIssuer(issuer);
        return m;
    }

    /** Opens the history as the measures list does: pool, serial, tapped type and the whole list. */
    private HistoryActivity open(MeasureType type, SwpLastMeasurements... list) {
        ArrayList<SwpLastMeasurements> measures = new ArrayList<>();
        java.util.Collections.addAll(measures, list);
        // The measure type is passed as its ordinal, and the list as parcelable copies of the
        // given entries.
        Intent intent = new Intent()
                .putExtra("EXTRA_SWIMMING_POOL_ID", pool.id)
                .putExtra("EXTRA_BLUE_DEVICE_SERIAL", serial)
                .putExtra("EXTRA_MEASURE_TYPE", type.ordinal())
                .putParcelableArrayListExtra("EXTRA_MEASURE_LIST",
                        ParcelableSwpLastMeasurements.getParcelableSwpLastMeasurements(measures));
        // `setup()` takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static String title(HistoryActivity activity) {
        // The title is read from the action bar's custom view, not from the activity title.
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The search runs through the child fragments of every fragment in the activity. If several
     * fragments have the type, the last one wins. Polling ends once that fragment's view exists
     * and its progress bar is no longer visible, that is, once its period has loaded.
     */
    private static View page(HistoryActivity activity, MeasureType type) {
        View[] view = new View[1];
        until("the " + type + " page", () -> {
            for (Fragment histories : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment f : histories.getChildFragmentManager().getFragments()) {
                    if (f instanceof HistoryActivityFragment && ((HistoryActivityFragment) f).getMeasureType() == type) {
                        view[0] = f.getView();
                    }
                }
            }
            return view[0] != null && view[0].findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
        });
        return view[0];
    }

    /**
     * Only the first data set is read. No line data or no set gives an empty array.
     */
    private static float[] values(View page) {
        LineData data = ((BlueLineChart) page.findViewById(R.id.lineChart)).getLineData();
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        float[] values = new float[set == null ? 0 : set.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = set.getEntryForIndex(i).getVal();
        }
        return values;
    }

    /** Draws the chart as a frame of the screen would, and returns what was drawn. */
    private static ShadowCanvas draw(BlueLineChart chart) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLooper.idleMainLooper();
        return shadowOf(canvas);
    }

    /**
     * Converts an (x index, value) pair to pixels through the left axis transformer, in place.
     */
    private static float[] pixel(BlueLineChart chart, float xIndex, float value) {
        float[] pt = {xIndex, value};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
        return pt;
    }

    @Test
    public void theTappedTypeChartsTheDayWithItsIdealBandAndHighlightsTheLastValueThenWeekAndMonthWiden() {
        // Readings are 40 days, 20 days, 3 days, 3 hours and 1 hour old; the newest has pH 7.8.
        measure(40 * 24 * HOUR, 22, 7.0);
        measure(20 * 24 * HOUR, 23, 7.1);
        measure(3 * 24 * HOUR, 24, 7.2);
        measure(3 * HOUR, 25, 7.3);
        Date lastDate = measure(HOUR, 26, 7.8);

        // Three sigfox types give three pages in list order, so the tapped pH is the second, index
        // 1. The strip "fcl" entry adds no page.
        HistoryActivity activity = open(MeasureType.PH, last("temperature", "sigfox"), last("ph", "sigfox"),
                last("orp", "sigfox"), last("fcl", "strip"));
        VerticalViewPager pager = activity.findViewById(R.id.history_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("pH", title(activity));

        View ph = page(activity, MeasureType.PH);
        BlueLineChart chart = ph.findViewById(R.id.lineChart);
        // The day period holds only the readings from 3 hours and 1 hour ago.
        assertEquals("[7.3, 7.8]", java.util.Arrays.toString(values(ph)));
        assertEquals(7.2f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.001f);
        assertEquals(7.6f, chart.getAxisLeft().getLimitLines().get(1).getLimit(), 0.001f);

        // The highlight of the last value comes 400 ms after the data.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        ShadowCanvas drawn = draw(chart);
        // The first rectangle drawn is the ideal band; its top and bottom sit on the pixel rows of
        // 7.2 and 7.6, within half a pixel.
        ShadowCanvas.RectPaintHistoryEvent band = drawn.getDrawnRect(0);
        assertEquals(pixel(chart, 0, 7.2f)[1], band.top, 0.5f);
        assertEquals(pixel(chart, 0, 7.6f)[1], band.bottom, 0.5f);

        View marker = ph.findViewById(R.id.history_marker_view);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals("7.8", ((TextView) marker.findViewById(R.id.tv_history_value)).getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(lastDate),
                ((TextView) marker.findViewById(R.id.tv_history_date)).getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(lastDate),
                ((TextView) marker.findViewById(R.id.tv_history_hour)).getText().toString());
        View circle = ph.findViewById(R.id.highligh_value_circle);
        // The highlight circle's centre must match the pixel of the second entry, 7.8, within one
        // pixel.
        float[] last = pixel(chart, 1, 7.8f);
        assertEquals(last[0], circle.getLeft() + circle.getWidth() / 2f, 1f);
        assertEquals(last[1], circle.getTop() + circle.getHeight() / 2f, 1f);

        // The week adds the 3-day-old reading and the month adds the 20-day-old one, while the
        // 40-day-old reading stays out of every period.
        ph.findViewById(R.id.btn_week).performClick();
        // Waiting again lets the reload for the new period finish before the values are read.
        page(activity, MeasureType.PH);
        assertEquals("[7.2, 7.3, 7.8]", java.util.Arrays.toString(values(ph)));
        ph.findViewById(R.id.btn_month).performClick();
        page(activity, MeasureType.PH);
        assertEquals("[7.1, 7.2, 7.3, 7.8]", java.util.Arrays.toString(values(ph)));
    }

    @Test
    public void onlyChartedTypesGetAPageAndAnAbsentTypeOpensTheFirst() {
        // Salinity is not in the list, so the first page opens. Two pages result: the second "ph"
        // entry adds none, and the strip "fcl" and "ta" entries add none.
        HistoryActivity activity = open(MeasureType.SALINITY, last("fcl", "strip"), last("temperature", "sigfox"),
                last("ph", "strip"), last("ph", "sigfox"), last("ta", "strip"));
        VerticalViewPager pager = activity.findViewById(R.id.history_view_pager);
        HistoryPagerAdapter adapter = (HistoryPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(MeasureType.TEMPERATURE, adapter.getMeasureType(0));
        assertEquals(MeasureType.PH, adapter.getMeasureType(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Temperature", title(activity));
        // No measure in the day: the page says so.
        View temperature = page(activity, MeasureType.TEMPERATURE);
        assertEquals(View.VISIBLE, temperature.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void temperaturesAreChartedAndLabelledInFahrenheitOnce() {
        PreferencesUtils.setCurrentDisplayTemperatureUnit(DisplayTemperatureUnit.fahrenheit);
        measure(2 * HOUR, 25, 7.2);
        measure(HOUR, 30, 7.2);
        HistoryActivity activity = open(MeasureType.TEMPERATURE, last("temperature", "sigfox"));
        View temperature = page(activity, MeasureType.TEMPERATURE);
        // 25 °C and 30 °C become 77 and 86 °F.
        assertEquals("[77.0, 86.0]", java.util.Arrays.toString(values(temperature)));
        BlueLineChart chart = temperature.findViewById(R.id.lineChart);
        // The axis runs 5 degrees beyond the values, in the display unit.
        assertEquals("72.0 °F", chart.getAxisLeft().getFormattedLabel(chart.getAxisLeft().mAxisMinimum));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        draw(chart);
        // The marker shows the last value in the display unit once the 400 ms highlight delay has
        // passed.
        assertEquals("86.0 °F", ((TextView) temperature.findViewById(R.id.tv_history_value)).getText().toString());
    }
}
