/*
 * Activity that reads a device serial, a pool id, a measure type ordinal and a parcelable
 * measurement list from its intent. It builds a HistoriesFragment from them and puts it in the
 * R.id.fragment container.
 */
package com.cysavel.blue.history;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.ParcelableSwpLastMeasurements;

/**
 * View for showing histories recycling views
 */
public class HistoryActivity extends AppCompatActivity {

    // Intent tag

    /**
     * EXTRA_BLUE_DEVICE_SERIAL: Serial of blueDevice
     */
    public static final String EXTRA_BLUE_DEVICE_SERIAL = "EXTRA_BLUE_DEVICE_SERIAL";

    /**
     * EXTRA_SWIMMING_POOL_ID: Pool uuid
     */
    public static final String EXTRA_SWIMMING_POOL_ID = "EXTRA_SWIMMING_POOL_ID";

    /**
     * EXTRA_MEASURE_TYPE: Extra passed to indicate the MeasureType to show
     */
    public static final String EXTRA_MEASURE_TYPE = "EXTRA_MEASURE_TYPE";

    /**
     * Holds ParcelableSwpLastMeasurements items; they are converted back to model objects, and
     * newInstance converts them to parcelables again.
     */
    public static final String EXTRA_MEASURE_LIST = "EXTRA_MEASURE_LIST";

    // Main fragment

    private HistoriesFragment fragment;

    /***********************************************************************************************
     * Life cycle
     **********************************************************************************************/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the R.id.fragment container used below.
        setContentView(R.layout.activity_history);
        // Remove elevation from action bar
        getSupportActionBar().setElevation(0);
        // Instantiate fragment
        fragment = HistoriesFragment.newInstance(
                getIntent().getStringExtra(EXTRA_BLUE_DEVICE_SERIAL),
                getIntent().getStringExtra(EXTRA_SWIMMING_POOL_ID),
                MeasureType.values()[getIntent().getIntExtra(EXTRA_MEASURE_TYPE, 0)],
                ParcelableSwpLastMeasurements.getSwpLastMeasurements(getIntent().<ParcelableSwpLastMeasurements>getParcelableArrayListExtra(EXTRA_MEASURE_LIST))
        );
        // Runs on every onCreate, including recreation, so a new fragment replaces one the manager
        // restored; commitAllowingStateLoss lets the commit proceed after state is saved, at the
        // cost of that commit not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }
}
