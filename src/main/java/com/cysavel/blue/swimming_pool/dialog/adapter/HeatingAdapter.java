/*
 * Backs a checkbox list of Heating values with a parallel list of ticked flags, where None
 * excludes every other choice. Row checkboxes write changes through changeValueOfPositionSelected,
 * which also applies the None rule and refreshes the list; check toggles a position from outside
 * through the same path; getHeatingsSelected returns the ticked name values. Names preselected in
 * the constructor bypass the None rule.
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
import com.cysavel.blue.aws.model.Heating;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class HeatingAdapter extends ArrayAdapter<Heating> {

    private List<Heating> mHeatingList;
    /**
     * Entry i is true when row i of mHeatingList is ticked; both lists have the same length.
     */
    private List<Boolean> mHeatingListSelected;

    public HeatingAdapter(@NonNull Context context, @NonNull List<Heating> values, ArrayList<String> heatingsSelected) {
        super(context, R.layout.row_checked_view, values);

        mHeatingList = values;

        mHeatingListSelected = new ArrayList<>();

        for (int i = 0; i < mHeatingList.size(); i++) {
            mHeatingListSelected.add(i, false);
        }

        if (heatingsSelected != null) {
            for (int i = 0; i < heatingsSelected.size(); i++) {
                if (Heating.contains(heatingsSelected.get(i))) {
                    // Writes the flag directly rather than through changeValueOfPositionSelected,
                    // so a saved list holding None together with another name keeps both ticked,
                    // and no refresh runs during construction.
                    mHeatingListSelected.set(Heating.valueOfName(heatingsSelected.get(i)).ordinal(), true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mHeatingList.size();
    }

    @Nullable
    @Override
    public Heating getItem(int position) {
        return mHeatingList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each call inflates a new row without reusing convertView, so the listener below is the
        // only one on the checkbox.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_checked_view, null);

        TextView nameTextView = (TextView) view.findViewById(R.id.tv_checkbox);
        nameTextView.setText(ResourceUtils.getResourceString(getItem(position).getNameValue(), getContext()));

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setChecked(mHeatingListSelected.get(position));
        // The position travels in the checkbox id and is read back in the listener.
        checkbox.setId(position);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeValueOfPositionSelected(buttonView.getId(), isChecked);
            }
        });

        return view;
    }

    /**
     * Ticking or unticking None clears every position after None's ordinal, and changing any other
     * position clears None. For example, with None at position 0 of three and nothing ticked,
     * ticking position 2 gives false, false, true, then ticking None gives true, false, false.
     */
    private void changeValueOfPositionSelected(int index, Boolean isSelected) {
        mHeatingListSelected.set(index, isSelected);

        if (getItem(index) == Heating.None) {
            // Only positions after None's ordinal are cleared; any before it keep their state.
            for (int i = Heating.None.ordinal() + 1; i < getCount(); i++) {
                mHeatingListSelected.set(i, false);
            }
        } else {
            mHeatingListSelected.set(Heating.None.ordinal(), false);
        }

        // Refreshing here rebuilds every row, so checkboxes cleared by the rule show unticked;
        // check needs no refresh of its own for that reason.
        notifyDataSetChanged();
    }

    public void check(int itemIndex) {
        changeValueOfPositionSelected(itemIndex, !mHeatingListSelected.get(itemIndex));
    }

    /**
     * Returns the ticked name values in list order, or an empty list.
     */
    public ArrayList<String> getHeatingsSelected() {
        ArrayList<String> heatingsSelected = new ArrayList<>();

        for (int i = 0; i < mHeatingListSelected.size(); i++) {
            if (mHeatingListSelected.get(i)) {
                heatingsSelected.add(mHeatingList.get(i).getNameValue());
            }
        }

        return heatingsSelected;
    }
}
