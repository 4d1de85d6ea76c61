/*
 * Lets the user pick any number of cleaning entries from a list of every Cleaning enum constant.
 * Entries named in the strings given to newInstance start out selected. The CleaningAdapter holds
 * all selection state: row taps go to adapter.check, and OK reads adapter.getCleaningsSelected and
 * passes the result to the listener. The layout is shared with other equipment dialogs, so the
 * title is set in code.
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
import com.cysavel.blue.aws.model.Cleaning;
import com.cysavel.blue.swimming_pool.dialog.adapter.CleaningAdapter;
import com.cysavel.blue.swimming_pool.dialog.listener.OnCleaningListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CleaningDialog extends DialogFragment {
    /**
     * Bundle key for the preselected entries. It is absent when newInstance received null.
     */
    private static final String ARG_CLEANING_LIST = "ARG_CLEANING_LIST";

    private ListView            mListView;
    private CleaningAdapter mAdapter;
    /**
     * Stays null when no preselection was passed, and is handed to the adapter in that state.
     */
    private ArrayList<String>   mCleaningList;
    private OnCleaningListener onCleaningListener;

    /**
     * The list is copied into an ArrayList because putStringArrayList needs one. A null list
     * leaves the key out instead of storing null.
     */
    public static CleaningDialog newInstance(List<String> cleaningsSelected) {
        Bundle args = new Bundle();

        CleaningDialog frag = new CleaningDialog();
        if (cleaningsSelected != null) {
            args.putStringArrayList(ARG_CLEANING_LIST, new ArrayList<>(cleaningsSelected));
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
            // getStringArrayList returns null for a missing key, so mCleaningList may still be
            // null here.
            mCleaningList = getArguments().getStringArrayList(ARG_CLEANING_LIST);
        }

        // Set the good title
        ((TextView)view.findViewById(R.id.dialog_equipment_title)).setText(R.string.swimming_pool_cleaning);

        // Fill ListView
        fillListView(view);

        // OK Button
        view.findViewById(R.id.dialog_equipment_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCleaningListener != null) {
                    // mAdapter was created by fillListView earlier in onViewCreated, so it exists
                    // before any button can be pressed.
                    onCleaningListener.onCleaningsSelected(mAdapter.getCleaningsSelected());
                }

                dismiss();
            }
        });

        // Cancel button
        view.findViewById(R.id.dialog_equipment_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener, so the caller receives no selection.
                dismiss();
            }
        });
    }

    private void fillListView(View view) {
        mListView = (ListView) view.findViewById(R.id.dialog_equipment_list);

        // values() returns the constants in declaration order, so list position i corresponds to
        // the i-th Cleaning constant.
        mAdapter = new CleaningAdapter(getActivity(), Arrays.asList(Cleaning.values()), mCleaningList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog keeps no selection of its own. The adapter updates the state for the
                // tapped position.
                mAdapter.check(position);
            }
        });
    }

    /**
     * Store the listener after newInstance; it is not kept in the arguments.
     */
    public void setOnCleaningListener(OnCleaningListener onCleaningListener) {
        this.onCleaningListener = onCleaningListener;
    }
}
