/*
 * Shows the failed stand-by screen. Retry asks the host activity, through
 * OnStandbyBlueInteractionsListener, to start the stand-by again. Cancel finishes the host
 * directly with no result set, so the caller gets RESULT_CANCELED.
 */
package com.cysavel.blue.blue.standby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.standby.listener.OnStandbyBlueInteractionsListener;

/**
 * The stand-by failed. Retry goes back to the instructions; cancel closes the screen.
 */
public class StandbyBlueFailFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; retry does nothing while it is null.
     */
    private OnStandbyBlueInteractionsListener mListener;

    public StandbyBlueFailFragment() {
        // Required empty public constructor
    }

    public static StandbyBlueFailFragment newInstance() {
        return new StandbyBlueFailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standby_blue_fail, container, false);
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStandbyBlueRetry();
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel needs no listener; it acts on getActivity directly, so it works even when
                // the listener is null.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails here at attach time, not at the first retry.
        if (context instanceof OnStandbyBlueInteractionsListener) {
            mListener = (OnStandbyBlueInteractionsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnStandbyBlueInteractionsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
