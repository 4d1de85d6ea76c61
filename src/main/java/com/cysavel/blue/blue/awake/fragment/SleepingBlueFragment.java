/*
 * Offers retry and skip when the Blue could not be found awake, and forwards each tap to the host
 * activity as an OnSleepingBlueListener call. The host must implement that interface, which
 * onAttach checks. The reference is cleared in onDetach, so the fragment never calls a host it has
 * left.
 */
package com.cysavel.blue.blue.awake.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;

/**
 * Shown when the scan ended without finding the Blue: it still sleeps. The user can try again or
 * skip the activation.
 */
public class SleepingBlueFragment extends Fragment {

    private OnSleepingBlueListener mListener;

    public SleepingBlueFragment() {
        // Required empty public constructor
    }

    public static SleepingBlueFragment newInstance() {
        return new SleepingBlueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleeping_blue, container, false);
        view.findViewById(R.id.btn_retry_activation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null once the fragment is detached, and the tap is then dropped.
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
        if (context instanceof OnSleepingBlueListener) {
            mListener = (OnSleepingBlueListener) context;
        } else {
            // Fails fast on attachment when the host does not implement the listener.
            throw new RuntimeException(context.toString()
                    + " must implement OnSleepingBlueListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Has the same two callbacks as the activation failure page but is a separate interface, so a
     * host showing both pages implements both.
     */
    public interface OnSleepingBlueListener {
        void onRetryActivation();

        void onSkipActivation();
    }
}
