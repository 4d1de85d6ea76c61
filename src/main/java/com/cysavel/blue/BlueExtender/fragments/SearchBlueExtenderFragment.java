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
 * Shown while the host activity scans for extenders. The scan itself is run by the host; this page
 * only offers to give up.
 */
public class SearchBlueExtenderFragment extends Fragment {

    private LinkBlueExtenderListener mListener;

    public static SearchBlueExtenderFragment newInstance() {
        SearchBlueExtenderFragment fragment = new SearchBlueExtenderFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_blue_extender, container, false);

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
        // The host must implement LinkBlueExtenderListener. Any other host throws at attach time.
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
