/*
 * Shows the countries passed in its arguments as a list and reports clicks to the host activity,
 * which must implement OnSelectCountryListener or attaching fails. newInstance turns the list into
 * parcelables for the arguments bundle, and onCreate turns them back, assigns display names and
 * reorders them. The adapter receives the reordered list, and click positions index that same
 * list.
 */
package com.cysavel.blue.blue.region.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.blue.region.adapter.SigfoxCountryAdapter;
import com.cysavel.blue.blue.region.listener.OnSelectCountryListener;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectCountryFragment extends Fragment {

    /**
     * Bundle key for the parcelable country list written by newInstance and read in onCreate.
     */
    private static final String ARG_COUNTRIES_LIST = "ARG_COUNTRIES_LIST";

    private SigfoxCountryAdapter mAdapter;
    private ArrayList<BlueCompatibilitySigfoxCountry> countries;

    private OnSelectCountryListener mListener;

    public SelectCountryFragment() {
        // Required empty public constructor
    }

    /**
     * The list goes in the arguments as parcelables so the fragment can be recreated from its
     * bundle.
     */
    public static SelectCountryFragment newInstance(List<BlueCompatibilitySigfoxCountry> countries) {
        SelectCountryFragment fragment = new SelectCountryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_COUNTRIES_LIST, ParcelableBlueCompatibilitySigfoxCountry.getParcelableBlueCompatibilitySigfoxCountries(countries));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, countries stays null; the adapter then shows an empty list.
        if (getArguments() != null) {
            countries = ParcelableBlueCompatibilitySigfoxCountry.getBlueCompatibilitySigfoxCountries(getArguments().getParcelableArrayList(ARG_COUNTRIES_LIST));
            orderCountries();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_country, container, false);

        mAdapter = new SigfoxCountryAdapter(getActivity(), countries);
        ListView listView = (ListView) view.findViewById(R.id.list_country);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // position indexes countries, the same list object the adapter displays, so
                    // the clicked row and the reported country match.
                    mListener.onCountrySelected(countries.get(position));
                }
            }
        });

        view.findViewById(R.id.btn_country_not_in_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCountryNotInListClicked();
                }
            }
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the listener; any other context makes attaching throw.
        if (context instanceof OnSelectCountryListener) {
            mListener = (OnSelectCountryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSelectCountryListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detachment are ignored by the null checks.
        mListener = null;
    }

    /**
     * Example: codes FR, US, EU and DE get names, EU and US are pulled out in that fixed order, AU
     * is absent and dropped, and the rest sort by name, giving EU, US, then France and Germany in
     * English. Names must be filled before sorting because the comparator uses them.
     */
    private void orderCountries() {
        completeCountries();
        ArrayList<BlueCompatibilitySigfoxCountry> topEntries = new ArrayList<>();
        topEntries.add(removeCountry("EU"));
        topEntries.add(removeCountry("US"));
        topEntries.add(removeCountry("AU"));
        // removeCountry returns null for a code that is absent, so those placeholders are dropped
        // here.
        topEntries.removeAll(Collections.singleton(null));
        Collections.sort(countries, new Comparator<BlueCompatibilitySigfoxCountry>() {
            @Override
            public int compare(BlueCompatibilitySigfoxCountry country1, BlueCompatibilitySigfoxCountry country2) {
                return country1.getName().compareToIgnoreCase(country2.getName());
            }
        });
        topEntries.addAll(countries);
        // countries now refers to the new list, with the pinned entries first and the others
        // sorted after them.
        countries = topEntries;
    }

    private void completeCountries() {
        for (BlueCompatibilitySigfoxCountry country : countries) {
            if (country.getCode().equalsIgnoreCase("EU")) {
                country.setName(getString(R.string.europe));
            } else {
                // A Locale with an empty language and the country code yields that country's name
                // in the device's default locale.
                country.setName(new Locale("", country.getCode()).getDisplayCountry());
            }
        }
    }

    /**
     * Finds the first country whose code matches ignoring case, removes it from countries and
     * returns it, or returns null; any later duplicates stay in the list.
     */
    private BlueCompatibilitySigfoxCountry removeCountry(String code) {
        BlueCompatibilitySigfoxCountry result = null;
        int i = 0;
        while (i < countries.size() && result == null) {
            BlueCompatibilitySigfoxCountry country = countries.get(i);
            if (country.getCode().equalsIgnoreCase(code)) {
                result = country;
            }
            i++;
        }
        if (result != null)
            countries.remove(result);
        return result;
    }

}
