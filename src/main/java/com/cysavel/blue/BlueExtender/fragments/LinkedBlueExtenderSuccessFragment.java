package com.cysavel.blue.BlueExtender.fragments;

import com.cysavel.blue.R;

/**
 * Shown once the extender reports that it joined the Wi-Fi network. Done lets the host store the
 * extender for the pool and close.
 */
public class LinkedBlueExtenderSuccessFragment extends LinkBlueExtenderPageFragment {

    public static LinkedBlueExtenderSuccessFragment newInstance() {
        LinkedBlueExtenderSuccessFragment fragment = new LinkedBlueExtenderSuccessFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_linked_blue_extender_success;
    }
}
