package com.cysavel.blue.blue.region.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.region.listener.OnRegionSigfoxWarningInteractionListener;

/**
 * Warns that the Blue will not send its measures over Sigfox where the user is: either the chosen
 * country's region is not supported (ask = true) or the country is not in the list (ask = false).
 * The user may still go on with the activation.
 */
public class RegionSigfoxWarningFragment extends Fragment {

    private static final String ARG_ASK = "ARG_ASK";

    private OnRegionSigfoxWarningInteractionListener mListener;

    public RegionSigfoxWarningFragment() {
        // Required empty public constructor
    }

    public static RegionSigfoxWarningFragment newInstance(boolean ask) {
        RegionSigfoxWarningFragment fragment = new RegionSigfoxWarningFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ASK, ask);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_sigfox_warning, container, false);
        boolean ask = getArguments() != null && getArguments().getBoolean(ARG_ASK);
        ((TextView) view.findViewById(R.id.tv_region_sigfox_warning)).setText(
                ask ? R.string.region_sigfox_not_supported : R.string.region_country_not_in_list);
        view.findViewById(R.id.btn_continue_activation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinueActivationClicked();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRegionSigfoxWarningInteractionListener) {
            mListener = (OnRegionSigfoxWarningInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRegionSigfoxWarningInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
