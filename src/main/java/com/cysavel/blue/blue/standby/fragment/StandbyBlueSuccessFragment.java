/*
 * Shows the stand-by success screen. Its close button sets RESULT_OK on the host activity and
 * finishes it, with no listener involved.
 */
package com.cysavel.blue.blue.standby.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

/**
 * The Blue is in stand-by. Closing reports RESULT_OK, so the caller reloads the Blue's state.
 */
public class StandbyBlueSuccessFragment extends Fragment {

    public StandbyBlueSuccessFragment() {
        // Required empty public constructor
    }

    public static StandbyBlueSuccessFragment newInstance() {
        return new StandbyBlueSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standby_blue_success, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must come before finish for the calling activity to receive RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return view;
    }
}
