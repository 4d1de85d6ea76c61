/*
 * Text-only variant of a step page: it shows just the step title from the StepPageItem held in its
 * arguments, with no image or product info.
 */
package com.cysavel.blue.blue.change_sensor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;

/**
 * Use the {@link StepPageItemTextFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StepPageItemTextFragment extends StepPageBaseItemFragment {

    public StepPageItemTextFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the item under the shared key so the base onCreate restores it, including after the
     * fragment is recreated.
     */
    public static StepPageItemTextFragment newInstance(StepPageItem stepPageItem) {
        StepPageItemTextFragment fragment = new StepPageItemTextFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STEP_PAGE_ITEM, stepPageItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_page_item_text, container, false);
        // The item is null when no arguments were given, and then the layout is shown unfilled.
        if (mStepPageItem != null) {
            ((TextView) view.findViewById(R.id.tv_step)).setText(mStepPageItem.getTitle());
        }
        return view;
    }

}
