/*
 * Backs a list of checkboxes, one per Filtration value, keeping a parallel list of ticked flags
 * indexed by row position. Names passed to the constructor start ticked, getView draws each row
 * from the flags and routes checkbox changes back into them, check toggles a position from outside
 * and redraws, and getFiltrationsSelected converts the ticked positions into name values.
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
import com.cysavel.blue.aws.model.Filtration;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FiltrationAdapter extends ArrayAdapter<Filtration> {

    private List<Filtration> mFiltrationList;
    /**
     * Parallel to mFiltrationList: entry i is true when row i is ticked.
     */
    private List<Boolean> mFiltrationListSelected;

    public FiltrationAdapter(@NonNull Context context, @NonNull List<Filtration> values, ArrayList<String> filtrationsSelected) {
        super(context, R.layout.row_checked_view, values);

        mFiltrationList = values;

        mFiltrationListSelected = new ArrayList<>();

        // Filling with false first gives every position an entry, since later writes use set
        // rather than add.
        for (int i = 0; i < mFiltrationList.size(); i++) {
            mFiltrationListSelected.add(i, false);
        }

        if (filtrationsSelected != null) {
            for (int i = 0; i < filtrationsSelected.size(); i++) {
                if (Filtration.contains(filtrationsSelected.get(i))) {
                    // The ordinal serves as the row position, so the lists line up only when
                    // values is in ordinal order; names not found by contains are ignored and
                    // duplicates are harmless.
                    changeValueOfPositionSelected(Filtration.valueOfName(filtrationsSelected.get(i)).ordinal(), true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mFiltrationList.size();
    }

    @Nullable
    @Override
    public Filtration getItem(int position) {
        return mFiltrationList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored and each call inflates a new row, so every checkbox carries only
        // the listener attached below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_checked_view, null);

        TextView nameTextView = (TextView) view.findViewById(R.id.tv_checkbox);
        nameTextView.setText(ResourceUtils.getResourceString(getItem(position).getNameValue(), getContext()));

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // Set before the listener exists, so drawing the saved state does not trigger a write.
        checkbox.setChecked(mFiltrationListSelected.get(position));
        // Stores the position in the checkbox so the listener can tell which flag to change.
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
        mFiltrationListSelected.set(index, isSelected);
    }

    public void check(int itemIndex) {
        changeValueOfPositionSelected(itemIndex, !mFiltrationListSelected.get(itemIndex));
        // The adapter's views are rebuilt so the toggled row reflects the flag.
        notifyDataSetChanged();
    }

    /**
     * Name values come out in list order; an empty list means nothing is ticked.
     */
    public ArrayList<String> getFiltrationsSelected() {
        ArrayList<String> filtrationsSelected = new ArrayList<>();

        for (int i = 0; i < mFiltrationListSelected.size(); i++) {
            if (mFiltrationListSelected.get(i)) {
                filtrationsSelected.add(mFiltrationList.get(i).getNameValue());
            }
        }

        return filtrationsSelected;
    }
}
