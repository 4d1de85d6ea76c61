/*
 * Shows a list of Wi-Fi scan results passed in through the fragment arguments, and turns a tap on
 * one row into a password prompt. newInstance stores the list in a Bundle, and onCreate reads it
 * back into mWifiScanResponses. onCreateView then gives that same list to both the adapter and the
 * click handler. The chosen network's SSID and the entered password go to the hosting activity,
 * which must implement LinkBlueExtenderListener or attaching throws.
 */
package com.cysavel.blue.BlueExtender.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysavel.blue.BlueExtender.adapter.FoundWifiNetworkAdapter;
import com.cysavel.blue.BlueExtender.dialog.WifiPasswordDialog;
import com.cysavel.blue.BlueExtender.listener.LinkBlueExtenderListener;
import com.cysavel.blue.BlueExtender.listener.WifiPasswordListener;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;
import com.cysavel.blue.R;

import java.util.ArrayList;

public class FoundWifiNetworkListFragment extends Fragment {

    /**
     * Bundle key for the parcelable scan result list, which holds WifiScanResponse objects rather
     * than plain names.
     */
    private static final String PARAM_FOUND_WIFI_NETWORK_NAMES = "PARAM_FOUND_WIFI_NETWORK_NAMES";

    /**
     * onCreate replaces this with the list from the arguments, so the empty default is only seen
     * before that.
     */
    private ArrayList<WifiScanResponse> mWifiScanResponses = new ArrayList<>();
    private LinkBlueExtenderListener mListener;


    public static FoundWifiNetworkListFragment newInstance(ArrayList<WifiScanResponse> wifiScanResponses) {
        FoundWifiNetworkListFragment fragment = new FoundWifiNetworkListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_FOUND_WIFI_NETWORK_NAMES, wifiScanResponses);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance: without arguments, getArguments() is
        // null and this call throws.
        mWifiScanResponses = getArguments().getParcelableArrayList(PARAM_FOUND_WIFI_NETWORK_NAMES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found_wifi_network_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_wifi_network);
        FoundWifiNetworkAdapter adapter = new FoundWifiNetworkAdapter(getActivity(), mWifiScanResponses);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was given to the adapter, so row N maps
                // to entry N of mWifiScanResponses.
                String wifiName = mWifiScanResponses.get(position).getSsid();
                startWifiPasswordDialog(wifiName);
            }
        });
        return view;
    }

    private void startWifiPasswordDialog(final String wifiName) {
        WifiPasswordDialog dialog = WifiPasswordDialog.newInstance();
        dialog.setWifiPasswordListener(new WifiPasswordListener() {
            @Override
            public void wifiPasswordSetted(String password) {
                if(mListener != null)
                    mListener.onBlueExtenderNetworkSetted(wifiName, password);
            }
        });
        dialog.show(getFragmentManager(), "WifiPasswordDialog");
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
