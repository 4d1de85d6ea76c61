/*
 * Backs a checkbox list of Protection values with a parallel list of ticked flags, where choosing
 * None rules out the other options and any other option rules out None. Checkbox changes and calls
 * to check both go through changeValueOfPositionSelected, which applies that rule and refreshes
 * the list; getProtectionsSelected returns the ticked name values. Names preselected in the
 * constructor are written directly and skip the rule.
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
import com.cysavel.blue.aws.model.Protection;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtectionAdapter extends ArrayAdapter<Protection> {

    private List<Protection> mProtectionList;
    /**
     * Same length and order as mProtectionList; entry i records whether row i is ticked.
     */
    private List<Boolean> mProtectionListSelected;

    public ProtectionAdapter(@NonNull Context context, @NonNull List<Protection> values, ArrayList<String> protectionsSelected) {
        super(context, R.layout.row_checked_view, values);

        mProtectionList = values;

        mProtectionListSelected = new ArrayList<>();

        // All positions start false so that set has an entry at each index.
        for (int i = 0; i < mProtectionList.size(); i++) {
            mProtectionListSelected.add(i, false);
        }

        if (protectionsSelected != null) {
            for (int i = 0; i < protectionsSelected.size(); i++) {
                if (Protection.contains(protectionsSelected.get(i))) {
                    // Sets the flag without the None rule or a refresh, so None and another saved
                    // name can both start ticked; the ordinal is taken as the row position, which
                    // holds when values is in ordinal order.
                    mProtectionListSelected.set(Protection.valueOfName(protectionsSelected.get(i)).ordinal(), true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mProtectionList.size();
    }

    @Nullable
    @Override
    public Protection getItem(int position) {
        return mProtectionList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row per call, with convertView unused, so no checkbox keeps a listener from an
        // earlier position.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_checked_view, null);

        TextView nameTextView = (TextView) view.findViewById(R.id.tv_checkbox);
        nameTextView.setText(ResourceUtils.getResourceString(getItem(position).getNameValue(), getContext()));

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // Applied before the listener is attached, so the initial state is not written back.
        checkbox.setChecked(mProtectionListSelected.get(position));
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
     * Changing None, either way, clears all positions after None's ordinal; changing anything else
     * clears None. With None at position 0 of three and position 1 ticked, ticking None leaves
     * true, false, false; ticking position 2 afterwards leaves false, false, true.
     */
    private void changeValueOfPositionSelected(int index, Boolean isSelected) {
        mProtectionListSelected.set(index, isSelected);

        if (getItem(index) == Protection.None) {
            for (int i = Protection.None.ordinal() + 1; i < getCount(); i++) {
                mProtectionListSelected.set(i, false);
            }
        } else {
            // Clearing None even when another option is being unticked is harmless, because None
            // was already false whenever another option was ticked through this method.
            mProtectionListSelected.set(Protection.None.ordinal(), false);
        }

        // Rebuilds all rows so options switched off by the rule no longer show as ticked; check
        // relies on this refresh.
        notifyDataSetChanged();
    }

    public void check(int itemIndex) {
        changeValueOfPositionSelected(itemIndex, !mProtectionListSelected.get(itemIndex));
    }

    /**
     * Collects the ticked name values in list order; empty when nothing is ticked.
     */
    public ArrayList<String> getProtectionsSelected() {
        ArrayList<String> protectionsSelected = new ArrayList<>();

        for (int i = 0; i < mProtectionListSelected.size(); i++) {
            if (mProtectionListSelected.get(i)) {
                protectionsSelected.add(mProtectionList.get(i).getNameValue());
            }
        }

        return protectionsSelected;
    }
}
