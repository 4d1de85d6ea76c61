/*
 * Chooses between two screens on every resume, depending on whether an extender is stored as
 * linked. When one is linked, the settings fragment is created once and the stored device is
 * discovered by name. A successful discovery triggers a Wi‑Fi status read, and the result, or null
 * on failure, is pushed into that fragment. Unlinking first erases the Wi‑Fi settings on the
 * extender. When that succeeds, or when it fails and the user confirms a forced unlink, the
 * activity logs the event, deletes the stored device and shows the no-extender screen. The
 * `fragment` field is the shared state that ties these callbacks together.
 */
package com.cysavel.blue.BlueExtender;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.BlueExtenderDeviceUtils;
import com.cysavel.blue.BlueExtender.adapter.MyBlueExtenderListener;
import com.cysavel.blue.BlueExtender.fragments.MyBlueExtenderActivityFragment;
import com.cysavel.blue.BlueExtender.fragments.NoBlueExtenderFragment;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.BlueSettingsActivity;
import com.cysavel.blue.blue.OTA.BlueCompatibilityActivity;
import com.cysavel.blue.models.BlueExtenderDevice;
import com.cysavel.blue.utils.BlueExtenderInteractionActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

public class MyBlueExtenderActivity extends BlueExtenderInteractionActivity implements MyBlueExtenderListener, NoBlueExtenderFragment.OnLinkBlueExtenderRequestListener {
    public static final int BLUE_EXTENDER_SETTINGS_REQUEST = 111;
    /**
     * Non-null only while the settings fragment is the shown one. Clearing it lets the next resume
     * rebuild that fragment, and it makes the status callbacks skip updating.
     */
    private MyBlueExtenderActivityFragment fragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blue_extender);
    }

    protected void onResume() {
        super.onResume();
        // This is checked on each resume, so returning from linking or from another screen swaps
        // in the matching fragment.
        if (BlueExtenderDeviceUtils.isBlueExtenderLinked()) {
            startBlueExtenderSettingsFragment();
        } else {
            startNoBlueExtenderFragment();
        }

    }

    private void startBlueExtenderSettingsFragment() {
        setTitle(getString(R.string.MyBlueExtender));
        // The null check keeps repeated resumes from replacing the fragment and starting a new
        // discovery every time.
        if (fragment == null) {
            fragment = MyBlueExtenderActivityFragment.newInstance();
            // Allowing state loss lets this commit run from callbacks that arrive after the
            // activity state has been saved, at the cost of the transaction possibly not being
            // restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            BlueExtenderDevice blueExtenderDevice = BlueExtenderDeviceUtils.getCurrentBlueExtenderDevice();
            // With no stored device the settings fragment is still shown, but no discovery, and so
            // no status read, is started.
            if (blueExtenderDevice != null) {
                discoverBlueExtender(blueExtenderDevice.getName());
            }
        }

    }

    private void startNoBlueExtenderFragment() {
        // The local variable below shadows this field, so only the field is cleared here, which
        // marks the settings fragment as gone.
        this.fragment = null;
        setTitle(getString(R.string.MyBlueExtender_connect));
        NoBlueExtenderFragment fragment = NoBlueExtenderFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    private void startLinkBlueExtenderActivity() {
        Intent intent = new Intent(this, LinkBlueExtenderActivity.class);
        startActivity(intent);
    }

    /**
     * Linking needs a linked Blue. When isBlueConnectV1 holds, linking starts at once; otherwise
     * the compatibility check runs and its answer comes back through onActivityResult.
     */
    public void onLinkBlueExtenderRequest() {
        /**
         * Check if Blue is linked.
         */
        if (BlueDeviceUtils.isBlueLinked()) {

            /**
             * Check if Blue Is Compatible to Blue Extender
             */
            if (BlueDeviceUtils.isBlueConnectV1()) {
                startLinkBlueExtenderActivity();
            } else {
                Intent intent = new Intent(this, BlueCompatibilityActivity.class);
                // The request code is matched in onActivityResult.
                startActivityForResult(intent, BlueSettingsActivity.BLUE_COMPATIBILITY_REQUEST);
            }
        } else {
            Utils.showAlert(getString(R.string.must_have_blue_title), getString(R.string.must_have_blue_for_blue_extender), this);
        }
    }

    @Override
    public void onUnlinkBlueExtenderClick() {
        // Unlinking starts with erasing Wi‑Fi settings on the extender. The stored device is
        // deleted only in the done callback, or after the user confirms in the fail callback.
        eraseWifiSettings();
    }

    @Override
    public void onChangeBlueExtenderNetworkClick() {
        // Clearing the field makes the next resume rebuild the settings fragment and discover
        // the extender again, since the device or network may have changed.
        fragment = null;
        Intent intent = new Intent(this, LinkBlueExtenderActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRetryToReadStatus() {
        // Reads the status again from the already discovered extender, without a new discovery.
        fetchWifiStatus();
    }


    @Override
    protected void onBlueExtenderDiscoverSuccess() {
        super.onBlueExtenderDiscoverSuccess();
        // Status is read only while the settings fragment exists, so a discovery finishing after
        // an unlink does not request it.
        if(fragment != null)
            fetchWifiStatus();
    }


    @Override
    protected void onBlueExtenderWifiStatusDone(WifiStatus wifiStatus) {
        super.onBlueExtenderWifiStatusDone(wifiStatus);
        Log.d("Wifi Status", wifiStatus.getNameValue());
        // The instanceof test also rejects null, so status results that arrive after the fragment
        // was cleared are dropped.
        if (fragment instanceof MyBlueExtenderActivityFragment)
            fragment.updateStatus(wifiStatus);
    }

    @Override
    protected void onBlueExtenderWifiStatusFail(BlueExtenderBLEError error) {
        super.onBlueExtenderWifiStatusFail(error);
        // Passing null tells the fragment that the status read failed.
        if (fragment instanceof MyBlueExtenderActivityFragment)
            fragment.updateStatus(null);
    }

    @Override
    protected void onBlueExtenderEraseWifiSettingsDone() {
        super.onBlueExtenderEraseWifiSettingsDone();
        BlueFirebaseEvent.eventUnlinkBlueExtender(this);
        // The stored record is deleted before the screen is swapped, so a later resume sees no
        // linked extender and keeps the no-extender fragment.
        BlueExtenderDeviceUtils.delete();
        startNoBlueExtenderFragment();
    }

    @Override
    protected void onBlueExtenderEraseWifiSettingsFail(BlueExtenderBLEError error) {
        super.onBlueExtenderEraseWifiSettingsFail(error);
        // The erase did not reach the extender. Confirming forces the same local unlink as the
        // success path, leaving the extender's own settings untouched.
        Utils.showQuestion(getString(R.string.MyBlueExtender_no_found), getString(R.string.MyBlueExtender_force_unlink), this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlueFirebaseEvent.eventUnlinkBlueExtender(MyBlueExtenderActivity.this);
                BlueExtenderDeviceUtils.delete();
                startNoBlueExtenderFragment();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the compatibility request is handled; any other request code falls through with no
        // action.
        switch (requestCode) {
            case BlueSettingsActivity.BLUE_COMPATIBILITY_REQUEST: {
                if (resultCode == RESULT_OK) {
                    // A missing extra defaults to NOT_COMPATIBLE. Only COMPATIBLE goes
                    // on to linking, and any other value is ignored.
                    int comptatibError = data.getIntExtra(BlueCompatibilityActivity.EXTRA_COMPAT_RESULT, BlueCompatibilityActivity.NOT_COMPATIBLE);
                    switch (comptatibError) {
                        case BlueCompatibilityActivity.COMPATIBLE: {
                            startLinkBlueExtenderActivity();
                            break;
                        }
                        case BlueCompatibilityActivity.NOT_COMPATIBLE: {
                            Utils.showErrorAlert(getString(R.string.Blue_connect_not_compatible), this);
                            break;
                        }
                        default:
                            break;
                    }

                }
                break;
            }
        }

    }

    @Override
    protected void bluetoothIsEnable() {

    }

    @Override
    protected void bluetoothIsDisable() {

    }

    @Override
    protected void bluetoothNotCompatible() {

    }
}
