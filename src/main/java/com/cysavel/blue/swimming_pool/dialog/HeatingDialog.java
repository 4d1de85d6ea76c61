/*
 * Presents every Heating enum constant in a selectable list, with the entries passed to
 * newInstance starting checked. The HeatingAdapter owns the check state, updated by row taps
 * through adapter.check. OK sends getHeatingsSelected to the listener and dismisses, while Cancel
 * only dismisses. The generic equipment layout is reused, with its title set to the heating label.
 */
package com.cysavel.blue.swimming_pool.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Heating;
import com.cysavel.blue.swimming_pool.dialog.adapter.HeatingAdapter;
import com.cysavel.blue.swimming_pool.dialog.listener.OnHeatingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeatingDialog extends DialogFragment {
    /**
     * Arguments key for the preselected heatings. It is left unset when newInstance received null.
     */
    private static final String ARG_HEATING_LIST = "ARG_HEATING_LIST";

    private ListView            mListView;
    private HeatingAdapter mAdapter;
    /**
     * May be null when no preselection was given, and is passed to the adapter that way.
     */
    private ArrayList<String>   mHeatingList;
    private OnHeatingListener onHeatingListener;

    /**
     * Copies the strings into an ArrayList for the Bundle. A null list results in an arguments
     * Bundle without the key.
     */
    public static HeatingDialog newInstance(List<String> heatingsSelected) {
        Bundle args = new Bundle();

        HeatingDialog frag = new HeatingDialog();
        if (heatingsSelected != null) {
            args.putStringArrayList(ARG_HEATING_LIST, new ArrayList<>(heatingsSelected));
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_equipment, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // getStringArrayList gives null for an absent key.
            mHeatingList = getArguments().getStringArrayList(ARG_HEATING_LIST);
        }

        // Set the good title
        ((TextView)view.findViewById(R.id.dialog_equipment_title)).setText(R.string.swimming_pool_heating);

        // Fill ListView
        fillListView(view);

        // OK Button
        view.findViewById(R.id.dialog_equipment_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHeatingListener != null) {
                    // The selection comes from the adapter's state at OK time, reflecting every
                    // tap since the dialog opened.
                    onHeatingListener.onHeatingsSelected(mAdapter.getHeatingsSelected());
                }

                dismiss();
            }
        });

        // Cancel button
        view.findViewById(R.id.dialog_equipment_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener.
                dismiss();
            }
        });
    }

    private void fillListView(View view) {
        mListView = (ListView) view.findViewById(R.id.dialog_equipment_list);

        // Rows follow Heating.values() declaration order, so position i selects the i-th constant.
        mAdapter = new HeatingAdapter(getActivity(), Arrays.asList(Heating.values()), mHeatingList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped position to the adapter, which holds all selection state.
                mAdapter.check(position);
            }
        });
    }

    /**
     * Must be set by the host for OK to deliver a result. Because it is not in the arguments, it
     * is lost when the fragment is recreated.
     */
    public void setOnHeatingListener(OnHeatingListener onHeatingListener) {
        this.onHeatingListener = onHeatingListener;
    }
}
