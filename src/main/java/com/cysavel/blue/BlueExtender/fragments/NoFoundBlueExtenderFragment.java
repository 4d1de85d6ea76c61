package com.cysavel.blue.BlueExtender.fragments;

import com.cysavel.blue.R;

/**
 * Shown when the scan found no extender, or when the chosen one could not be reached. It offers to
 * search again or to give up.
 */
public class NoFoundBlueExtenderFragment extends LinkBlueExtenderPageFragment {

    public static NoFoundBlueExtenderFragment newInstance() {
        NoFoundBlueExtenderFragment fragment = new NoFoundBlueExtenderFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_found_blue_extender;
    }
}
