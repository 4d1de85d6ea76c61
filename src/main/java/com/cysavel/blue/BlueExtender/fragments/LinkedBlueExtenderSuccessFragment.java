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
 * Shown once the extender reports that it joined the Wi-Fi network. Done lets the host store the
 * extender for the pool and close.
 */
public class LinkedBlueExtenderSuccessFragment extends Fragment {

    private LinkBlueExtenderListener mListener;

    public static LinkedBlueExtenderSuccessFragment newInstance() {
        LinkedBlueExtenderSuccessFragment fragment = new LinkedBlueExtenderSuccessFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linked_blue_extender_success, container, false);

        view.findViewById(R.id.btn_finish_link_blue_extender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onFinishLinkBlueExtender();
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
