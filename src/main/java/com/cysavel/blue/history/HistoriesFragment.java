/*
 * Fragment that shows measurement histories in a vertical pager and keeps the host action bar
 * title matched to the page on screen. newInstance packs the device serial, the pool id, the
 * measure type ordinal and a parcelable copy of the measurement list into the arguments, and
 * onCreate unpacks them. onCreateView builds a HistoryPagerAdapter, gives it the list and type,
 * moves the pager to the adapter's current item and sets the title. Each page selection rebuilds
 * the title and logs an analytics event. The host must be HistoryActivity, since updateTitle casts
 * to it.
 */
package com.cysavel.blue.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.ParcelableSwpLastMeasurements;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.views.VerticalViewPager;

import java.util.ArrayList;

/**
 * Fragment representing histories recycling views
 */
public class HistoriesFragment extends Fragment {

    /**
     * Argument keys, used only for the Bundle round trip between newInstance and onCreate.
     */
    private static final String ARG_BLUE_DEVICE_SERIAL = "ARG_BLUE_DEVICE_SERIAL";

    private static final String ARG_SWIMMING_POOL_ID = "ARG_SWIMMING_POOL_ID";

    private static final String ARG_MEASURE_TYPE = "ARG_MEASURE_TYPE";

    private static final String ARG_MEASURES_LIST = "ARG_MEASURES_LIST";

    private VerticalViewPager mVerticalPager;

    private HistoryPagerAdapter mAdapter;

    private ArrayList<SwpLastMeasurements> mLastMeasureDataList;

    private String mBlueDeviceSerial;

    private String mSwimmingPoolId;

    /**
     * Kept when the fragment has no arguments.
     */
    private MeasureType mMeasureType = MeasureType.TEMPERATURE;

    /***********************************************************************************************
     * Constructors
     **********************************************************************************************/

    /**
     * Get new instance
     *
     * @return new instance
     */
    public static HistoriesFragment newInstance(final String blueDeviceSerial, final String swimmingPoolId, final MeasureType measureType, final ArrayList<SwpLastMeasurements> measuredataList) {
        HistoriesFragment fragment = new HistoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLUE_DEVICE_SERIAL, blueDeviceSerial);
        args.putString(ARG_SWIMMING_POOL_ID, swimmingPoolId);
        // Stored as an ordinal, so reading it back in onCreate depends on MeasureType keeping its
        // constant order.
        args.putInt(ARG_MEASURE_TYPE, measureType.ordinal());
        // The model list is converted to parcelables because a Bundle can only hold Parcelable
        // lists; onCreate converts it back.
        args.putParcelableArrayList(ARG_MEASURES_LIST, ParcelableSwpLastMeasurements.getParcelableSwpLastMeasurements(measuredataList));
        fragment.setArguments(args);
        return fragment;
    }

    /***********************************************************************************************
     * Life cycle
     **********************************************************************************************/

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, serial, pool id and list stay null and the type stays TEMPERATURE.
        if (getArguments() != null) {
            mBlueDeviceSerial = getArguments().getString(ARG_BLUE_DEVICE_SERIAL);
            mSwimmingPoolId = getArguments().getString(ARG_SWIMMING_POOL_ID);
            // A missing key falls back to 0, the first constant; an ordinal outside the enum
            // throws ArrayIndexOutOfBoundsException.
            mMeasureType = MeasureType.values()[getArguments().getInt(ARG_MEASURE_TYPE, 0)];
            mLastMeasureDataList = ParcelableSwpLastMeasurements.getSwpLastMeasurements(getArguments().<ParcelableSwpLastMeasurements>getParcelableArrayList(ARG_MEASURES_LIST));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_histories, container, false);
        // Uses the child fragment manager so the pager's fragments belong to this fragment and
        // follow its lifecycle.
        mAdapter = new HistoryPagerAdapter(getChildFragmentManager(), mBlueDeviceSerial, mSwimmingPoolId);
        // Get vertical view pager
        mVerticalPager = (VerticalViewPager) view.findViewById(R.id.history_view_pager);
        mVerticalPager.setAdapter(mAdapter);
        // Only page selection matters: each change of page refreshes the title.
        mVerticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(final int position) {
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Do nothing
            }
        });
        // The list and type go to the adapter before it is asked for the page to show; the title
        // is then set explicitly instead of relying on the page listener for the first page.
        if (mAdapter != null && mVerticalPager != null) {
            mAdapter.updateSwpLastMeasurementsList(mLastMeasureDataList);
            mAdapter.setMeasureType(mMeasureType);
            mVerticalPager.setCurrentItem(mAdapter.getCurrentItem());
            // Update title
            updateTitle();
        }
        return view;
    }

   /***********************************************************************************************
    * Update
    **********************************************************************************************/

    /**
     * Update title from current fragment item
     */
    private void updateTitle() {
        // Stays empty for a type with no case below.
        String title = "";
        // The title follows the type of the page now under the pager, not mMeasureType.
        MeasureType measureType = mAdapter.getMeasureType(mVerticalPager.getCurrentItem());
        switch (measureType) {
            case TEMPERATURE:
                title = getResources().getString(R.string.temperature);
                break;
            case PH:
                title = getResources().getString(R.string.ph);
                break;
            case REDOX:
                title = getResources().getString(R.string.redox);
                break;
            case CONDUCTIVITY:
                title = getResources().getString(R.string.conductivity);
                break;
            case SALINITY:
                title = getResources().getString(R.string.salinity);
                break;
            default:
                break;
        }
        // Casting getActivity() ties this fragment to HistoryActivity; any other host throws
        // ClassCastException.
        ActionBar bar = ((HistoryActivity) getActivity()).getSupportActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        // The custom title view wraps its width, fills the bar's height and is centered.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        bar.setCustomView(FontManager.getAvenirHeavyTitleView(getContext(), title), layout);

        // Fires on every title update, including the initial one from onCreateView.
        BlueFirebaseEvent.eventHistoryChangeMeasureType(getContext(), measureType);
    }

}
