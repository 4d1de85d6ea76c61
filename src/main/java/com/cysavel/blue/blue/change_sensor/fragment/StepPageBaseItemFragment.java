/*
 * Base class for step pages: a StepPageItem travels as a Parcelable in the fragment's arguments
 * and is read back into mStepPageItem in onCreate, where subclasses use it to build their views.
 * updateProductInfo rewrites the item stored in the arguments, so the change reaches mStepPageItem
 * only the next time onCreate runs.
 */
package com.cysavel.blue.blue.change_sensor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cysavel.blue.blue.change_sensor.model.StepAction;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;

public class StepPageBaseItemFragment extends Fragment {
    protected static final String ARG_STEP_PAGE_ITEM = "stepPageItem";

    protected StepPageItem mStepPageItem;

    public StepPageBaseItemFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a plain base instance; each subclass declares its own factory so that its own view
     * code runs.
     */
    public static StepPageBaseItemFragment newInstance(StepPageItem stepPageItem) {
        StepPageBaseItemFragment fragment = new StepPageBaseItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STEP_PAGE_ITEM, stepPageItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the item stays null, and subclasses skip filling their views.
        if (getArguments() != null) {
            mStepPageItem = getArguments().getParcelable(ARG_STEP_PAGE_ITEM);
        }
    }

    public StepPageItem getStepPageItem() {
        return mStepPageItem;
    }

    public void setStepPageItem(StepPageItem stepPageItem) {
        this.mStepPageItem = stepPageItem;
    }

    public void updateProductInfo(Context context, String blueSerial) {
        if (getArguments() != null) {
            // Only bleAction steps get product info worked out from the serial; other items are
            // stored back as read.
            StepPageItem clone = getArguments().getParcelable(ARG_STEP_PAGE_ITEM);
            if (clone.getStepAction() == StepAction.bleAction) {
                clone.updateProductInfo(context, blueSerial);
            }
            // Replaces the arguments with a new bundle that holds the item.
            Bundle args = new Bundle();
            args.putParcelable(ARG_STEP_PAGE_ITEM, clone);
            setArguments(args);
        }
    }
}
