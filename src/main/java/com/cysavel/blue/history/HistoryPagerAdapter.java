package com.cysavel.blue.history;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.model.SwpLastMeasurements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One history page per measure type of the last measurements that the chart can show
 */
public class HistoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The types HistoryActivityFragment draws
     */
    private static final List<MeasureType> CHART_TYPES = Arrays.asList(
            MeasureType.TEMPERATURE, MeasureType.PH, MeasureType.REDOX, MeasureType.CONDUCTIVITY, MeasureType.SALINITY);

    private final String mBlueDeviceSerial;

    private final String mSwimmingPoolId;

    private final List<MeasureType> mMeasureTypes = new ArrayList<>();

    private MeasureType mMeasureType = MeasureType.TEMPERATURE;

    public HistoryPagerAdapter(final FragmentManager fragmentManager, final String blueDeviceSerial, final String swimmingPoolId) {
        super(fragmentManager);
        mBlueDeviceSerial = blueDeviceSerial;
        mSwimmingPoolId = swimmingPoolId;
    }

    /**
     * Keeps, in list order, each measure type of the list that the chart can show
     *
     * @param measurements last measurements
     */
    public void updateSwpLastMeasurementsList(final ArrayList<SwpLastMeasurements> measurements) {
        mMeasureTypes.clear();
        if (measurements != null) {
            for (SwpLastMeasurements measurement : measurements) {
                MeasureType type = MeasureType.valueOfName(measurement.getName());
                if (CHART_TYPES.contains(type) && !mMeasureTypes.contains(type)) {
                    mMeasureTypes.add(type);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @param measureType type of the page to start on
     */
    public void setMeasureType(final MeasureType measureType) {
        mMeasureType = measureType;
    }

    /**
     * @return position of the page of the type set by setMeasureType, or 0 without such a page
     */
    public int getCurrentItem() {
        return Math.max(0, mMeasureTypes.indexOf(mMeasureType));
    }

    /**
     * @return type of the page at the position, or the type set by setMeasureType without pages
     */
    public MeasureType getMeasureType(final int position) {
        if (position < 0 || position >= mMeasureTypes.size()) {
            return mMeasureType;
        }
        return mMeasureTypes.get(position);
    }

    @Override
    public Fragment getItem(final int position) {
        return HistoryActivityFragment.newInstance(mBlueDeviceSerial, mSwimmingPoolId, mMeasureTypes.get(position));
    }

    @Override
    public int getCount() {
        return mMeasureTypes.size();
    }
}
