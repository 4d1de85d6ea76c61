/*
 * Shows the activation success screen from fragment_activate_blue_success; it has no arguments,
 * state or callbacks to the host.
 */
package com.cysavel.blue.blue.activate.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

public class ActivateBlueSuccessFragment extends Fragment {

    public ActivateBlueSuccessFragment() {
        // Required empty public constructor
    }

    /**
     * Android recreates fragments through the public no-arg constructor, so this factory adds
     * nothing and there are no arguments to restore.
     */
    public static ActivateBlueSuccessFragment newInstance() {
        ActivateBlueSuccessFragment fragment = new ActivateBlueSuccessFragment();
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
        return inflater.inflate(R.layout.fragment_activate_blue_success, container, false);
    }

}
