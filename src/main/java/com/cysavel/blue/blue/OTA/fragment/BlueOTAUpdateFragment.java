/*
 * Shows OTA update progress: onCreateView inflates the layout and caches the progress container
 * and the percentage label, and showProgress and onOTAProgress then update those cached views.
 */
package com.cysavel.blue.blue.OTA.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;

public class BlueOTAUpdateFragment extends Fragment {

    private View mOTAProgressView;
    private TextView mTvOTAProgress;


    public BlueOTAUpdateFragment() {
        // Required empty public constructor
    }

    public static BlueOTAUpdateFragment newInstance() {
        return new BlueOTAUpdateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_otaupdate, container, false);
        mOTAProgressView = view.findViewById(R.id.view_OTA_update_progress);
        mTvOTAProgress = (TextView) view.findViewById(R.id.tv_ota_progress);
        return view;
    }

    /**
     * Uses the views cached in onCreateView, so call it only after the view exists; it reveals the
     * progress area and resets the label to 0 %.
     */
    public void showProgress() {
        mOTAProgressView.setVisibility(View.VISIBLE);
        mTvOTAProgress.setText("0 %");
    }


    /**
     * Writes the value as given, with no clamping; for example 42 becomes "42 %".
     */
    public void onOTAProgress(int progress) {
        mTvOTAProgress.setText(progress + " %");
    }
}
