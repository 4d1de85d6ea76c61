/*
 * Hosts the wake-up step for the current device. It starts on an AwakeBlueFragment and swaps
 * between that and a SleepingBlueFragment as the fragments report back through their listener
 * callbacks. When the device wakes, it launches ActivateBlueActivity with the device address,
 * country and regions. It finishes with RESULT_OK once that activity returns RESULT_OK. Back and
 * skip both open a confirmation dialog that either finishes with RESULT_OK or hands Bluetooth back
 * to the awake fragment. After each swap, only the field for the fragment on screen is non-null.
 */
package com.cysavel.blue.blue.awake;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.blue.BlueSettingsActivity;
import com.cysavel.blue.blue.activate.ActivateBlueActivity;
import com.cysavel.blue.blue.awake.fragment.AwakeBlueFragment;
import com.cysavel.blue.blue.awake.fragment.SleepingBlueFragment;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;

public class AwakeBlueActivity extends AppCompatActivity
        implements AwakeBlueFragment.OnAwakeBlueListener,
        SleepingBlueFragment.OnSleepingBlueListener {
    private String mBlueSerial;

    private AwakeBlueFragment mAwakeBlueFragment;
    private SleepingBlueFragment mSleepingBlueFragment;

    private BlueCompatibilitySigfoxCountry mCountry;

    private ArrayList<ParcelableSigfoxRc> mAvailableRegions;

    public static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    public static final String EXTRA_REGIONS = "EXTRA_REGIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awake_blue);

        // The serial comes from BlueDeviceUtils rather than the intent; the country and regions
        // come from extras and are passed on unchanged to ActivateBlueActivity.
        mBlueSerial = BlueDeviceUtils.getCurrentSerial();
        mCountry = getIntent().getParcelableExtra(EXTRA_COUNTRY);
        mAvailableRegions = getIntent().getParcelableArrayListExtra(EXTRA_REGIONS);
        showAwakeBlueInstruction();
    }

    @Override
    public void onBackPressed() {
        // Bluetooth work stops before the dialog opens; if the user cancels, the dialog's handler
        // restarts it through useBluetooth.
        if (mAwakeBlueFragment != null) {
            mAwakeBlueFragment.stopBluetooth();
        }
        onSkipActivation();
    }

    /**
     * The field for the replaced fragment is nulled so that back and skip never act on a fragment
     * that is no longer shown.
     */
    private void showSleepingBlue() {
        mSleepingBlueFragment = SleepingBlueFragment.newInstance();
        // commitAllowingStateLoss lets the swap happen even after the state is saved, at the cost
        // that it may be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mSleepingBlueFragment)
                .commitAllowingStateLoss();
        mAwakeBlueFragment = null;
    }

    private void showAwakeBlueInstruction() {
        mAwakeBlueFragment = AwakeBlueFragment.newInstance(mBlueSerial);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mAwakeBlueFragment)
                .commitAllowingStateLoss();
        mSleepingBlueFragment = null;
    }

    @Override
    public void onSkipActivation() {
        Utils.showAlert(getString(R.string.Skip_blue_Awaken_Title),
                getString(R.string.Skip_blue_Awaken_Message),
                getString(R.string.skip),
                getString(R.string.cancel),
                this,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than the one equal to RESULT_OK closes the dialog and
                        // resumes Bluetooth in the awake fragment; if the sleeping fragment is
                        // shown, nothing restarts.
                        if (which != RESULT_OK) {
                            dialog.dismiss();
                            if (mAwakeBlueFragment != null) {
                                mAwakeBlueFragment.useBluetooth();
                            }
                        } else {
                            dialog.dismiss();
                            // Skipping returns RESULT_OK, the same result as a completed
                            // activation, so the caller does not tell them apart.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onBlueAwaken(String deviceAddress) {
        // The country is wrapped in its parcelable form so it can travel as an intent extra.
        ParcelableBlueCompatibilitySigfoxCountry parcelableBlueCompatibilitySigfoxCountry = new ParcelableBlueCompatibilitySigfoxCountry(mCountry);
        Intent intent = new Intent(this, ActivateBlueActivity.class);
        intent.putExtra("blueDeviceAddress", deviceAddress);
        intent.putExtra(EXTRA_COUNTRY,parcelableBlueCompatibilitySigfoxCountry);
        intent.putParcelableArrayListExtra(EXTRA_REGIONS,mAvailableRegions);
        // The request code must equal the value checked in onActivityResult.
        startActivityForResult(intent, BlueSettingsActivity.BLUE_ACTIVATE_REQUEST);
    }

    @Override
    public void onBlueSleeping() {
        showSleepingBlue();
    }

    @Override
    public void onRetryActivation() {
        showAwakeBlueInstruction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves this activity open on its current fragment, so
        // the user can retry or skip.
        if (requestCode == BlueSettingsActivity.BLUE_ACTIVATE_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
