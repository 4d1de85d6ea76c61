/*
 * Dashboard weather card that shows one of four panels: loading, error, a no-geolocation prompt,
 * or the weather details. init inflates the layout, caches the child views, and starts with the
 * spinner visible and the details hidden. showProgressBar puts the card into the loading state.
 * updateUI first hides every panel, then reveals exactly one based on the error family or the
 * weather data. When it shows a panel, it binds texts and icons and installs click handlers that
 * forward to the listener given through setOnWeatherActionListener.
 */
package com.cysavel.blue.dashboard.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ErrorFamily;
import com.cysavel.blue.dashboard.listener.OnWeatherActionListener;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.WindUtils;

/**
 * Displays weather holder for dashboard
 */
public class WeatherView extends ConstraintLayout {

    private TextView tvWeatherTemperature;

    private TextView tvWeatherTemperatureInfo;

    private ImageView imgWeatherIconCurrent;

    private ImageView imgWeatherIconFuture;

    private TextView tvWeatherFutureDate;

    private TextView tvWeatherTemperatureMax;

    private TextView tvWeatherTemperatureMin;

    private TextView tvWeatherUvIndex;

    private TextView tvWeatherWindSpeed;

    private TextView tvWeatherWindDirection;

    /**
     * Made visible once in init; updateUI and showProgressBar never touch it directly and toggle
     * layout_weather_loading instead.
     */
    private ProgressBar mProgressBar;

    /**
     * May stay null; every click handler checks it at click time, so it can be set before or after
     * updateUI.
     */
    private OnWeatherActionListener onWeatherActionListener;

    /**
     * All three constructors end in init, so the view is usable whether it is built in code or
     * inflated from XML.
     */
    public WeatherView(final Context context) {
        super(context);
        init();
    }

    public WeatherView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Init
     */
    private void init() {
        // Inflate layout
        inflate(getContext(), R.layout.view_dashoard_weather, this);
        // Fill UI
        tvWeatherTemperature = (TextView) findViewById(R.id.tv_temperature);
        tvWeatherTemperatureInfo = (TextView) findViewById(R.id.tv_temperature_info);
        imgWeatherIconCurrent = (ImageView) findViewById(R.id.img_icon_current);
        imgWeatherIconFuture = (ImageView) findViewById(R.id.img_icon_future);
        tvWeatherFutureDate = (TextView) findViewById(R.id.tv_future_date);
        tvWeatherTemperatureMax = (TextView) findViewById(R.id.tv_temperature_max);
        tvWeatherTemperatureMin = (TextView) findViewById(R.id.tv_temperature_min);
        tvWeatherUvIndex = (TextView) findViewById(R.id.tv_uv_index);
        tvWeatherWindSpeed = (TextView) findViewById(R.id.tv_wind_speed);
        tvWeatherWindDirection = (TextView) findViewById(R.id.tv_wind_direction);
        // These lookups rely on the inflated layout holding each id with the cast type;
        // findViewById returns null for an absent id, which would only fail later in updateUI.
        mProgressBar = (ProgressBar) findViewById(R.id.weather_progressBar);

        // Initial state until the first updateUI: spinner shown, details INVISIBLE (still taking
        // space rather than collapsing).
        mProgressBar.setVisibility(VISIBLE);
        findViewById(R.id.layout_weather).setVisibility(INVISIBLE);
    }

    /**
     * Set listener for weather callbacks
     *
     * @param onWeatherActionListener
     */
    public void setOnWeatherActionListener(final OnWeatherActionListener onWeatherActionListener) {
        // Only stored; the click handlers read the field when clicked, so a replacement applies
        // from the next click.
        this.onWeatherActionListener = onWeatherActionListener;
    }

    /**
     * Update UI with weather
     *
     * @param weather
     */
    public void updateUI(final SwimmingPoolWeather weather, ErrorFamily family) {

        // Reset step so that nothing from a previous call (for example an error panel) stays
        // visible; the card itself is shown by default and is hidden only in the noGeoloc branch.
        findViewById(R.id.card_weather_view).setVisibility(VISIBLE);
        findViewById(R.id.layout_weather_loading).setVisibility(INVISIBLE);
        findViewById(R.id.layout_weather_error).setVisibility(INVISIBLE);
        findViewById(R.id.layout_no_geoloc).setVisibility(GONE);
        findViewById(R.id.layout_weather).setVisibility(INVISIBLE);

        // A non-null family takes precedence even when weather is also non-null; the return below
        // skips all data binding.
        if(family != null) {
            switch (family) {
                case noGeoloc:
                    findViewById(R.id.layout_no_geoloc).setVisibility(VISIBLE);
                    // The whole card goes GONE and only the prompt remains; showProgressBar brings
                    // the card back and hides the prompt.
                    findViewById(R.id.card_weather_view).setVisibility(View.GONE);

                    // Set again on each noGeoloc update; setOnClickListener replaces the previous
                    // handler, so clicks are never delivered twice.
                    findViewById(R.id.btn_no_geoloc).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onWeatherActionListener != null) {
                                onWeatherActionListener.onNoSwimmingPoolGeolocClick();
                            }
                        }
                    });
                    break;
                // Every family other than noGeoloc shows the generic error panel inside the card.
                default:
                    findViewById(R.id.layout_weather_error).setVisibility(VISIBLE);
                    break;
            }
            return;
        }

        if(weather != null) {
            findViewById(R.id.layout_weather).setVisibility(VISIBLE);
            tvWeatherTemperature.setText(StringUtils.formatTemperature(weather.getTemperatureCurrent(), true, false, false));
            if (weather.getWeatherCurrentDescription() != null) {
                // toUpperCase() without arguments uses the device's default locale.
                tvWeatherTemperatureInfo.setText(weather.getWeatherCurrentDescription().toUpperCase());
            } else {
                // Cleared explicitly so a description from an earlier update does not linger.
                tvWeatherTemperatureInfo.setText("");
            }
            // The drawable name is "weather" followed by the icon code, e.g. code 3 looks up
            // "weather3"; the future icon uses the same scheme.
            imgWeatherIconCurrent.setImageDrawable(ResourceUtils.getResourceDrawable("weather" + weather.getWeatherCurrentIconCode(), getContext()));
            imgWeatherIconFuture.setImageDrawable(ResourceUtils.getResourceDrawable("weather" + weather.getWeatherFutureIconCode(), getContext()));
            tvWeatherFutureDate.setText(DateUtils.formatSimpleDateHour(weather.getWeatherFutureTimestamp()));
            tvWeatherTemperatureMax.setText(StringUtils.formatTemperature(weather.getTemperatureMax(), true, true, false));
            tvWeatherTemperatureMin.setText(StringUtils.formatTemperature(weather.getTemperatureMin(), true, true, false));

            String kphSpeed = WindUtils.formatWindSpeed(weather.getWindSpeedCurrent(), true, false);
            tvWeatherWindSpeed.setText(kphSpeed);
            String windDirection = WindUtils.formatWindDirection(weather.getWindDirectionCurrent(), true);
            // formatWindDirection yields a key that is then resolved as a string resource, so the
            // displayed text is localized.
            tvWeatherWindDirection.setText(ResourceUtils.getResourceString(windDirection, getContext()));
            tvWeatherUvIndex.setText(StringUtils.formatUV(getContext(), weather.getUvCurrent()));

            // The analytics event is logged on every click, even when no listener is set.
            findViewById(R.id.layout_weather).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    BlueFirebaseEvent.eventWeatherTemperatureCardClick(getContext());
                    if (onWeatherActionListener != null) {
                        onWeatherActionListener.onWeatherCardClick();
                    }
                }
            });
            return;
        }

        // Reached only when both family and weather are null.
        findViewById(R.id.layout_weather_error).setVisibility(VISIBLE);

    }

    /**
     * Show progressBar
     */
    public void showProgressBar() {
        // Loading state: the card is shown again, the no-geoloc prompt collapsed, and the details
        // and error panels hidden; click handlers from earlier updates are left in place.
        findViewById(R.id.layout_no_geoloc).setVisibility(GONE);
        findViewById(R.id.card_weather_view).setVisibility(VISIBLE);
        findViewById(R.id.layout_weather_loading).setVisibility(VISIBLE);
        findViewById(R.id.layout_weather).setVisibility(INVISIBLE);
        findViewById(R.id.layout_weather_error).setVisibility(INVISIBLE);
    }

}
