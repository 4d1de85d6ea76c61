/*
 * Offers retry and skip after a failed activation and forwards each tap to the host activity
 * through OnActivateBlueFailListener, which the host must implement. The fragment has no arguments
 * or state of its own. The listener is taken in onAttach and dropped in onDetach, so taps outside
 * that window never reach the host.
 */
package com.cysavel.blue.blue.activate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

/**
 * Shown when the activation failed over Bluetooth or on the server. The user can try again or
 * skip the activation.
 */
public class ActivateBlueFailFragment extends Fragment {

    private OnActivateBlueFailListener mListener;

    public ActivateBlueFailFragment() {
        // Required empty public constructor
    }

    public static ActivateBlueFailFragment newInstance() {
        return new ActivateBlueFailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_blue_fail, container, false);
        view.findViewById(R.id.btn_retry_activation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap delivered after onDetach finds a null listener and does nothing.
                if (mListener != null) {
                    mListener.onRetryActivation();
                }
            }
        });
        view.findViewById(R.id.btn_skip_activation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSkipActivation();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnActivateBlueFailListener) {
            mListener = (OnActivateBlueFailListener) context;
        } else {
            // Attaching to an activity without the interface throws here rather than failing
            // silently on a later tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnActivateBlueFailListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks the host activity must provide; each button maps to exactly one of them.
     */
    public interface OnActivateBlueFailListener {
        void onRetryActivation();

        void onSkipActivation();
    }
}
