/*
 * Backs a list of checkboxes, one per Cleaning value, and tracks which are ticked in a parallel
 * list of booleans indexed by position. The constructor ticks the names passed in, getView builds
 * each row from that state and writes checkbox changes back into it, check toggles a position from
 * outside, and getCleaningsSelected turns the ticked positions back into name values.
 */
package com.cysavel.blue.swimming_pool.dialog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Cleaning;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CleaningAdapter extends ArrayAdapter<Cleaning> {

    private List<Cleaning> mCleaningList;
    /**
     * Same length and order as mCleaningList; entry i tells whether row i is ticked.
     */
    private List<Boolean> mCleaningListSelected;

    public CleaningAdapter(@NonNull Context context, @NonNull List<Cleaning> values, ArrayList<String> cleaningsSelected) {
        super(context, R.layout.row_checked_view, values);

        mCleaningList = values;

        mCleaningListSelected = new ArrayList<>();

        // Every position starts unticked so that the set calls below and in the row listener have
        // an entry to replace.
        for (int i = 0; i < mCleaningList.size(); i++) {
            mCleaningListSelected.add(i, false);
        }

        if (cleaningsSelected != null) {
            for (int i = 0; i < cleaningsSelected.size(); i++) {
                if (Cleaning.contains(cleaningsSelected.get(i))) {
                    // The constant's ordinal is used as the position, which matches the row only
                    // when values lists the constants in ordinal order; unknown names are skipped
                    // and a repeated name just sets true again.
                    changeValueOfPositionSelected(Cleaning.valueOfName(cleaningsSelected.get(i)).ordinal(), true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mCleaningList.size();
    }

    @Nullable
    @Override
    public Cleaning getItem(int position) {
        return mCleaningList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no earlier
        // listener is ever left on a checkbox.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_checked_view, null);

        TextView nameTextView = (TextView) view.findViewById(R.id.tv_checkbox);
        nameTextView.setText(ResourceUtils.getResourceString(getItem(position).getNameValue(), getContext()));

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // The state is applied before the listener is attached, so restoring it does not write
        // back into the list.
        checkbox.setChecked(mCleaningListSelected.get(position));
        // The id carries the position into the listener, which reads it back with getId.
        checkbox.setId(position);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeValueOfPositionSelected(buttonView.getId(), isChecked);
            }
        });

        return view;
    }

    private void changeValueOfPositionSelected(int index, Boolean isSelected) {
        mCleaningListSelected.set(index, isSelected);
    }

    public void check(int itemIndex) {
        changeValueOfPositionSelected(itemIndex, !mCleaningListSelected.get(itemIndex));
        // Rebuilds the rows so the toggled checkbox shows its new state.
        notifyDataSetChanged();
    }

    /**
     * Returns name values in list order; the list is empty when nothing is ticked.
     */
    public ArrayList<String> getCleaningsSelected() {
        ArrayList<String> cleaningsSelected = new ArrayList<>();

        for (int i = 0; i < mCleaningListSelected.size(); i++) {
            if (mCleaningListSelected.get(i)) {
                cleaningsSelected.add(mCleaningList.get(i).getNameValue());
            }
        }

        return cleaningsSelected;
    }
}
