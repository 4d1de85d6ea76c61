/*
 * Checks the weather detail screen for a registered user's current pool. A fixed weather object is
 * passed in as a parcelable extra. The today view must show temperatures, icons, forecast hours,
 * wind and UV text. Without Blue+, the forecast button starts the advertisement and leaves today
 * selected. With Blue+ marked, it lists the forecast days stored for the pool in the backend. A
 * third test checks the Fahrenheit conversion.
 */
package com.cysavel.blue.weather;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolWeather;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.model.SwimmingPoolWeatherForecast;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.CheckableButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;

import backend.LocalBackend;
import backend.Store;

/**
 * The weather of the pool: today from the dashboard's weather, the forecast for Blue+ devices.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {

    private Store store;
    private Store.Pool pool;

    @Before
    public void signUpWithAPool() {
        store = LocalBackend.start().store();
        String email = "weather" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        synchronized (store) {
            pool = store.addPool(store.userByEmail(email).id, "Pool");
        }
        SwimmingPoolUtils.setCurrentId(pool.id);
    }

    /**
     * Known inputs for the today view: 25/30/18 °C, UV 6.5, wind 12 at 67°, icon codes 3, 5 and 7,
     * and two future timestamps in UTC.
     */
    private static SwimmingPoolWeather today() {
        SwimmingPoolWeather weather = new SwimmingPoolWeather();
        weather.setTemperatureCurrent(new BigDecimal("25"));
        weather.setTemperatureMax(new BigDecimal("30"));
        weather.setTemperatureMin(new BigDecimal("18"));
        weather.setUvCurrent(new BigDecimal("6.5"));
        weather.setWindSpeedCurrent(new BigDecimal("12"));
        weather.setWindDirectionCurrent(new BigDecimal("67"));
        weather.setWeatherCurrentIconCode("3");
        weather.setWeatherFutureTimeframeOneIconCode("5");
        weather.setWeatherFutureTimeframeOneTimestamp("2024-06-01T15:00:00.000Z");
        weather.setWeatherFutureTimeframeTwoIconCode("7");
        weather.setWeatherFutureTimeframeTwoTimestamp("2024-06-01T18:00:00.000Z");
        return weather;
    }

    private static WeatherDetailActivity open() {
        // Forces the 24-hour clock setting so the screen's hour titles use the same "HH:mm" shape
        // that localHour builds.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        Intent intent = new Intent().putExtra("weather", new ParcelableSwimmingPoolWeather(today()));
        return Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Compares drawables by the resource id they were created from, so an icon code of 3 must
        // map to weather3.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the forecast tab's view only once it is a ListView, and null until then, so callers
     * can wait on it.
     */
    private static ListView forecast(WeatherDetailActivity activity) {
        android.support.v4.app.Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.weather_container);
        return tab != null && tab.getView() instanceof ListView ? (ListView) tab.getView() : null;
    }

    private static String localHour(String iso) {
        // Formats the instant in the JVM's default zone, so the expected hour follows whatever
        // zone the test runs in, just as the screen's does.
        return new SimpleDateFormat("HH:mm").format(Date.from(Instant.parse(iso)));
    }

    @Test
    public void todayShowsTheWeatherAndTheForecastNeedsBluePlus() {
        WeatherDetailActivity activity = open();
        assertEquals("25 °C", text(activity, R.id.tv_temperature_detail));
        assertEquals("30 °C", text(activity, R.id.tv_temperature_max_detail));
        assertEquals("18 °C", text(activity, R.id.tv_temperature_min_detail));
        assertEquals(R.drawable.weather3, icon(activity, R.id.imgv_current_icon));
        assertEquals(R.drawable.weather5, icon(activity, R.id.imgv_first_future_icon));
        assertEquals(R.drawable.weather7, icon(activity, R.id.imgv_second_future_icon));
        assertEquals(localHour("2024-06-01T15:00:00.000Z"), text(activity, R.id.tv_first_future_icon_title));
        assertEquals(localHour("2024-06-01T18:00:00.000Z"), text(activity, R.id.tv_second_future_icon_title));
        assertEquals("12 km/h", ((TextView) activity.findViewById(R.id.row_wind_speed).findViewById(R.id.tv_row_detail)).getText().toString());
        // A direction of 67° is expected to read as East-northeast, while 180° in the forecast
        // reads as the short form "S".
        assertEquals("East-northeast", ((TextView) activity.findViewById(R.id.row_wind_direction).findViewById(R.id.tv_row_detail)).getText().toString());
        // A UV of 6.5 lies above 5.95 (moderate) and below 7.95 (high) in the band test; here it
        // must give the high description.
        assertEquals(activity.getString(R.string.uv_index_high_description), text(activity, R.id.tv_uv_index_detail));

        // Without Blue+, the forecast tab opens the Blue+ advertisement (weather page) and stays on today.
        activity.findViewById(R.id.btn_weather_forecast).performClick();
        // Without Blue+, the click starts the advertisement activity instead of switching tabs,
        // and the feature extra identifies the weather page.
        Intent advertisement = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluePlusAdvertisementActivity.class.getName(), advertisement.getComponent().getClassName());
        assertEquals(4, advertisement.getIntExtra("EXTRA_FEATURE", 0));
        assertTrue(((CheckableButton) activity.findViewById(R.id.btn_weather_today)).isChecked());
        assertFalse(((CheckableButton) activity.findViewById(R.id.btn_weather_forecast)).isChecked());
    }

    @Test
    public void aBluePlusDeviceGetsThePoolsForecastFromTheBackend() {
        // Marks the current device as Blue+, so the forecast button loads the backend forecast
        // instead of the advertisement.
        BlueDeviceUtils.setIsBluePlus("plus");
        SwimmingPoolWeatherForecast day = new SwimmingPoolWeatherForecast();
        // One day ahead, truncated to whole seconds so the ISO string round-trips through
        // Instant.parse; the expected day name comes from that same instant.
        day.setTimestamp(Instant.now().plusSeconds(24 * 3600).truncatedTo(ChronoUnit.SECONDS).toString());
        day.setTemperatureMax(new BigDecimal("28"));
        day.setTemperatureMin(new BigDecimal("16"));
        // A UV of 2.95 falls in the low band, so the row reads "Low".
        day.setUv(new BigDecimal("2.95"));
        day.setWindSpeed(new BigDecimal("20"));
        day.setWindDirection(new BigDecimal("180"));
        day.setWeatherIconCode("2");
        synchronized (store) {
            store.forecasts.put(pool.id, Arrays.asList(day));
        }
        WeatherDetailActivity activity = open();
        activity.findViewById(R.id.btn_weather_forecast).performClick();
        // With Blue+, no activity is started; the tab switches in place.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The forecast arrives asynchronously, so the wait is for a list holding exactly the one
        // stored day.
        until("the forecast", () -> forecast(activity) != null && forecast(activity).getChildCount() == 1);
        ListView list = forecast(activity);
        android.view.View row = list.getChildAt(0);
        assertEquals(new SimpleDateFormat("EEEE").format(Date.from(Instant.parse(day.getTimestamp()))),
                ((TextView) row.findViewById(R.id.tv_day_name)).getText().toString());
        assertEquals("28 °C", ((TextView) row.findViewById(R.id.tv_temperature_max)).getText().toString());
        assertEquals("S", ((TextView) row.findViewById(R.id.tv_wind_direction)).getText().toString());
        assertEquals("Low", ((TextView) row.findViewById(R.id.tv_uv_index_detail)).getText().toString());
    }

    @Test
    public void todayShowsFahrenheitWhenTheUserChoseIt() {
        // 25 °C × 9/5 + 32 = 77 °F; 18 °C gives 64.4, which is shown as 64.
        PreferencesUtils.setCurrentDisplayTemperatureUnit(DisplayTemperatureUnit.fahrenheit);
        WeatherDetailActivity activity = open();
        assertEquals("77 °F", text(activity, R.id.tv_temperature_detail));
        assertEquals("64 °F", text(activity, R.id.tv_temperature_min_detail));
    }
}
