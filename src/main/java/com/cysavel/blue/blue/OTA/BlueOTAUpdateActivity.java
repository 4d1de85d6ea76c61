/*
 * Runs the firmware update as a sequence of fragments in one container: instructions, transfer
 * with progress, post-update check and success. Fragment callbacks through BlueOTAListener move
 * between these screens. The base class performs the transfer and reports progress, completion and
 * failures. After a transfer it fetches the firmware, posts the git hashes and compares the
 * returned PSoC version with BlueCompatibilityActivity's minimum. Continuing from success returns
 * RESULT_OK, cancelling returns RESULT_CANCELED, and failures offer retry dialogs.
 */
package com.cysavel.blue.blue.OTA;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.blue.OTA.fragment.BlueOTACheckUpdateFragment;
import com.cysavel.blue.blue.OTA.fragment.BlueOTAInstructionsFragment;
import com.cysavel.blue.blue.OTA.fragment.BlueOTASuccessFragment;
import com.cysavel.blue.blue.OTA.fragment.BlueOTAUpdateFragment;
import com.cysavel.blue.blue.OTA.listener.BlueOTAListener;
import com.cysavel.blue.bluetooth.OTA.activity.OTAUpdateActivity;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.models.Firmware;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueOTAUpdateActivity extends OTAUpdateActivity
        implements BlueOTAListener {

    /**
     * Optional boolean extra, defaulting to true, that is passed to the instructions and success
     * fragments.
     */
    public static final String EXTRA_IS_FORCED = "isForced";

    /**
     * Set only while the transfer fragment is shown; the other screens clear it so that progress
     * calls are dropped.
     */
    private BlueOTAUpdateFragment blueOTAUpdateFragment;
    /**
     * Counts automatic firmware-fetch retries; only the check-update retry dialog resets it.
     */
    private int fetchFirmwareTryCount = 0;
    private boolean isForced = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_otaupdate);

        isForced = getIntent().getBooleanExtra(EXTRA_IS_FORCED, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only an empty container gets the instructions, so returning to the foreground or a
        // restored fragment does not restart the flow.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
            showOTAInstructions();
    }

    /**
     * Calls the base class, shows the progress state, then starts the transfer with a fixed
     * firmware file name.
     */
    @Override
    protected void updateOTADevice() {
        super.updateOTADevice();

        if (blueOTAUpdateFragment != null)
            blueOTAUpdateFragment.showProgress();

        updateOTADevice("blue-ble-application_v1.4.0.cyacd");
    }

    /**
     * A failure to discover the device and a failed transfer both lead to the same retry dialog.
     */
    @Override
    protected void onBlueDiscoverFailed() {
        super.onBlueDiscoverFailed();
        showRetryDialog();
    }

    @Override
    protected void updateBlueFailed() {
        super.updateBlueFailed();
        showRetryDialog();
    }

    /**
     * Worked example: a posted version that comes back with PSoC "v1.4.0" compares 0 against the
     * minimum and shows success. "v1.3.9", a null PSoC version or a post error opens the retry
     * dialog, which reruns the transfer.
     */
    @Override
    protected void fetchFirmwareDone(List<Firmware> listFirmware) {
        super.fetchFirmwareDone(listFirmware);

        if (listFirmware != null) {
            if (listFirmware.size() == 2) {
                // The first entry is the ADU firmware and the second is the PSoC firmware. Only a
                // two-element list is acted on; any other size offers a fetch retry.
                Firmware aduFirmware = listFirmware.get(0);
                Firmware psocFirmware = listFirmware.get(1);

                BlueVersion versionObject = new BlueVersion();

                if (aduFirmware != null)
                    versionObject.setAduGitHash(aduFirmware.getGitHash());

                if (psocFirmware != null)
                    versionObject.setPsocGitHash(psocFirmware.getGitHash());

                ApiClientManager.getInstance().postBlueVersion(mBlueSerial, versionObject)
                        .done(new DoneCallback<BlueVersion>() {
                            @Override
                            public void onDone(BlueVersion blueVersion) {
                                if (blueVersion != null && blueVersion.getPsocVersion() != null) {
                                    if (BlueCompatibilityActivity.compareVersions(blueVersion.getPsocVersion(), BlueCompatibilityActivity.BLUE_BY_RIIOT_PSOC_VERSION_BLEX_COMPATIBLE) >= 0) {
                                        showOTASuccess();
                                    } else {
                                        showRetryDialog();
                                    }
                                } else {
                                    showRetryDialog();
                                }
                            }
                        }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException e) {
                        showRetryDialog();
                    }
                });
            } else {
                // A list of the wrong size offers a retry of the fetch itself, not of the
                // transfer.
                showRetryOTACheckUpdateDialog();
            }
        } else {
            // A null list ends the flow as cancelled once the alert is dismissed.
            Utils.showErrorAlert(getString(R.string.Blue_connect_version_failed), BlueOTAUpdateActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onOTACancelled();
                }
            });
        }
    }

    @Override
    protected void fetchFirmwareFailed() {
        super.fetchFirmwareFailed();
        // Up to three automatic retries: the count moves 0→1→2→3 across failures, and the fourth
        // failure in a row, with the count at 3, shows the dialog, so four fetches are made.
        if (fetchFirmwareTryCount < 3) {
            fetchFirmwareTryCount++;
            fetchFirmware();
        } else {
            showRetryOTACheckUpdateDialog();
        }

    }

    @Override
    protected void bluetoothNotCompatible() {
    }

    @Override
    protected void bluetoothIsDisable() {
    }

    @Override
    protected void bluetoothIsEnable() {
    }

    /**
     * Logs the start event. The instructions fragment moves the flow on through the listener
     * callbacks.
     */
    private void showOTAInstructions() {
        BlueFirebaseEvent.eventStartBlueUpdate(this);

        blueOTAUpdateFragment = null;
        BlueOTAInstructionsFragment blueOTAInstructionsFragment = BlueOTAInstructionsFragment.newInstance(isForced);
        // commitAllowingStateLoss lets the fragment switch happen even after the state has been
        // saved, at the cost that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, blueOTAInstructionsFragment).commitAllowingStateLoss();
    }

    /**
     * Shows the progress fragment before starting the transfer, so the early progress callbacks
     * have a target. This is also the target of the retry dialog.
     */
    private void showOTAUpdate() {
        blueOTAUpdateFragment = BlueOTAUpdateFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, blueOTAUpdateFragment).commitAllowingStateLoss();
        updateBlue(BlueDeviceUtils.getCurrentSerial());
    }

    /**
     * The fetch result comes back in fetchFirmwareDone or fetchFirmwareFailed.
     */
    private void showOTACheckUpdate() {
        blueOTAUpdateFragment = null;
        BlueOTACheckUpdateFragment blueOTACheckUpdateFragment = BlueOTACheckUpdateFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, blueOTACheckUpdateFragment).commitAllowingStateLoss();
        fetchFirmware(BlueDeviceUtils.getCurrentSerial());
    }

    private void showOTASuccess() {
        BlueFirebaseEvent.eventBlueUpdateSuccess(this);

        blueOTAUpdateFragment = null;
        BlueOTASuccessFragment blueOTASuccessFragment = BlueOTASuccessFragment.newInstance(isForced);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, blueOTASuccessFragment).commitAllowingStateLoss();
    }

    /**
     * Logs a failure event and shows the dialog on the UI thread because callers include API and
     * transfer callbacks. Retry always restarts the transfer, even when only the version check
     * failed.
     */
    private void showRetryDialog() {
        BlueFirebaseEvent.eventBlueUpdateFail(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showAlert(BlueOTAUpdateActivity.this.getString(R.string.error), BlueOTAUpdateActivity.this.getString(R.string.BLE_OTAFailed),
                        BlueOTAUpdateActivity.this.getString(R.string.retry), BlueOTAUpdateActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showOTAUpdate();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onOTACancelled();
                            }
                        });

            }
        });
    }

    /**
     * Retry resets the counter, which allows three more automatic fetch retries.
     */
    private void showRetryOTACheckUpdateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showAlert(BlueOTAUpdateActivity.this.getString(R.string.error), BlueOTAUpdateActivity.this.getString(R.string.Blue_connect_version_failed),
                        BlueOTAUpdateActivity.this.getString(R.string.retry), BlueOTAUpdateActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fetchFirmwareTryCount = 0;
                                fetchFirmware();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onOTACancelled();
                            }
                        });

            }
        });
    }

    /**
     * Back is swallowed, so the flow ends only through cancel or continue.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onOTACancelled() {
        // BlueCompatibilityActivity maps this result to CANCELLED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onOTAUpdateRequested() {
        showOTAUpdate();
    }

    @Override
    public void onOTACheckUpdate() {
        showOTACheckUpdate();
    }

    @Override
    public void onOTASuccess() {
        showOTASuccess();
    }

    @Override
    public void onContinue() {
        // BlueCompatibilityActivity maps this result to COMPATIBLE.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onOTAProgress(int percentageUpdate) {
        // Progress is forwarded only while the transfer fragment is current.
        if (blueOTAUpdateFragment != null)
            blueOTAUpdateFragment.onOTAProgress(percentageUpdate);
    }

    @Override
    protected void onOTAFinishWithSuccess() {
        // The observers are stopped before the check so that late transfer events do not disturb
        // the version check.
        stopOTAObservers();
        showOTACheckUpdate();
    }

    @Override
    protected void onOTAFinishWithError() {
        // A transfer error offers the same retry-or-cancel choice as the other failures.
        showRetryDialog();
    }
}
