/*
 * Runs Blue device activation in one container, swapping between an in-progress step, a failure
 * step and an ending step. onCreate reads the current serial, plus the address, country and
 * regions from the intent, then starts with the in-progress step. Fragment callbacks move between
 * steps, and retry returns to in-progress. Back and skip both open a confirmation dialog that, on
 * confirm, finishes with RESULT_OK.
 */
package com.cysavel.blue.blue.activate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueEndingFragment;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueFailFragment;
import com.cysavel.blue.blue.activate.fragment.ActivateBlueInProgressFragment;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;

public class ActivateBlueActivity extends AppCompatActivity implements ActivateBlueInProgressFragment.OnActivateBlueListener, ActivateBlueFailFragment.OnActivateBlueFailListener {

    /**
     * Intent extra keys a caller uses to pass the device address, the selected country and the
     * available regions.
     */
    public final static String EXTRA_ADDRESS = "blueDeviceAddress";
    public final static String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    public final static String EXTRA_REGIONS = "EXTRA_REGIONS";
    private ActivateBlueFailFragment mActivateBlueFailFragment;
    private ActivateBlueInProgressFragment mActivateBlueInProgressFragment;
    private ActivateBlueEndingFragment mActivateBlueEndingFragment;
    private String mBlueSerial;
    private String mAddress;
    private BlueCompatibilitySigfoxCountry mCountrySelected;
    private ArrayList<ParcelableSigfoxRc> mAvailableRegions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_blue);
        // The serial comes from BlueDeviceUtils, not the intent, so it is whatever device is
        // current when the screen is created.
        mBlueSerial = BlueDeviceUtils.getCurrentSerial();
        mAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
        mCountrySelected = getIntent().getParcelableExtra(EXTRA_COUNTRY);
        mAvailableRegions = getIntent().getParcelableArrayListExtra(EXTRA_REGIONS);
        showActivateBlueInProgress();
    }

    /**
     * Back press never leaves directly; it goes through the same skip confirmation as the skip
     * action.
     */
    @Override
    public void onBackPressed() {
        onSkipActivation();
    }

    private void showActivateBlueInProgress() {
        mActivateBlueInProgressFragment = ActivateBlueInProgressFragment.newInstance(mBlueSerial, mAddress, mAvailableRegions, mCountrySelected);
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // so a late callback does not throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,
                        mActivateBlueInProgressFragment)
                .commitAllowingStateLoss();
        // Only the step now shown keeps a reference, which onSkipActivation relies on to know
        // whether Bluetooth work is running.
        mActivateBlueFailFragment = null;
        mActivateBlueEndingFragment = null;
    }

    private void showActivateBlueFailed() {
        mActivateBlueFailFragment = ActivateBlueFailFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mActivateBlueFailFragment)
                .commitAllowingStateLoss();
        mActivateBlueInProgressFragment = null;
        mActivateBlueEndingFragment = null;
    }

    private void showActivateBlueSuccess() {
        mActivateBlueEndingFragment = ActivateBlueEndingFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mActivateBlueEndingFragment)
                .commitAllowingStateLoss();
        mActivateBlueInProgressFragment = null;
        mActivateBlueFailFragment = null;
    }

    @Override
    public void onActivateBlueFail() {
        showActivateBlueFailed();
    }

    @Override
    public void onActivateBlueSuccess() {
            // Posting to the UI thread lets this callback come from any thread while the fragment
            // swap still runs on the main thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showActivateBlueSuccess();
                }
            });
    }

    @Override
    public void noInternetConnexion() {
        showActivateBlueFailed();
    }

    @Override
    public void onRetryActivation() {
        showActivateBlueInProgress();
    }

    @Override
    public void onSkipActivation() {
        // Only the in-progress step holds Bluetooth work, and it is stopped as soon as the dialog
        // opens, whichever button is then chosen.
        if (mActivateBlueInProgressFragment != null) {
            mActivateBlueInProgressFragment.stopBluetooth();
        }
        Utils.showAlert(getString(R.string.Skip_blue_Awaken_Title), getString(R.string.Skip_blue_Awaken_Message)
                , getString(R.string.skip), getString(R.string.cancel), this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            // Skipping reports RESULT_OK, the same result the ending step sets
                            // when the flow is completed.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
