/*
 * Backs the forecast ListView with a list reference the adapter holds itself, so the whole list
 * can be swapped. getCount and getItem read that reference and treat null as an empty list.
 * getView reuses row views through a WeatherForecastViewHolder kept in each view's tag.
 * updateWeatherForecastList swaps the reference and tells the list to redraw.
 */
package com.cysavel.blue.weather.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cysavel.blue.R;
import com.cysavel.blue.model.SwimmingPoolWeatherForecast;

import java.util.List;

public class WeatherForecastAdapter extends ArrayAdapter<SwimmingPoolWeatherForecast> {

    private List<SwimmingPoolWeatherForecast> mWeatherForecasts;

    public WeatherForecastAdapter(@NonNull Context context,
                                  @NonNull List<SwimmingPoolWeatherForecast> weatherList) {
        // Resource id 0 because getView inflates its own row layout. The superclass also gets the
        // list, but the overridden getCount and getItem use only mWeatherForecasts.
        super(context, 0, weatherList);
        this.mWeatherForecasts = weatherList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, which is the case while the forecast fragment is still
        // waiting for its first result.
        if (mWeatherForecasts != null) {
            return mWeatherForecasts.size();
        } else {
            return 0;
        }
    }

    @Nullable
    @Override
    public SwimmingPoolWeatherForecast getItem(int position) {
        if (mWeatherForecasts != null) {
            return mWeatherForecasts.get(position);
        } else {
            return null;
        }
    }

    public void updateWeatherForecastList(List<SwimmingPoolWeatherForecast> updatedList) {
        // The caller's list is kept as is, not copied, so later changes to it show up on the next
        // redraw.
        this.mWeatherForecasts = updatedList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        WeatherForecastViewHolder viewHolder;
        // The tag check keeps a recycled view whose tag is not a forecast holder from being cast;
        // such a view is inflated anew.
        if (convertView == null || !(convertView.getTag() instanceof WeatherForecastViewHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_weather_forecast, null);
            viewHolder = new WeatherForecastViewHolder(convertView, getContext());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WeatherForecastViewHolder) convertView.getTag();
        }
        // Assign the item first, then push its fields into the row's views.
        viewHolder.weatherForecast = getItem(position);
        viewHolder.updateWeatherForecast();
        return convertView;
    }
}
