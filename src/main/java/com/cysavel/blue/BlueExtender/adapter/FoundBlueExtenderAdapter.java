/*
 * Turns a list of found extender scan results into list rows that show each result's name. The
 * adapter keeps the caller's list and serves both count and items from it.
 */
package com.cysavel.blue.BlueExtender.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;
import com.cysavel.blue.R;

import java.util.ArrayList;

public class FoundBlueExtenderAdapter extends ArrayAdapter<BLEBlueExtenderResult> {
    private ArrayList<BLEBlueExtenderResult> mBlueExtenderResults;

    public FoundBlueExtenderAdapter(Context context, ArrayList<BLEBlueExtenderResult> blueExtenderResults) {
        super(context, 0, blueExtenderResults);
        // The caller's list is held by reference, not copied, so later changes to it are what
        // getCount and getItem see. A null list becomes an empty one for these two methods.
        mBlueExtenderResults = blueExtenderResults;
        if (mBlueExtenderResults == null)
            mBlueExtenderResults = new ArrayList<>();
    }


    @Override
    @Nullable
    public BLEBlueExtenderResult getItem(int position) {
        // Indexes the held list directly; a position outside 0 to size minus 1 throws instead of
        // returning null.
        return mBlueExtenderResults.get(position);
    }

    @Override
    public int getCount() {
        return mBlueExtenderResults.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BLEBlueExtenderResult blueExtenderResult = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.row_blue_extender, parent, false);
        }
        // Each call sets only the name text, so a recycled row is fully overwritten with the
        // current result's name.
        TextView textView = (TextView) convertView.findViewById(R.id.tv_blue_extender_id);
        textView.setText(blueExtenderResult.getName());
        // Return the completed view to render on screen
        return convertView;
    }
}
