package com.cysavel.blue.BlueExtender.fragments;

import com.cysavel.blue.R;

/**
 * Shown when the Wi-Fi settings could not be written or the extender did not join the network. It
 * offers to start again from the search or to give up.
 */
public class LinkBlueExtenderFailFragment extends LinkBlueExtenderPageFragment {

    public static LinkBlueExtenderFailFragment newInstance() {
        LinkBlueExtenderFailFragment fragment = new LinkBlueExtenderFailFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link_blue_extender_fail;
    }
}
