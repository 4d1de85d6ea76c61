/*
 * Binds a list of Manual objects to list rows. Each row uses the simple-title layout, with its
 * text set to the manual's title, and ManualListActivity reads items back through getItem.
 */
package com.cysavel.blue.manuals.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.manuals.model.Manual;

import java.util.ArrayList;

/**
 * Adapter for Manuals
 */

public class ManualAdapter extends ArrayAdapter<Manual> {

    private ArrayList<Manual> mManuals;

    public ManualAdapter(Context context, ArrayList<Manual> manuals) {
        // Resource id 0 is passed because getView inflates its own row layout instead of letting
        // ArrayAdapter do it.
        super(context, 0, manuals);
        mManuals = manuals;
    }

    @Override
    @Nullable
    public Manual getItem(int position) {
        // Reads the same list reference given to the constructor; a position outside 0..size-1
        // throws IndexOutOfBoundsException from ArrayList.get.
        return mManuals.get(position);
    }

    @Override
    public int getCount() {
        return mManuals.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Manual manual = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the ListView adds the row itself; parent is still
            // passed so the row's layout params resolve against it.
            convertView = inflater.inflate(R.layout.row_simple_title, parent, false);
        }
        // Lookup view for data population
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(manual.getTitle());
        return convertView;
    }
}
