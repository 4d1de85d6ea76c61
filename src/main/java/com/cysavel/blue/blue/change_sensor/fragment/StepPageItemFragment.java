/*
 * Shows one change-sensor step as a title, an image and optional product-info text, all taken from
 * the StepPageItem that the base class reads from its arguments. The adapter creates it through
 * newInstance, which stores the item in the arguments so it survives when the fragment is
 * recreated.
 */
package com.cysavel.blue.blue.change_sensor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;

/**
 * Use the {@link StepPageItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StepPageItemFragment extends StepPageBaseItemFragment {

    public StepPageItemFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the same argument key as the base factory, so the base onCreate finds the item under
     * ARG_STEP_PAGE_ITEM.
     */
    public static StepPageItemFragment newInstance(StepPageItem stepPageItem) {
        StepPageItemFragment fragment = new StepPageItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STEP_PAGE_ITEM, stepPageItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_page_item, container, false);
        // The item is set in onCreate, which runs before onCreateView; without it the inflated
        // layout is returned unfilled.
        if (mStepPageItem != null) {
            ((TextView) view.findViewById(R.id.tv_step)).setText(mStepPageItem.getTitle());
            ((ImageView) view.findViewById(R.id.img_step)).setImageResource(mStepPageItem.getImageRes());
            // The product-info view is made visible and filled only when the item carries product
            // info.
            if(mStepPageItem.getProductInfo() != null) {
                view.findViewById(R.id.tv_product_info).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_product_info)).setText(mStepPageItem.getProductInfo());
            }
        }
        return view;
    }
}
