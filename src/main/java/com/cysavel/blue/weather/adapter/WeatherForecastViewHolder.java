/*
 * Holds the views of one forecast row and fills them from the forecast in its public
 * weatherForecast field. WeatherForecastAdapter sets that field and then calls
 * updateWeatherForecast each time a row is bound. The constructor looks up every view once, so
 * binding does no further view lookups.
 */
package com.cysavel.blue.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.model.SwimmingPoolWeatherForecast;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.WindUtils;

class WeatherForecastViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTvDayName;
    private final TextView mTvTemperatureMax;
    private final TextView mTvTemperatureMin;
    private final ImageView mImgViewWeatherIcon;
    private final TextView mTvWindSpeed;
    private final TextView mTvWindDirection;
    private final TextView mTvUVIndex;

    private final Context mContext;

    /**
     * Set by the adapter before every update. If it is null, the update changes nothing, and a
     * recycled row keeps the previous item's text and icon.
     */
    public SwimmingPoolWeatherForecast weatherForecast;

    public WeatherForecastViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;

        mTvDayName = itemView.findViewById(R.id.tv_day_name);
        mTvTemperatureMax = itemView.findViewById(R.id.tv_temperature_max);
        mTvTemperatureMin = itemView.findViewById(R.id.tv_temperature_min);
        mImgViewWeatherIcon = itemView.findViewById(R.id.img_weather_icon);
        mTvWindSpeed = itemView.findViewById(R.id.tv_wind_speed);
        mTvWindDirection = itemView.findViewById(R.id.tv_wind_direction);
        mTvUVIndex = itemView.findViewById(R.id.tv_uv_index_detail);
    }

    public void updateWeatherForecast() {
        if (weatherForecast != null) {
            // The timestamp is turned into a day name for the row's first column.
            mTvDayName.setText(DateUtils.formatStringDateToDayName(weatherForecast.getTimestamp()));

            // Same formatTemperature flags as the today screen, so both screens show temperatures
            // alike.
            mTvTemperatureMax.setText(StringUtils.formatTemperature(weatherForecast.getTemperatureMax(), true, false, false));
            mTvTemperatureMin.setText(StringUtils.formatTemperature(weatherForecast.getTemperatureMin(), true, false, false));

            // The drawable name is built by appending the icon code to "weather"; for example,
            // code 3 gives "weather3".
            mImgViewWeatherIcon.setImageDrawable(ResourceUtils.getResourceDrawable("weather" + weatherForecast.getWeatherIconCode(), mContext));

            mTvWindSpeed.setText(WindUtils.formatWindSpeed(weatherForecast.getWindSpeed(), true, false));
            // The returned string is used as a resource name for the displayed text. This call
            // passes true where the today screen passes false. A null result clears the text, so a
            // recycled row does not keep an old direction.
            String direction = WindUtils.formatWindDirection(weatherForecast.getWindDirection(), true);
            if (direction != null) {
                mTvWindDirection.setText(ResourceUtils.getResourceString(direction, mContext));
            } else {
                mTvWindDirection.setText("");
            }
            mTvUVIndex.setText(StringUtils.formatUV(mContext, weatherForecast.getUv()));
        }
    }
}
