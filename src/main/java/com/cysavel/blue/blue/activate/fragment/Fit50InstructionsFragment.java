/*
 * Shows the static instruction screen inflated from fragment_fit50_instructions; it keeps no state
 * and sends no callbacks to the host.
 */
package com.cysavel.blue.blue.activate.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

public class Fit50InstructionsFragment extends Fragment {

    public Fit50InstructionsFragment() {
        // Required empty public constructor
    }

    /**
     * Android recreates fragments through the public no-arg constructor, so this factory only
     * wraps it and passes no arguments.
     */
    public static Fit50InstructionsFragment newInstance() {
        Fit50InstructionsFragment fragment = new Fit50InstructionsFragment();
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
        return inflater.inflate(R.layout.fragment_fit50_instructions, container, false);
    }

}
