/*
 * Runs the three-screen standby flow for one device. It reads the serial and address extras and
 * shows the instructions fragment. When that fragment reports back through
 * OnStandbyBlueInteractionsListener, it swaps in a success or failure fragment. Only the fragment
 * now in the container keeps a reference here, because the others are nulled on every switch. So
 * BLE cancellation on back or on failure reaches the instructions fragment only while it is
 * showing, and a retry rebuilds it from the stored extras.
 */
package com.cysavel.blue.blue.standby;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.standby.fragment.StandbyBlueFailFragment;
import com.cysavel.blue.blue.standby.fragment.StandbyBlueInstructionsFragment;
import com.cysavel.blue.blue.standby.fragment.StandbyBlueSuccessFragment;
import com.cysavel.blue.blue.standby.listener.OnStandbyBlueInteractionsListener;

public class StandByBlueActivity extends AppCompatActivity implements OnStandbyBlueInteractionsListener {

    public static final String EXTRA_BLUE_SERIAL = "blueSerial";
    public static final String EXTRA_BLUE_DEVICE_ADDRESS = "blueDeviceAddress";

    private StandbyBlueInstructionsFragment mStandbyBlueInstructionsFragment;
    private StandbyBlueSuccessFragment mStandbyBlueSuccessFragment;
    private StandbyBlueFailFragment mStandbyBlueFailFragment;

    /**
     * Taken from the launching intent; null when an extra is absent, and passed unchanged to each
     * new instructions fragment.
     */
    private String mBlueSerial;
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_blue);
        mBlueSerial = getIntent().getStringExtra(EXTRA_BLUE_SERIAL);
        mAddress = getIntent().getStringExtra(EXTRA_BLUE_DEVICE_ADDRESS);
        showSleepBlueInstruction();
    }

    @Override
    public void onBackPressed() {
        // Stops any sleep-mode BLE work before leaving; the reference is already null once success
        // or failure has replaced the instructions screen.
        if (mStandbyBlueInstructionsFragment != null) {
            mStandbyBlueInstructionsFragment.cancelBLE();
        }

        super.onBackPressed();
    }

    private void showSleepBlueInstruction() {
        mStandbyBlueInstructionsFragment = StandbyBlueInstructionsFragment.newInstance(mBlueSerial, mAddress);
        // commitAllowingStateLoss lets the swap happen even after the activity state has been
        // saved, since results arrive asynchronously; a plain commit would throw an
        // IllegalStateException in that case.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mStandbyBlueInstructionsFragment)
                .commitAllowingStateLoss();

        mStandbyBlueSuccessFragment = null;
        mStandbyBlueFailFragment = null;
    }

    private void showSleepBlueSuccess() {
        mStandbyBlueSuccessFragment = StandbyBlueSuccessFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mStandbyBlueSuccessFragment)
                .commitAllowingStateLoss();

        mStandbyBlueInstructionsFragment = null;
        mStandbyBlueFailFragment = null;
    }

    private void showSleepBlueFail() {
        mStandbyBlueFailFragment = StandbyBlueFailFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mStandbyBlueFailFragment)
                .commitAllowingStateLoss();

        mStandbyBlueInstructionsFragment = null;
        mStandbyBlueSuccessFragment = null;
    }

    @Override
    public void onStandbyBlueFinished(boolean result) {
        if(result) {
            showSleepBlueSuccess();
        }else {
            // BLE must be cancelled here, before showSleepBlueFail replaces the instructions
            // fragment and drops its reference.
            if (mStandbyBlueInstructionsFragment != null) {
                mStandbyBlueInstructionsFragment.cancelBLE();
            }
            showSleepBlueFail();
        }
    }

    @Override
    public void onStandbyBlueRetry() {
        showSleepBlueInstruction();
    }

}
