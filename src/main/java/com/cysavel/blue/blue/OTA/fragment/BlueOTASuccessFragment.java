/*
 * Confirms a finished firmware update and hands the continue tap to the host activity's
 * BlueOTAListener. newInstance stores whether the update was forced, and onCreateView picks the
 * detail text from that flag: the Blue Extender compatibility message when forced, the up-to-date
 * message otherwise.
 */
package com.cysavel.blue.blue.OTA.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.OTA.listener.BlueOTAListener;

/**
 * The Blue runs the new firmware. A forced update was made for the Blue Extender, so it says the
 * Blue is now compatible with it.
 */
public class BlueOTASuccessFragment extends Fragment {

    /**
     * Same key as the instructions page uses, but each fragment reads only its own arguments.
     */
    private static final String ARG_IS_FORCED = "isForced";

    private BlueOTAListener mListener;

    public BlueOTASuccessFragment() {
        // Required empty public constructor
    }

    public static BlueOTASuccessFragment newInstance(boolean isForced) {
        BlueOTASuccessFragment fragment = new BlueOTASuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FORCED, isForced);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_otasuccess, container, false);
        // Missing arguments or a missing flag count as forced, so a fragment built without
        // newInstance shows the Blue Extender text.
        boolean isForced = getArguments() == null || getArguments().getBoolean(ARG_IS_FORCED, true);
        ((TextView) view.findViewById(R.id.tv_ota_success_detail)).setText(
                isForced ? R.string.ota_success_blue_extender : R.string.ota_success_up_to_date);
        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Ignored when the tap comes after onDetach has cleared the listener.
                    mListener.onContinue();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BlueOTAListener) {
            mListener = (BlueOTAListener) context;
        } else {
            // Hosts must implement BlueOTAListener; the check runs in onAttach, so a wrong host
            // fails on attachment.
            throw new RuntimeException(context.toString()
                    + " must implement BlueOTAListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
