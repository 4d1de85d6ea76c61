/*
 * Shows one line of text naming the current step while a Blue Extender is being linked. Callers
 * switch the line with the public update methods. mStepText keeps the last text so that onResume
 * can show it again after the view is rebuilt.
 */
package com.cysavel.blue.BlueExtender.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;

public class LinkBlueExtenderInProgressFragment extends Fragment {

    private TextView mTvConfigurationStep;

    /**
     * The fragment instance holds this value, so it outlives the TextView when the view is
     * destroyed and recreated.
     */
    private String mStepText;

    public static LinkBlueExtenderInProgressFragment newInstance() {
        LinkBlueExtenderInProgressFragment fragment = new LinkBlueExtenderInProgressFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link_blue_extender_in_progress, container, false);

        mTvConfigurationStep = (TextView) view.findViewById(R.id.tv_blex_configuration_step);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume shows the Wi-Fi step. Later resumes show the step that was last shown.
        if (mStepText == null) {
            updateWifiStep();
        } else {
            updateText(mStepText);
        }
    }

    /**
     * onCreateView must have run first, because mTvConfigurationStep is null before then. Each
     * public update method goes through here, so mStepText always matches the shown text.
     */
    private void updateText(String text) {
        mStepText = text;
        mTvConfigurationStep.setText(text);
    }

    public void updateWifiStep() {
        updateText(getString(R.string.MyBlueExtender_configuration_wifi_settings));
    }

    public void updatePairingStep() {
        updateText(getString(R.string.MyBlueExtender_pairing_to_blue_connect));
    }

    public void updateCheckStatusStep() {
        updateText(getString(R.string.MyBlueExtender_checking_connection));
    }
}
