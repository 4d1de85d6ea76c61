/*
 * Drives the linking of an extender as a series of fragments in R.id.container. The flow runs:
 * search, then a list of found extenders or a none-found screen, then the user's pick, a Wi-Fi
 * scan on that extender, a network list, the credentials, an in-progress screen, and finally
 * success or failure. Fragments report user choices through LinkBlueExtenderListener. Bluetooth
 * outcomes arrive through overridden hooks of BlueExtenderInteractionActivity, and several of
 * these hooks post their work to the UI thread. The selected extender, the chosen SSID, the
 * in-progress fragment and the progress dialog are kept in fields so that later callbacks can use
 * them.
 */
package com.cysavel.blue.BlueExtender;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueExtenderDeviceUtils;
import com.cysavel.blue.BlueExtender.fragments.FoundBlueExtenderListFragment;
import com.cysavel.blue.BlueExtender.fragments.FoundWifiNetworkListFragment;
import com.cysavel.blue.BlueExtender.fragments.LinkBlueExtenderFailFragment;
import com.cysavel.blue.BlueExtender.fragments.LinkBlueExtenderInProgressFragment;
import com.cysavel.blue.BlueExtender.fragments.LinkedBlueExtenderSuccessFragment;
import com.cysavel.blue.BlueExtender.fragments.NoFoundBlueExtenderFragment;
import com.cysavel.blue.BlueExtender.fragments.SearchBlueExtenderFragment;
import com.cysavel.blue.BlueExtender.listener.LinkBlueExtenderListener;
import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;
import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;
import com.cysavel.blue.BluetoothBlueExtender.Model.BlueExtenderBLEError;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;
import com.cysavel.blue.R;
import com.cysavel.blue.models.BlueExtenderDevice;
import com.cysavel.blue.utils.BlueExtenderInteractionActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;

public class LinkBlueExtenderActivity extends BlueExtenderInteractionActivity implements LinkBlueExtenderListener {

    /**
     * Set when the in-progress screen is shown and cleared when the fail screen replaces it. The
     * write-done hooks check it for null before pushing step updates.
     */
    private LinkBlueExtenderInProgressFragment mLinkBlueExtenderInProgressFragment;
    /**
     * Set in onBlueExtenderSelected and read in onFinishLinkBlueExtender, so finishing relies on a
     * selection having happened earlier.
     */
    private BLEBlueExtenderResult mBlueExtenderSelected;
    /**
     * The SSID the user chose. It is kept so it can be stored with the linked device record.
     */
    private String mBlueExtenderWifiName;
    /**
     * Shown when an extender is picked. It is dismissed when the Wi-Fi scan finishes or fails, or
     * when the Wi-Fi status arrives, and each of those paths checks it for null first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_blue_extender);
        setTitle(getString(R.string.MyBlueExtender_connect));

        // Every launch starts at the search step. A retry re-enters the same method.
        startSearchBlueExtenderFragment();
    }

    private void startSearchBlueExtenderFragment() {
        SearchBlueExtenderFragment fragment = SearchBlueExtenderFragment.newInstance();
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, for example when a callback lands while the activity is in the background.
        // The cost is that the change can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        // Discovery is started right after the search screen is placed. Its result comes back
        // through onBlueExtendersDiscoverSuccess or onBlueExtendersDiscoverFailed.
        discoverBlueExtendersInSilent();
    }

    private void startNoFoundBlueExtenderFragment() {
        BlueFirebaseEvent.eventNoBlueExtenderFound(this);
        NoFoundBlueExtenderFragment fragment = NoFoundBlueExtenderFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }


    private void startFoundBlueExtenderListFragment(ArrayList<BLEBlueExtenderResult> blueExtenders) {
        BlueFirebaseEvent.eventListViewBlueExtender(this);
        FoundBlueExtenderListFragment fragment = FoundBlueExtenderListFragment.newInstance(blueExtenders);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    private void startFoundWifiNetworkFragment(ArrayList<WifiScanResponse> blueExtenders) {
        BlueFirebaseEvent.eventListViewWifiNetworksBlueExtender(this);
        FoundWifiNetworkListFragment fragment = FoundWifiNetworkListFragment.newInstance(blueExtenders);
        // Only the network list is added to the back stack, so pressing back on it returns to the
        // extender list. The three result screens pop this entry before replacing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("FoundWifiNetworkListFragment").commitAllowingStateLoss();
    }


    private void startLinkBlueExtenderInProgressFragment() {
        // Pops the network-list entry first, so pressing back on the progress screen does not
        // reopen the credential list.
        getSupportFragmentManager().popBackStack();
        mLinkBlueExtenderInProgressFragment = LinkBlueExtenderInProgressFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mLinkBlueExtenderInProgressFragment).commitAllowingStateLoss();
    }

    private void startLinkBlueExtenderFailFragment() {
        // Cleared so that a late write-done hook no longer updates a fragment that has been
        // replaced.
        mLinkBlueExtenderInProgressFragment = null;
        getSupportFragmentManager().popBackStack();
        LinkBlueExtenderFailFragment fragment = LinkBlueExtenderFailFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    private void startLinkedBlueExtenderSuccessFragment() {
        getSupportFragmentManager().popBackStack();
        LinkedBlueExtenderSuccessFragment fragment = LinkedBlueExtenderSuccessFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    //LinkBlueExtenderListener method

    @Override
    public void onCancelLinkBlueExtender() {
        finish();
    }

    @Override
    public void onRetryLinkBlueExtender() {
        startSearchBlueExtenderFragment();
    }

    @Override
    public void onBlueExtenderSelected(final BLEBlueExtenderResult blueExtender) {
        mBlueExtenderSelected = blueExtender;
        // Indeterminate dialog that stays up until a scan or status hook dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.MyBlueExtender_ble_connecting), true);
        progressDialog.show();

        // The chosen address is handed to the shared manager before scanWfi is called, in that
        // order.
        BlueExtenderBluetoothManager.getInstance(LinkBlueExtenderActivity.this).setBlueExtenderAddress(mBlueExtenderSelected.getAddress());
        // Inherited scan. Its outcome arrives in onBlueExtenderScanWifiDone or
        // onBlueExtenderScanWifiFailed.
        scanWfi();
    }

    @Override
    public void onBlueExtenderNetworkSetted(String ssid, String pass) {
        mBlueExtenderWifiName = ssid;
        // The in-progress fragment is created and stored before setWifiConfig starts. This way its
        // reference exists by the time the write-done hooks try to update it.
        startLinkBlueExtenderInProgressFragment();
        setWifiConfig(ssid, pass);
    }

    @Override
    public void onFinishLinkBlueExtender() {
        // Stores the selected extender's name and address together with the SSID the user chose,
        // then closes the flow.
        BlueExtenderDeviceUtils.setCurrentBlueExtenderDevice(new BlueExtenderDevice(mBlueExtenderSelected.getName(), mBlueExtenderSelected.getAddress(), mBlueExtenderWifiName));

        finish();
    }

    // BlueExtender Actions CallBack handle
    @Override
    protected void onBlueExtendersDiscoverSuccess(final ArrayList<BLEBlueExtenderResult> blueExtenders) {
        super.onBlueExtendersDiscoverSuccess(blueExtenders);
        // Posted to the UI thread because it replaces fragments, which touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startFoundBlueExtenderListFragment(blueExtenders);
            }
        });
    }

    @Override
    protected void onBlueExtendersDiscoverFailed() {
        super.onBlueExtendersDiscoverFailed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startNoFoundBlueExtenderFragment();
            }
        });
    }

    @Override
    protected void onBlueExtenderScanWifiDone(final ArrayList<WifiScanResponse> wifiRecords) {
        super.onBlueExtenderScanWifiDone(wifiRecords);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startFoundWifiNetworkFragment(wifiRecords);
            }
        });
    }


    @Override
    protected void onBlueExtenderScanWifiFailed(BlueExtenderBLEError error) {
        super.onBlueExtenderScanWifiFailed(error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // A failed scan shows an alert but keeps the current screen. The user can pick an
                // extender again from it.
                Utils.showErrorAlert(getString(R.string.MyBlueExtender_ble_connection_fail), LinkBlueExtenderActivity.this);
            }
        });
    }

    @Override
    protected void onBlueExtenderWriteSSIDFail(BlueExtenderBLEError error) {
        super.onBlueExtenderWriteSSIDFail(error);
        // A CONNEXION_ERROR sends the user to the none-found screen. Any other error logs an
        // analytics event and shows the fail screen. The same split is used for the password,
        // Sigfox and status failures.
        if (error == BlueExtenderBLEError.CONNEXION_ERROR) {
            startNoFoundBlueExtenderFragment();
        } else {
            BlueFirebaseEvent.eventSSIDSetFail(this);
            Log.d("Link Blue EXT", "Write SSID fail");
            startLinkBlueExtenderFailFragment();
        }
    }

    @Override
    protected void onBlueExtenderWritePassFail(BlueExtenderBLEError error) {
        super.onBlueExtenderWritePassFail(error);
        if (error == BlueExtenderBLEError.CONNEXION_ERROR) {
            startNoFoundBlueExtenderFragment();
        } else {
            BlueFirebaseEvent.eventPassSetFail(this);
            Log.d("Link Blue EXT", "Write Pass fail");
            startLinkBlueExtenderFailFragment();
        }
    }

    @Override
    protected void onBlueExtenderWriteSigfoxFail(BlueExtenderBLEError error) {
        super.onBlueExtenderWriteSigfoxFail(error);
        if (error == BlueExtenderBLEError.CONNEXION_ERROR) {
            startNoFoundBlueExtenderFragment();
        } else {
            BlueFirebaseEvent.eventSigfoxSetFail(this);
            Log.d("Link Blue EXT", "Write Sigfox fail");
            startLinkBlueExtenderFailFragment();
        }
    }

    @Override
    protected void onBlueExtenderWifiStatusFail(BlueExtenderBLEError error) {
        super.onBlueExtenderWifiStatusFail(error);
        if (error == BlueExtenderBLEError.CONNEXION_ERROR) {
            startNoFoundBlueExtenderFragment();
        } else {
            BlueFirebaseEvent.eventWifiStatusFail(this);
            Log.d("Link Blue EXT", "Wifi conf fail");
            startLinkBlueExtenderFailFragment();
        }
    }

    @Override
    protected void onBlueExtenderWriteSSIDDone() {
        // A successful SSID write only records the event. The progress steps advance on the
        // password and Sigfox writes.
        super.onBlueExtenderWriteSSIDDone();
        BlueFirebaseEvent.eventSSIDSetted(this);
        Log.d("Link Blue EXT", "Write SSID Done");
    }

    @Override
    protected void onBlueExtenderWritePassDone() {
        super.onBlueExtenderWritePassDone();
        BlueFirebaseEvent.eventPassSetted(this);
        Log.d("Link Blue EXT", "Write Pass Done");
        // A password write advances the pairing step, and a Sigfox write advances the check-status
        // step. Both are skipped when the fail path has already cleared the fragment.
        if (mLinkBlueExtenderInProgressFragment != null) {
            mLinkBlueExtenderInProgressFragment.updatePairingStep();
        }
    }

    @Override
    protected void onBlueExtenderWriteSigfoxDone() {
        super.onBlueExtenderWriteSigfoxDone();
        BlueFirebaseEvent.eventSigfoxSetted(this);
        Log.d("Link Blue EXT", "Write Sigfox Done");
        if (mLinkBlueExtenderInProgressFragment != null) {
            mLinkBlueExtenderInProgressFragment.updateCheckStatusStep();
        }

    }

    @Override
    protected void onBlueExtenderWifiStatusDone(final WifiStatus wifiStatus) {
        super.onBlueExtenderWifiStatusDone(wifiStatus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Only CONFIG_OK counts as a successful link. Any other status is sent to
                // analytics with its value and ends on the fail screen.
                if (wifiStatus == WifiStatus.CONFIG_OK) {
                    BlueFirebaseEvent.eventLinkBlueExtenderWithSucces(LinkBlueExtenderActivity.this);
                    startLinkedBlueExtenderSuccessFragment();
                } else {
                    BlueFirebaseEvent.eventStatus(LinkBlueExtenderActivity.this, wifiStatus);
                    Log.d("Link Blue EXT", "Wifi conf fail");
                    startLinkBlueExtenderFailFragment();
                }
            }
        });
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
