/*
 * Feeds the change-sensor pager one StepPageItemFragment per step built by
 * StepPageItem.generateSensorStepPageItem. It also exposes each step's StepAction so the activity
 * can decide what its action button does. The fragments are built once in the constructor and
 * returned by position.
 */
package com.cysavel.blue.blue.change_sensor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysavel.blue.blue.change_sensor.fragment.StepPageBaseItemFragment;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageItemFragment;
import com.cysavel.blue.blue.change_sensor.model.StepAction;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;

import java.util.ArrayList;
import java.util.List;

public class SensorStepPagerAdapter extends FragmentStatePagerAdapter {

    private List<StepPageItem> stepPageItems;

    private ArrayList<StepPageBaseItemFragment> fragments;

    public SensorStepPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.stepPageItems = new ArrayList<>();
        // Step items and fragments share the same index, so position n in getItem and in
        // getStepAction refers to the same step.
        stepPageItems = StepPageItem.generateSensorStepPageItem(context);
        for (int i = 0; i < stepPageItems.size(); i++) {
            fragments.add(StepPageItemFragment.newInstance(stepPageItems.get(i)));
        }

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Any exception, such as a position past the last item, yields finish, so the caller falls
     * back to closing.
     */
    public StepAction getStepAction(int position) {
        try {
            return stepPageItems.get(position).getStepAction();
        } catch (Exception e) {
            return StepAction.finish;
        }
    }



    @Override
    public int getItemPosition(Object object) {
        // Reports every fragment as changed, so notifyDataSetChanged makes the pager recreate its
        // pages instead of keeping the old ones.
        return POSITION_NONE;
    }
}
