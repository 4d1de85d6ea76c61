/*
 * Loads the current pool's weather forecast from the API and shows it in a ListView through
 * WeatherForecastAdapter. onCreate starts the request under a progress dialog. onCreateView builds
 * the adapter from whatever list the fragment holds at that moment, which stays null until the
 * request has returned. On success the result is stored and handed to the adapter on the UI
 * thread; on failure an error alert is shown. The request is skipped once a list is held, so a
 * reused instance keeps its first result.
 */
package com.cysavel.blue.weather.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.GetSwimmingPoolWeatherForecastResult;
import com.cysavel.blue.model.SwimmingPoolWeatherForecast;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.weather.adapter.WeatherForecastAdapter;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class WeatherForecastFragment extends Fragment {

    private WeatherForecastAdapter mWeatherForecastAdapter;
    /**
     * Written by the request callback and read by onCreateView, whichever runs first.
     */
    private List<SwimmingPoolWeatherForecast> mWeatherForecasts;

    public static WeatherForecastFragment newInstance() {
        return new WeatherForecastFragment();
    }

    public WeatherForecastFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity can add this same instance again, and its fields survive, so a list that
        // has already loaded is not fetched again.
        if (mWeatherForecasts == null) {
            // The dialog is indeterminate and both callbacks dismiss it, so it closes on success,
            // on an empty result and on failure.
            ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
            ApiClientManager.getInstance().getWeatherForecast(SwimmingPoolUtils.getCurrentId())
                    .done(new DoneCallback<GetSwimmingPoolWeatherForecastResult>() {
                        @Override
                        public void onDone(GetSwimmingPoolWeatherForecastResult result) {
                            progressDialog.dismiss();
                            // A null result or null data leaves the list empty with no message.
                            if (result != null && result.getData() != null) {
                                mWeatherForecasts = result.getData();
                                // getActivity is null once the fragment is detached; the list is
                                // still stored and shown by the next onCreateView.
                                FragmentActivity activity = getActivity();
                                if (activity != null) activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter is null if onCreateView has not run yet;
                                        // that method will then build the adapter from the stored
                                        // list.
                                        if (null != mWeatherForecastAdapter) {
                                            mWeatherForecastAdapter.updateWeatherForecastList(mWeatherForecasts);
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException e) {
                            progressDialog.dismiss();
                            // The alert is shown only while the fragment is still attached to an
                            // activity.
                            if (getActivity() != null) {
                                Utils.showErrorAlert(e.getErrorMessage(), getActivity());
                            }
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView mLVWeatherForecast = (ListView) inflater.inflate(R.layout.fragment_weather_forecast, container, false);
        // mWeatherForecasts can still be null here; the adapter shows zero rows until
        // updateWeatherForecastList supplies data.
        mWeatherForecastAdapter = new WeatherForecastAdapter(getActivity(), mWeatherForecasts);
        mLVWeatherForecast.setAdapter(mWeatherForecastAdapter);
        return mLVWeatherForecast;
    }
}
