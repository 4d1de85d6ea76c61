/*
 * Shows a swimming pool's weather detail screen, hosting either a today view or a forecast view in
 * one container that two checkable buttons switch between. onCreate reads the weather from the
 * launching intent and shows the today fragment at once. The click handlers set the button states
 * and then call the matching show method. The forecast view is shown only when
 * BlueDeviceUtils.isBluePlus() returns true; otherwise the buttons go back to today and an
 * advertisement activity starts instead. Each fragment is created on its first show and reused on
 * later switches.
 */
package com.cysavel.blue.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.views.CheckableButton;
import com.cysavel.blue.weather.fragment.WeatherForecastFragment;
import com.cysavel.blue.weather.fragment.WeatherTodayFragment;

public class WeatherDetailActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the launching caller puts the SwimmingPoolWeather parcelable
     * that onCreate reads.
     */
    public static final String EXTRA_WEATHER = "weather";

    private CheckableButton mTodayBtn, mForecastBtn;

    /**
     * Stays null when the intent carries no such extra; it is handed to the today fragment only
     * when that fragment is first created.
     */
    private SwimmingPoolWeather mWeather;

    /**
     * Cached so switching back and forth reuses the same instances; the today fragment keeps the
     * weather it was created with.
     */
    private WeatherTodayFragment mWeatherTodayFragment;
    private WeatherForecastFragment mWeatherForecastFragment;


    /*
    -------------------------------------------------------------------------------------------------------------------
    |                                                                                                                 |
    |                                                  Lifecycle                                                      |
    |                                                                                                                 |
    -------------------------------------------------------------------------------------------------------------------
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail);

        BlueFirebaseEvent.eventWeatherDetailView(this);

        // Bound here because the click handlers and the non-Blue-Plus branch of
        // showWeatherForecastFragment change their checked state.
        mTodayBtn = (CheckableButton) findViewById(R.id.btn_weather_today);
        mForecastBtn = (CheckableButton) findViewById(R.id.btn_weather_forecast);

        // The weather must be read before the first show call, because the today fragment captures
        // it when it is created.
        if (getIntent() != null) {
            mWeather = getIntent().getParcelableExtra(EXTRA_WEATHER);
        }

        // onCreate sets no checked state, so the buttons start in whatever state the inflated
        // views have.
        showWeatherTodayFragment();
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    |                                                                                                                 |
    |                                                  Fragment management                                            |
    |                                                                                                                 |
    -------------------------------------------------------------------------------------------------------------------
    */

    private void showWeatherTodayFragment() {
        // This event is logged on every call, including the automatic one from onCreate, not only
        // on a button click.
        BlueFirebaseEvent.eventWeatherDetailTodayClick(this);
        if (mWeatherTodayFragment == null) {
            mWeatherTodayFragment = WeatherTodayFragment.newInstance(mWeather);
        }
        // replace removes whatever fragment is in weather_container; plain commit requires that
        // the activity state has not yet been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.weather_container, mWeatherTodayFragment)
                .commit();
    }

    private void showWeatherForecastFragment() {
        // Gate for the forecast view; without Blue Plus the container keeps its current fragment.
        if (BlueDeviceUtils.isBluePlus()) {
            BlueFirebaseEvent.eventWeatherDetailForecastClick(this);
            if (mWeatherForecastFragment == null) {
                mWeatherForecastFragment = WeatherForecastFragment.newInstance();
            }
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // at the cost that it may not be restored.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.weather_container, mWeatherForecastFragment)
                    .commitAllowingStateLoss();
        } else {
            // reset button status
            mTodayBtn.setChecked(true);
            // This undoes the checked state onForecastClick set just before calling this method.
            mForecastBtn.setChecked(false);

            // The advertisement screen receives the weather feature code under its EXTRA_FEATURE key.
            Intent intent = new Intent(this, BluePlusAdvertisementActivity.class);
            intent.putExtra(BluePlusAdvertisementActivity.EXTRA_FEATURE, BluePlusAdvertisementActivity.FEATURE_WEATHER);
            startActivity(intent);
        }
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    |                                                                                                                 |
    |                                                  Button listener                                                |
    |                                                                                                                 |
    -------------------------------------------------------------------------------------------------------------------
    */

    public void onTodayClick(View view) {
        mTodayBtn.setChecked(true);
        mForecastBtn.setChecked(false);

        showWeatherTodayFragment();
    }

    public void onForecastClick(View view) {
        // The forecast button is checked before the gate runs, so showWeatherForecastFragment may
        // immediately revert it.
        mTodayBtn.setChecked(false);
        mForecastBtn.setChecked(true);

        showWeatherForecastFragment();

    }
}
