/*
 * Shows the update instructions with a start button and, unless the update is forced, a cancel
 * button; each reports to the host activity's BlueOTAListener. The forced flag travels in the
 * arguments from newInstance. The listener is held only between onAttach and onDetach, so taps
 * while detached do nothing.
 */
package com.cysavel.blue.blue.OTA.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.OTA.listener.BlueOTAListener;

/**
 * What the update does and how to prepare for it. A forced update (needed for the Blue Extender)
 * has no cancel button.
 */
public class BlueOTAInstructionsFragment extends Fragment {

    private static final String ARG_IS_FORCED = "isForced";

    private BlueOTAListener mListener;

    public BlueOTAInstructionsFragment() {
        // Required empty public constructor
    }

    public static BlueOTAInstructionsFragment newInstance(boolean isForced) {
        BlueOTAInstructionsFragment fragment = new BlueOTAInstructionsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FORCED, isForced);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_otainstructions, container, false);
        // The flag defaults to true: with no arguments or no stored value, the update counts as
        // forced and cancel is hidden. newInstance(false) shows it.
        boolean isForced = getArguments() == null || getArguments().getBoolean(ARG_IS_FORCED, true);
        view.findViewById(R.id.btn_start_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOTAUpdateRequested();
                }
            }
        });
        View cancel = view.findViewById(R.id.btn_cancel);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no room in the layout.
        cancel.setVisibility(isForced ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOTACancelled();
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
            // A host without BlueOTAListener fails when the fragment is attached, before any
            // button can be tapped.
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
