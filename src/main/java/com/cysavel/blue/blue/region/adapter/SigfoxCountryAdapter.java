/*
 * ArrayAdapter that shows each Sigfox country's name in a row_country layout. Count, items and
 * rows come from the adapter's own list reference, and a null list is replaced by an empty one so
 * the list shows no rows.
 */
package com.cysavel.blue.blue.region.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;

import java.util.ArrayList;

public class SigfoxCountryAdapter extends ArrayAdapter<BlueCompatibilitySigfoxCountry> {

    private ArrayList<BlueCompatibilitySigfoxCountry> mBlueCompatibilitySigfoxCountries;

    /**
     * Resource id 0 is passed to the superclass because getView inflates row_country itself; the
     * null replacement affects only the adapter's own field, not the list given to super.
     */
    public SigfoxCountryAdapter(Context context, ArrayList<BlueCompatibilitySigfoxCountry> blueCompatibilitySigfoxCountries) {
        super(context, 0,blueCompatibilitySigfoxCountries);
        mBlueCompatibilitySigfoxCountries = blueCompatibilitySigfoxCountries;
        if(mBlueCompatibilitySigfoxCountries == null)
            mBlueCompatibilitySigfoxCountries = new ArrayList<>();
    }

    @Override
    @Nullable
    public BlueCompatibilitySigfoxCountry getItem(int position) {
        // Despite @Nullable, an out-of-range position throws from ArrayList.get rather than
        // returning null.
        return mBlueCompatibilitySigfoxCountries.get(position);
    }

    @Override
    public int getCount() {
        return mBlueCompatibilitySigfoxCountries.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlueCompatibilitySigfoxCountry compatibilitySigfoxCountry = getItem(position);

        // A recycled row view is reused and inflation happens only when the list has none to give.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_country, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_country_name);
        // The name shown is the display name that SelectCountryFragment fills in before building
        // this adapter.
        textView.setText(compatibilitySigfoxCountry.getName());

        return convertView;
    }
}
