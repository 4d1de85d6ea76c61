/*
 * Shows the latest pool measurements as a list under a legend header, or, when there is nothing to
 * show, an error panel whose image and text depend on the last-measurement status. The host pushes
 * state in through setters. setLastMeasurementStatus only stores the status, so it must be called
 * before setLastMeasureDataList, which decides visibility from the status stored at that moment;
 * onResume applies the same test again once the view exists. Tapping a row opens the history
 * screen on Blue Plus devices and an advertisement screen on other devices. A swipe refresh is
 * forwarded to onRefreshListener, and the spinner stops when new data arrives or the fragment
 * pauses.
 */
package com.cysavel.blue.dashboard.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Issuer;
import com.cysavel.blue.aws.model.LastMeasurementStatus;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.ParcelableSwpLastMeasurements;
import com.cysavel.blue.dashboard.adapter.MeasuresAdapter;
import com.cysavel.blue.history.HistoryActivity;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;

import java.util.List;

public class MeasuresListFragment extends RefreshableFragment {

    private static final String ARG_BLUE_MEASURE = "blueMeasure";

    private ListView mListView;
    private View mLastMeasureErrorView;
    private ImageView mImgMeasureError;
    private TextView mTvMeasureError;

    private MeasuresAdapter mMeasuresAdapter;

    private ViewGroup mLegendHeader;

    /**
     * Held by reference, not copied, and read by the adapter, the click handler and both
     * visibility checks; it stays null until the host supplies data.
     */
    private List<SwpLastMeasurements> lastMeasureDataList;
    /**
     * Starts as Ok, so until a status is set the error panel appears only for a null or empty
     * list.
     */
    private LastMeasurementStatus lastMeasurementStatus = LastMeasurementStatus.Ok;
    private String swimmingPoolId;
    private String blueSerial;


    public static MeasuresListFragment newInstance() {
        return new MeasuresListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same rule as setLastMeasureDataList: the list shows only for a non-empty list with
        // status Ok. For example, three measurements with status BlueOutOfWater still hide the
        // list and show the out-of-water message.
        boolean canShowMeasureList = (lastMeasurementStatus == LastMeasurementStatus.Ok);

        if (lastMeasureDataList != null && lastMeasureDataList.size() > 0 && canShowMeasureList) {
            showMeasuresList();
        } else {
            hideMeasuresList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_measures_list, container, false);

        // The adapter gets whatever list exists when the view is created, which may be null; later
        // data reaches it through updateMeasures.
        mMeasuresAdapter = new MeasuresAdapter(getContext(), lastMeasureDataList);

        mLastMeasureErrorView = view.findViewById(R.id.last_measure_error_layout);

        mImgMeasureError = (ImageView) view.findViewById(R.id.img_last_measure_error);
        mTvMeasureError = (TextView) view.findViewById(R.id.tv_last_measure_error);

        mListView = (ListView) view.findViewById(R.id.measures_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows whose issuer Issuer.isNotStrip rejects do nothing. Devices that are not
                // Blue Plus always get the advertisement screen, whatever row is tapped.
                if (BlueDeviceUtils.isBluePlus()) {
                    // Ignoring header view, default index = 0, bind to index - 1
                    if (lastMeasureDataList != null && Issuer.isNotStrip(lastMeasureDataList.get(position - 1).getIssuer())) {

                        // The type is looked up from the row's name and passed as its ordinal, so
                        // the history screen must map the ordinal back with the same enum order.
                        MeasureType measureType = MeasureType.valueOfName(lastMeasureDataList.get(position - 1).getName());
                        BlueFirebaseEvent.eventMeasuresClicked(getActivity(), measureType);

                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        intent.putExtra("EXTRA_SWIMMING_POOL_ID", swimmingPoolId);
                        intent.putExtra("EXTRA_BLUE_DEVICE_SERIAL", blueSerial);
                        intent.putExtra("EXTRA_MEASURE_TYPE", measureType.ordinal());
                        // The whole list, not just the tapped row, is converted to parcelables and
                        // sent along with the pool id and the serial.
                        intent.putParcelableArrayListExtra("EXTRA_MEASURE_LIST",
                                ParcelableSwpLastMeasurements.getParcelableSwpLastMeasurements(lastMeasureDataList));
                        getActivity().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), BluePlusAdvertisementActivity.class);
                    // The feature code is read by BluePlusAdvertisementActivity.
                    intent.putExtra(BluePlusAdvertisementActivity.EXTRA_FEATURE, BluePlusAdvertisementActivity.FEATURE_HISTORIC);
                    startActivity(intent);
                }
            }
        });

        initSwipeRefreshLayout(view);

        // Inflate header layout
        mLegendHeader = (ViewGroup) inflater.inflate(R.layout.view_measure_list_legend, mListView, false);

        // The adapter is not yet attached to the list at this point; showMeasuresList attaches it
        // together with the legend header.
        mMeasuresAdapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onPause() {
        // Ends any running refresh indicator before the base class pauses.
        stopRefresh();
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // Swipe to refresh
    @Override
    protected void onRefreshRequested() {

        // Without a listener, a swipe starts the indicator but no data is requested, so nothing
        // calls stopRefresh before onPause.
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshMeasuresList();
        }
    }


    /**
     * Takes effect only at the next setLastMeasureDataList or onResume.
     */
    public void setLastMeasurementStatus(LastMeasurementStatus lastMeasurementStatus) {
        this.lastMeasurementStatus = lastMeasurementStatus;
    }

    public void setLastMeasureDataList(List<SwpLastMeasurements> lastMeasureDataList) {
        this.lastMeasureDataList = lastMeasureDataList;

        boolean canShowMeasureList = (this.lastMeasurementStatus == LastMeasurementStatus.Ok);

        if (lastMeasureDataList != null && lastMeasureDataList.size() > 0 && canShowMeasureList) {

            // Before onCreateView the adapter is null, so the data is only stored, and onResume
            // shows it later. The else branch needs no such guard because hideMeasuresList checks
            // the view itself.
            if (mMeasuresAdapter != null) {
                showMeasuresList();
                mMeasuresAdapter.updateMeasures(this.lastMeasureDataList);
            }
        } else {
            hideMeasuresList();
        }

        // Runs in every branch, so a refresh ends whenever data is delivered, even an empty or
        // null list.
        stopRefresh();

    }


    /**
     * Does nothing until the view exists. The header is added only when it is not attached; it
     * is removed first so it is never added twice. The header is added before the adapter and as
     * non-selectable, so taps on it produce no item click.
     */
    private void showMeasuresList() {
        if (mListView != null) {
            mLastMeasureErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (mListView.getHeaderViewsCount() == 0) {
                removeLegendHeader();
                mListView.addHeaderView(mLegendHeader, null, false);
                mListView.setAdapter(mMeasuresAdapter);
            }
        }
    }

    /**
     * Does nothing until the view exists. It detaches the legend header, so the header-count check
     * in showMeasuresList lets the header be added again when the list is shown next. A null
     * status falls back to the same no-data panel as any status not matched below.
     */
    private void hideMeasuresList() {
        if (mLastMeasureErrorView != null) {
            mLastMeasureErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            removeLegendHeader();

            if (lastMeasurementStatus != null) {
                switch (lastMeasurementStatus) {

                    case BlueAsleep:
                        mImgMeasureError.setImageResource(R.drawable.circle_swp_config_incomplete);
                        mTvMeasureError.setText(R.string.blue_sleep_success);
                        break;

                    case BlueOutOfWater:
                        mImgMeasureError.setImageResource(R.drawable.circle_pool_no_water);
                        mTvMeasureError.setText(R.string.BLUE_OUT_OF_WATER);
                        break;

                    default:
                        mImgMeasureError.setImageResource(R.drawable.circle_first_measure);
                        mTvMeasureError.setText(R.string.NO_DATA);
                        break;
                }
            } else {
                mImgMeasureError.setImageResource(R.drawable.circle_first_measure);
                mTvMeasureError.setText(R.string.NO_DATA);
            }
        }
    }

    private void removeLegendHeader() {
        try {
            // Any exception is printed and swallowed, so hiding or showing the list never fails on
            // header removal.
            mListView.removeHeaderView(mLegendHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stored only for the history intent; if it is not set before a row is tapped, the extra is
     * null.
     */
    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    /**
     * Like the pool id, read only when a row is tapped, and sent as EXTRA_BLUE_DEVICE_SERIAL.
     */
    public void setBlueSerial(String blueSerial) {
        this.blueSerial = blueSerial;
    }
}
