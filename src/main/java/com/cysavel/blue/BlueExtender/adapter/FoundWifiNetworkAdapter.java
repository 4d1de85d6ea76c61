/*
 * Turns a list of Wi‑Fi scan responses into list rows that show each network's SSID. It reuses the
 * extender row layout and its text view, so both adapters render rows the same way.
 */
package com.cysavel.blue.BlueExtender.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;
import com.cysavel.blue.R;

import java.util.ArrayList;

public class FoundWifiNetworkAdapter extends ArrayAdapter<WifiScanResponse> {
    private ArrayList<WifiScanResponse> mWifiScanResponses;

    public FoundWifiNetworkAdapter(Context context, ArrayList<WifiScanResponse> wifiSecurityModes) {
        super(context, 0, wifiSecurityModes);
        // The list is held by reference, so changes the caller makes show up in the count and
        // items. A null list becomes an empty one for getCount and getItem.
        mWifiScanResponses = wifiSecurityModes;
        if (mWifiScanResponses == null)
            mWifiScanResponses = new ArrayList<>();
    }

    @Override
    @Nullable
    public WifiScanResponse getItem(int position) {
        // A position outside the list's range throws instead of returning null.
        return mWifiScanResponses.get(position);
    }

    @Override
    public int getCount() {
        return mWifiScanResponses.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiScanResponse wifiScanResponse = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_blue_extender, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_blue_extender_id);
        // Only the SSID text is set per row, so a recycled row shows the current network.
        textView.setText(wifiScanResponse.getSsid());

        // Return the completed view to render on screen
        return convertView;
    }
}
