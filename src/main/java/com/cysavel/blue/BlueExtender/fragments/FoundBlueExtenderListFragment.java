/*
 * Shows the extenders a scan found as a list and reports the tapped one to the host activity,
 * through the listener the base page fragment takes in onAttach. newInstance packs the list into
 * the arguments, onCreate reads it back, and onCreateView adds the list and its adapter to the
 * layout the base class inflates.
 */
package com.cysavel.blue.BlueExtender.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysavel.blue.BlueExtender.adapter.FoundBlueExtenderAdapter;
import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;
import com.cysavel.blue.R;

import java.util.ArrayList;

/**
 * Lists the extenders found by the scan. Tapping one hands it to the host activity, which goes on
 * with its Wi-Fi scan.
 */
public class FoundBlueExtenderListFragment extends LinkBlueExtenderPageFragment {

    private static final String PARAM_FOUND_BLUE_EXTENDERS = "PARAM_FOUND_BLUE_EXTENDERS";

    /**
     * Empty until onCreate swaps in the list from the arguments. The adapter and the click handler
     * both read this same list, so a row's position indexes the matching extender.
     */
    private ArrayList<BLEBlueExtenderResult> mBlueExtenders = new ArrayList<>();

    public static FoundBlueExtenderListFragment newInstance(ArrayList<BLEBlueExtenderResult> blueExtenders) {
        FoundBlueExtenderListFragment fragment = new FoundBlueExtenderListFragment();
        Bundle bundle = new Bundle();
        // The results travel as a parcelable list, so a fragment recreated by the system gets them
        // back from its arguments.
        bundle.putParcelableArrayList(PARAM_FOUND_BLUE_EXTENDERS, blueExtenders);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBlueExtenders = getArguments().getParcelableArrayList(PARAM_FOUND_BLUE_EXTENDERS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_found_blue_extender_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.list_blue_extender);
        listView.setAdapter(new FoundBlueExtenderAdapter(getActivity(), mBlueExtenders));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that arrives after onDetach finds no listener and is dropped.
                if (mListener != null)
                    mListener.onBlueExtenderSelected(mBlueExtenders.get(position));
            }
        });
        return view;
    }
}
