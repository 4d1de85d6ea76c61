/*
 * Shows every Protection value as a checkable list, inflating the equipment dialog layout and
 * setting its title to the protection type. The names selected at the start arrive as a string
 * list argument and are passed with all values to ProtectionAdapter, which holds the selection.
 * Row taps go to the adapter's check, and OK hands the adapter's getProtectionsSelected result to
 * the listener before dismissing; Cancel dismisses without notifying. How a tap changes the
 * selection and what getProtectionsSelected returns are defined by the adapter.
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
import com.cysavel.blue.aws.model.Protection;
import com.cysavel.blue.swimming_pool.dialog.adapter.ProtectionAdapter;
import com.cysavel.blue.swimming_pool.dialog.listener.OnProtectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProtectionDialog extends DialogFragment {

    private static final String ARG_PROTECTION_LIST = "ARG_PROTECTION_LIST";

    private OnProtectionListener onProtectionListener;
    private ListView mListView;

    private ArrayList<String> mProtectionList;
    private ProtectionAdapter mAdapter;

    /**
     * The list is copied into an ArrayList because the Bundle stores ArrayList<String>; a null
     * list leaves the key absent, so getStringArrayList later returns null.
     */
    public static ProtectionDialog newInstance(List<String> list) {
        Bundle args = new Bundle();
        ProtectionDialog fragment = new ProtectionDialog();
        if (list != null) {
            args.putStringArrayList(ARG_PROTECTION_LIST, new ArrayList<>(list));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public ProtectionDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_equipment, container);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mProtectionList stays null when there are no arguments or no list was given, and is
        // passed on to the adapter as is.
        if (getArguments() != null) {
            mProtectionList = getArguments().getStringArrayList(ARG_PROTECTION_LIST);
        }

        TextView title = ((TextView) view.findViewById(R.id.dialog_equipment_title));
        title.setText(R.string.protection_type);

        fillListView(view);

        view.findViewById(R.id.dialog_equipment_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProtectionListener != null) {
                    onProtectionListener.onProtectionsSelected(mAdapter.getProtectionsSelected());
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_equipment_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fillListView(View view) {
        mListView = (ListView) view.findViewById(R.id.dialog_equipment_list);

        // The adapter gets every Protection value in declaration order plus the starting names, so
        // list positions line up with Protection ordinals.
        mAdapter = new ProtectionAdapter(getActivity(), Arrays.asList(Protection.values()), mProtectionList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the Protection values list given to the adapter.
                mAdapter.check(position);
            }
        });
    }

    /**
     * Without a listener OK still dismisses, but the chosen protections are not reported.
     */
    public void setOnProtectionListener(OnProtectionListener onProtectionListener) {
        this.onProtectionListener = onProtectionListener;
    }
}
