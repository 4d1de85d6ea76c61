/*
 * Shows today's weather for the pool: current, maximum and minimum temperature, a current and two
 * later condition icons with their times, wind speed and direction, and a colored UV index gauge
 * with a text description. newInstance wraps the weather in ParcelableSwimmingPoolWeather inside
 * the arguments Bundle. onCreate reads it back, and onCreateView fills the layout from it. With no
 * weather, the inflated layout is returned unfilled. The gauge helper clears its bands when there
 * is no current UV value, and the description helper returns an empty string when the UV
 * conversion gives null.
 */
package com.cysavel.blue.weather.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolWeather;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.FormatterUtils;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.UVIndexFormatter;
import com.cysavel.blue.utils.UVIndexValueFormatter;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.utils.UvIndex;
import com.cysavel.blue.utils.WindUtils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeView;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeViewStyle;
import com.cysavel.blue.views.HorizontaleGauge.ProgressItem;

import java.util.ArrayList;

public class WeatherTodayFragment extends Fragment {

    private static final String ARG_WEATHER = "weather";

    private SwimmingPoolWeather mWeather;

    /**
     * Passing the weather through arguments rather than a field lets the framework restore it when
     * it recreates the fragment.
     */
    public static WeatherTodayFragment newInstance(SwimmingPoolWeather weather) {
        WeatherTodayFragment fragment = new WeatherTodayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WEATHER, new ParcelableSwimmingPoolWeather(weather));
        fragment.setArguments(args);
        return fragment;
    }

    public WeatherTodayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mWeather stays null without arguments, and onCreateView then leaves every view
            // unfilled.
            mWeather = getArguments().getParcelable(ARG_WEATHER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_today, container, false);

        if (mWeather != null) {
            TextView tvTemperatureDetail = (TextView) view.findViewById(R.id.tv_temperature_detail);
            TextView tvTemperatureMaxDetail = (TextView) view.findViewById(R.id.tv_temperature_max_detail);
            TextView tvTemperatureMinDetail = (TextView) view.findViewById(R.id.tv_temperature_min_detail);
            // All three temperatures use the same formatting flags, as the forecast rows do.
            tvTemperatureDetail.setText(StringUtils.formatTemperature(mWeather.getTemperatureCurrent(), true, false, false));
            tvTemperatureMaxDetail.setText(StringUtils.formatTemperature(mWeather.getTemperatureMax(), true, false, false));
            tvTemperatureMinDetail.setText(StringUtils.formatTemperature(mWeather.getTemperatureMin(), true, false, false));

            ImageView currentChanceOfRain = (ImageView) view.findViewById(R.id.imgv_current_icon);
            TextView firstFutureChanceOfRainTitle = (TextView) view.findViewById(R.id.tv_first_future_icon_title);
            ImageView firstFutureChanceOfRain = (ImageView) view.findViewById(R.id.imgv_first_future_icon);
            TextView secondFutureChanceOfRainTitle = (TextView) view.findViewById(R.id.tv_second_future_icon_title);
            ImageView secondFutureChanceOfRain = (ImageView) view.findViewById(R.id.imgv_second_future_icon);

            // Each icon drawable name is "weather" plus that timeframe's icon code, the same
            // scheme as the forecast rows.
            currentChanceOfRain.setImageDrawable(ResourceUtils.getResourceDrawable("weather" + mWeather.getWeatherCurrentIconCode(), getContext()));
            firstFutureChanceOfRain.setImageDrawable(ResourceUtils.getResourceDrawable("weather" + mWeather.getWeatherFutureTimeframeOneIconCode(), getContext()));
            // Each future icon gets a title with that timeframe's hour, formatted from its
            // timestamp.
            firstFutureChanceOfRainTitle.setText(DateUtils.formatSimpleDateHour(mWeather.getWeatherFutureTimeframeOneTimestamp()));
            secondFutureChanceOfRain.setImageDrawable(ResourceUtils.getResourceDrawable("weather" + mWeather.getWeatherFutureTimeframeTwoIconCode(), getContext()));
            secondFutureChanceOfRainTitle.setText(DateUtils.formatSimpleDateHour(mWeather.getWeatherFutureTimeframeTwoTimestamp()));

            BlueRowView rowSpeedWind = (BlueRowView) view.findViewById(R.id.row_wind_speed);
            BlueRowView rowDirectionWind = (BlueRowView) view.findViewById(R.id.row_wind_direction);

            rowSpeedWind.setDetailText(WindUtils.formatWindSpeed(mWeather.getWindSpeedCurrent(), true, false));
            // This passes false where the forecast row passes true; a null result blanks the row's
            // detail text.
            String direction = WindUtils.formatWindDirection(mWeather.getWindDirectionCurrent(), false);
            if (direction != null) {
                rowDirectionWind.setDetailText(ResourceUtils.getResourceString(direction, getContext()));
            } else {
                rowDirectionWind.setDetailText("");
            }

            HorizontalGaugeView uvIndex = view.findViewById(R.id.uv_index_horizontale_gauge);
            TextView tvUVIndexDetail = view.findViewById(R.id.tv_uv_index_detail);
            // Both UV helpers read mWeather, which is not null inside this block.
            updateHorizontalGaugeView(uvIndex);
            tvUVIndexDetail.setText(getUvIndexDetailText());
        }
        return view;
    }

    private void updateHorizontalGaugeView(HorizontalGaugeView uvIndex) {
        // A null current UV clears the gauge's bands instead of drawing a value.
        if (mWeather.getUvCurrent() != null) {
            float value = mWeather.getUvCurrent().floatValue();

            //Set the data
            ArrayList<ProgressItem> progressItemList = new ArrayList<>();
            // Five bands are built with the same 20.0f first argument, one color each from low to
            // extreme, and the values 2.9, 5.9, 7.9, 10.9 and 11.9; the last matches the gauge
            // maximum set below.
            progressItemList.add(new ProgressItem(20.0f, R.color.colorUvIndexLow, (float) 2.9));
            progressItemList.add(new ProgressItem(20.0f, R.color.colorUvIndexModerate, (float) 5.9));
            progressItemList.add(new ProgressItem(20.0f, R.color.colorUvIndexHigh, (float) 7.9));
            progressItemList.add(new ProgressItem(20.0f, R.color.colorUvIndexVeryHigh, (float) 10.9));
            progressItemList.add(new ProgressItem(20.0f, R.color.colorUvIndexExtreme, (float) 11.9));

            //Set the data
            uvIndex.setProgressItemArrayList(progressItemList);

            // get formatParametersForGraphs
            UVIndexFormatter uvIndexValueFormatter = FormatterUtils.getUVIndexFormatter(getActivity());
            // One formatter comes from the activity, the other needs no context; they go to
            // setValueFormatter and setLabelFormatter respectively.
            UVIndexValueFormatter uvIndexLabelFormatter = FormatterUtils.getUVIndexValueFormatter();

            // set graph design
            uvIndex.setStyle(HorizontalGaugeViewStyle.Gray);
            uvIndex.setValueMin(0);
            // Range 0 to 11.9; the selected value is passed as is with no clamping here, so, for
            // example, a UV of 13 goes to the gauge unchanged.
            uvIndex.setValueMax((float) 11.9);
            uvIndex.setValueSelected(value);
            uvIndex.setValueFormatter(uvIndexValueFormatter);
            uvIndex.setLabelFormatter(uvIndexLabelFormatter);
            uvIndex.setValueMinVisible(true);

            //refresh UI
            uvIndex.invalidate();
        } else {
            // invalidate is still called so the cleared gauge is redrawn.
            uvIndex.setProgressItemArrayList(null);
            uvIndex.invalidate();
        }
    }

    private String getUvIndexDetailText() {
        // The enum level comes from Utils, and when it is null the method falls through to the
        // empty string.
        UvIndex uvIndex = Utils.convertUvToUvIndex(mWeather.getUvCurrent());

        String detailText = "";

        if (uvIndex != null) {
            switch (uvIndex) {
                case low:
                    detailText = getString(R.string.uv_index_low_description);
                    break;
                case moderate:
                    detailText = getString(R.string.uv_index_moderate_description);
                    break;
                case high:
                    detailText = getString(R.string.uv_index_high_description);
                    break;
                case veryHigh:
                    detailText = getString(R.string.uv_index_very_high_description);
                    break;
                // Default covers the extreme level and any other level besides the four named
                // cases.
                default:
                    detailText = getString(R.string.uv_index_extreme_description);
                    break;
            }
        }

        return detailText;
    }
}
