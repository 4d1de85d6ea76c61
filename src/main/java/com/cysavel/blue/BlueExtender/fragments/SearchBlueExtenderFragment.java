package com.cysavel.blue.BlueExtender.fragments;

import com.cysavel.blue.R;

/**
 * Shown while the host activity scans for extenders. The scan itself is run by the host; this page
 * only offers to give up.
 */
public class SearchBlueExtenderFragment extends LinkBlueExtenderPageFragment {

    public static SearchBlueExtenderFragment newInstance() {
        SearchBlueExtenderFragment fragment = new SearchBlueExtenderFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_blue_extender;
    }
}
