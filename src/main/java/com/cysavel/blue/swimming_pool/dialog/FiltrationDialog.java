/*
 * Offers a multi-selection list of every Filtration enum constant, with the entries given to
 * newInstance preselected. Selection state lives in the FiltrationAdapter: row taps call
 * adapter.check, and OK forwards getFiltrationsSelected to the listener before dismissing. The
 * layout is reused from the equipment dialog and only its title is changed, and Cancel closes
 * without notifying anyone.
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
import com.cysavel.blue.aws.model.Filtration;
import com.cysavel.blue.swimming_pool.dialog.adapter.FiltrationAdapter;
import com.cysavel.blue.swimming_pool.dialog.listener.OnFiltrationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiltrationDialog extends DialogFragment {
    /**
     * Bundle key for the initial selection. It is only written when newInstance received a
     * non-null list.
     */
    private static final String ARG_FILTRATION_LIST = "ARG_FILTRATION_LIST";

    private ListView            mListView;
    private FiltrationAdapter mAdapter;
    /**
     * Null when nothing was preselected. The adapter receives it unchanged.
     */
    private ArrayList<String>   mFiltrationList;
    private OnFiltrationListener onFiltrationListener;

    /**
     * The selection is copied into a new ArrayList to fit putStringArrayList. A null argument
     * produces a Bundle without this key.
     */
    public static FiltrationDialog newInstance(List<String> filtrationsSelected) {
        Bundle args = new Bundle();

        FiltrationDialog frag = new FiltrationDialog();
        if (filtrationsSelected != null) {
            args.putStringArrayList(ARG_FILTRATION_LIST, new ArrayList<>(filtrationsSelected));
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
            // A missing key yields null, so the adapter must accept a null preselection.
            mFiltrationList = getArguments().getStringArrayList(ARG_FILTRATION_LIST);
        }

        // Set the good title
        ((TextView)view.findViewById(R.id.dialog_equipment_title)).setText(R.string.swimming_pool_filtration);

        // Fill ListView
        fillListView(view);

        // OK Button
        view.findViewById(R.id.dialog_equipment_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFiltrationListener != null) {
                    // Reads the adapter's current selection at the moment OK is pressed, not the
                    // initial list.
                    onFiltrationListener.onFiltrationsSelected(mAdapter.getFiltrationsSelected());
                }

                dismiss();
            }
        });

        // Cancel button
        view.findViewById(R.id.dialog_equipment_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Called from onViewCreated before the button listeners are wired, so mAdapter is set by the
     * time OK can run.
     */
    private void fillListView(View view) {
        mListView = (ListView) view.findViewById(R.id.dialog_equipment_list);

        // Rows follow Filtration.values() declaration order, so a tapped position maps to the
        // constant at that index.
        mAdapter = new FiltrationAdapter(getActivity(), Arrays.asList(Filtration.values()), mFiltrationList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter updates the state for the tapped row itself; the dialog keeps no
                // copy.
                mAdapter.check(position);
            }
        });
    }

    /**
     * Without a listener, OK just closes the dialog.
     */
    public void setOnFiltrationListener(OnFiltrationListener onFiltrationListener) {
        this.onFiltrationListener = onFiltrationListener;
    }
}
