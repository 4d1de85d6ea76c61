package com.cysavel.blue.blue.activate.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

/**
 * First page after the activation: how the Blue takes and sends its measures. No state, no
 * arguments.
 */
public class MeasuresInformationsFragment extends Fragment {

    public MeasuresInformationsFragment() {
        // Required empty public constructor
    }

    public static MeasuresInformationsFragment newInstance() {
        return new MeasuresInformationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_measures_informations, container, false);
    }
}
