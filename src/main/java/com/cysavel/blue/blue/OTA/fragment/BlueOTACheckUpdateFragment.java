/*
 * Shows the OTA check-update screen by inflating a fixed layout, with no views or logic wired in.
 * On attach it requires the host to implement BlueOTAListener and holds it in mListener until
 * detach, though nothing here calls the listener yet.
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

public class BlueOTACheckUpdateFragment extends Fragment {

    private BlueOTAListener mListener;

    public BlueOTACheckUpdateFragment() {
        // Required empty public constructor
    }

    public static BlueOTACheckUpdateFragment newInstance() {
        return new BlueOTACheckUpdateFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blue_otacheck_update, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the hosting context does not implement BlueOTAListener, so
        // a wrong host crashes at attach time.
        if (context instanceof BlueOTAListener) {
            mListener = (BlueOTAListener) context;
        } else {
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
