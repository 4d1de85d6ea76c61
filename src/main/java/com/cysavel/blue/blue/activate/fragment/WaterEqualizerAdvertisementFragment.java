/*
 * Shows the static advertisement screen inflated from fragment_water_equalizer_advertisement; it
 * holds no arguments or state and talks to no listener.
 */
package com.cysavel.blue.blue.activate.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

public class WaterEqualizerAdvertisementFragment extends Fragment {


    public WaterEqualizerAdvertisementFragment() {
    }

    /**
     * Android recreates fragments through the public no-arg constructor, so this factory only
     * wraps it and sets nothing.
     */
    public static WaterEqualizerAdvertisementFragment newInstance() {
        WaterEqualizerAdvertisementFragment fragment = new WaterEqualizerAdvertisementFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_water_equalizer_advertisement, container, false);
    }


}
