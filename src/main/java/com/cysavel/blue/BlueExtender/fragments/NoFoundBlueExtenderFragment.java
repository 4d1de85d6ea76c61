package com.cysavel.blue.BlueExtender.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.BlueExtender.listener.LinkBlueExtenderListener;
import com.cysavel.blue.R;

/**
 * Shown when the scan found no extender, or when the chosen one could not be reached. It offers to
 * search again or to give up.
 */
public class NoFoundBlueExtenderFragment extends Fragment {

    private LinkBlueExtenderListener mListener;

    public static NoFoundBlueExtenderFragment newInstance() {
        NoFoundBlueExtenderFragment fragment = new NoFoundBlueExtenderFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_found_blue_extender, container, false);

        view.findViewById(R.id.btn_retry_link_blue_extender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onRetryLinkBlueExtender();
            }
        });

        view.findViewById(R.id.btn_cancel_link_blue_extender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onCancelLinkBlueExtender();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LinkBlueExtenderListener) {
            mListener = (LinkBlueExtenderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LinkBlueExtenderListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
