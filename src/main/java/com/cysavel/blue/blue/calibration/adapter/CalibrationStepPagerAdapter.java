/*
 * Builds the pages of a calibration wizard for one measure type: the constructor asks StepPageItem
 * for the step list and creates one fragment per step, choosing the fragment class from the step
 * type, and the ViewPager then reads pages from that list by index. stepPageItems and fragments
 * are filled in the same order, so index i in both refers to the same step. instantiateItem keeps
 * the list pointing at the fragments the pager actually attached, which lets updateProductInfo
 * reach the live pages.
 */
package com.cysavel.blue.blue.calibration.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.blue.calibration.fragments.CalibrationFragment;
import com.cysavel.blue.blue.calibration.fragments.CalibrationProductsListFragment;
import com.cysavel.blue.blue.calibration.fragments.CalibrationSliderFragment;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageBaseItemFragment;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageItemFragment;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageItemTextFragment;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;

import java.util.ArrayList;
import java.util.List;

public class CalibrationStepPagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private List<StepPageItem> stepPageItems = new ArrayList<>();
    private ArrayList<StepPageBaseItemFragment> fragments = new ArrayList<StepPageBaseItemFragment>();

    public CalibrationStepPagerAdapter(Context context, FragmentManager fm, MeasureType measureType) {
        super(fm);
        mContext = context;

        stepPageItems = StepPageItem.generateCalibrationStepPageItems(context, measureType);

        for (int i = 0; i < stepPageItems.size(); i++) {
            StepPageItem item = stepPageItems.get(i);
            switch (item.getStepType()) {
                case list:
                    fragments.add(CalibrationProductsListFragment.newInstance(item));
                    break;
                case bleAction:
                    fragments.add(CalibrationFragment.newInstance(item));
                    break;
                case slider:
                    fragments.add(CalibrationSliderFragment.newInstance(item, measureType));
                    break;
                // Steps with no special type become plain pages: an image page when imageRes is
                // non-zero, otherwise a text-only page.
                default:
                    if (item.getImageRes() != 0) {
                        fragments.add(StepPageItemFragment.newInstance(item));
                    } else {
                        fragments.add(StepPageItemTextFragment.newInstance(item));
                    }
                    break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged,
        // so pages are destroyed and built again rather than kept.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore, FragmentStatePagerAdapter can return a fragment it restored
        // itself rather than the one from getItem. Storing it here keeps the list in step with
        // what is shown. The cast requires every page to extend StepPageBaseItemFragment.
        Object item = super.instantiateItem(container, position);
        fragments.set(position, (StepPageBaseItemFragment) item);
        return item;
    }

    public StepPageItem getStepItem(int pos) {
        return stepPageItems.get(pos);
    }

    /**
     * Forwards the text to every page in the list, whether or not it is currently attached.
     */
    public void updateProductInfo(String info){
        for(int i = 0; i< fragments.size(); i++){
            fragments.get(i).updateProductInfo(mContext,info);
        }
    }

}
