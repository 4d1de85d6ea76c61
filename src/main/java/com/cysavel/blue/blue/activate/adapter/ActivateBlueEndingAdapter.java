/*
 * Builds the fixed list of pages for the activation ending pager, chosen once from the device
 * passed in. The location step can later swap in a success page.
 */
package com.cysavel.blue.blue.activate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueSuccessFragment;
import com.cysavel.blue.blue.activate.fragment.Fit50InstructionsFragment;
import com.cysavel.blue.blue.activate.fragment.MeasuresInformationsFragment;
import com.cysavel.blue.blue.activate.fragment.WaterEqualizerAdvertisementFragment;
import com.cysavel.blue.blue.location.BlueLocationFragment;
import com.cysavel.blue.blue.measureMomentsSetting.BlueMeasureMomentsSettingFragment;
import com.cysavel.blue.model.BlueDevice;

import java.util.ArrayList;

public class ActivateBlueEndingAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public ActivateBlueEndingAdapter(BlueDevice blueDevice, FragmentManager fm) {
        super(fm);
        fragments.add(MeasuresInformationsFragment.newInstance());
        // Page count depends on the device: a non-null device that is not Blue Plus gives five
        // pages, a non-null Blue Plus gives four (no moments page), and null gives three.
        if (!BlueDeviceUtils.isBluePlus() && blueDevice != null) {
            fragments.add(BlueMeasureMomentsSettingFragment.newInstance(blueDevice.getMeasureMoments()));
        }
        if (blueDevice != null) {
            fragments.add(BlueLocationFragment.newInstance(blueDevice.getLocation()));
        }
        fragments.add(Fit50InstructionsFragment.newInstance());
        fragments.add(WaterEqualizerAdvertisementFragment.newInstance());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void changeLocationNext(){
        // Replaces the second-to-last page. With five pages that is index 3, the Fit50
        // instructions, which becomes the success page.
        fragments.set(fragments.size() - 2, ActivateBlueSuccessFragment.newInstance()); // location will never be the last page
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every item makes the pager rebuild all pages after
        // notifyDataSetChanged, so a replaced page is actually shown.
        return PagerAdapter.POSITION_NONE;
    }
}
