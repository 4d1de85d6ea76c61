/*
 * Runs the screen that links a Blue device to the current swimming pool, swapping a QR scanning
 * fragment and a manual entry fragment in one container. The fragments call back through
 * LinkBlueListener. linkBlueConnect posts a link request, then fetches the device info, then opens
 * either the region activity or the awake activity, and a RESULT_OK from either one makes this
 * activity return RESULT_OK and finish. If the link call reports the device as already linked, the
 * user can retry with a forced unlink, open a help article on sharing a pool, or cancel. Any other
 * error offers a retry that restarts the scanner.
 */
package com.cysavel.blue.blue.link;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.ZendeskHelpCenter;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.blue.BlueSettingsActivity;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.blue.link.dialog.LinkBlueTipDialog;
import com.cysavel.blue.blue.link.fragment.ManualLinkBlueFragment;
import com.cysavel.blue.blue.link.fragment.QRCodeLinkBlueFragment;
import com.cysavel.blue.blue.link.listener.LinkBlueListener;
import com.cysavel.blue.blue.region.BlueRegionActivity;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.utils.CameraPermissionActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Events.LinkType;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class LinkBlueActivity extends CameraPermissionActivity implements LinkBlueListener {
    /**
     * After each show method runs, only one of these two is non-null, so callbacks reach only the
     * fragment on screen.
     */
    private QRCodeLinkBlueFragment mQrCodeLinkBlueFragment;
    private ManualLinkBlueFragment mManualLinkBlueFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_blue);
        // Always starts on the QR scanner. On recreation this replaces whatever fragment was
        // restored.
        showQRCodeScannerLinkFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is ignored and the activity stays open, for example
        // when the user backs out of the region screen.
        if ((requestCode == BlueSettingsActivity.BLUE_AWAKE_REQUEST || requestCode == BlueSettingsActivity.BLUE_REGION_REQUEST) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showQRCodeScannerLinkFragment() {
        mManualLinkBlueFragment = null;
        mQrCodeLinkBlueFragment = QRCodeLinkBlueFragment.newInstance();
        // commitAllowingStateLoss lets the swap run even after the state has been saved, but the
        // swap can then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mQrCodeLinkBlueFragment).commitAllowingStateLoss();
    }

    private void showManualLinkFragment() {
        mManualLinkBlueFragment = ManualLinkBlueFragment.newInstance();
        mQrCodeLinkBlueFragment = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mManualLinkBlueFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCameraPermissionGranted() {
        // While the manual fragment is shown, permission results are dropped.
        if (mQrCodeLinkBlueFragment != null) {
            mQrCodeLinkBlueFragment.onCameraPermissionGranted();
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        if (mQrCodeLinkBlueFragment != null) {
            mQrCodeLinkBlueFragment.onCameraPermissionDenied();
        }
    }

    @Override
    public void switchToQRCodeScanner() {
        showQRCodeScannerLinkFragment();
    }

    @Override
    public void switchToEnterManuallyKey() {
        showManualLinkFragment();
    }

    @Override
    public void linkBlueConnect(final String blueSerialNumber, final String blueKey, final LinkType linkType, final boolean forceUnlink) {
        final SwimmingPoolBlueLinkRequest request = new SwimmingPoolBlueLinkRequest();
        request.setSwimmingPoolId(SwimmingPoolUtils.getCurrentId());
        request.setBlueDeviceEoSerialNumber(blueSerialNumber);
        request.setBlueDeviceSerial(blueKey);
        request.setForceUnlink(forceUnlink);
        // Every done and fail branch of the two API calls below dismisses this dialog, so each
        // path removes it exactly once.
        final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.loading), true);
        ApiClientManager.getInstance().linkBlueToSwimmingPool(request).done(new DoneCallback<Success>() {
            @Override
            public void onDone(Success result) {
                BlueFirebaseEvent.eventAwakeBlueLinkBlue(getApplicationContext());
                // Runs only after the link succeeds and looks the device up by its key, not by its
                // serial number.
                ApiClientManager.getInstance().getBlueInfo(blueKey, false).done(new DoneCallback<BlueDevice>() {
                    @Override
                    public void onDone(BlueDevice result) {
                        BlueFirebaseEvent.eventLinkBlue(LinkBlueActivity.this, linkType);
                        progress.dismiss();
                        // V1 devices go through region setup, others through awake; these request
                        // codes are the ones onActivityResult accepts.
                        if (BlueDeviceUtils.isBlueConnectV1()) {
                            Intent intent = new Intent(LinkBlueActivity.this, BlueRegionActivity.class);
                            startActivityForResult(intent, BlueSettingsActivity.BLUE_REGION_REQUEST);
                        } else {
                            Intent intent = new Intent(LinkBlueActivity.this, AwakeBlueActivity.class);
                            startActivityForResult(intent, BlueSettingsActivity.BLUE_AWAKE_REQUEST);
                        }
                    }
                }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException result) {
                        progress.dismiss();
                        // When this call fails the link has already been made, yet the user sees a
                        // not-exist error and no further screen opens.
                        Utils.showErrorAlert(getString(R.string.blue_connect_not_exist), LinkBlueActivity.this);
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                progress.dismiss();
                // The error message alone decides between the already-linked dialog and the
                // generic error alert.
                if (Utils.isBlueLinkError(result.getErrorMessage())) {

                    //Warn about blue already link with forcing unlink
                    DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BlueFirebaseEvent.eventForceBlueUnlinkClick(LinkBlueActivity.this);
                            // Repeats the whole flow with forceUnlink true, which shows a new
                            // progress dialog and can reach these callbacks again.
                            linkBlueConnect(blueSerialNumber, blueKey, linkType, true);
                        }
                    };
                    DialogInterface.OnClickListener sharePoolListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BlueFirebaseEvent.eventForceBlueUnlinkShareAPoolClick(LinkBlueActivity.this);
                            ZendeskHelpCenter.startHowToShareMyPoolArticle(LinkBlueActivity.this);

                        }
                    };

                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BlueFirebaseEvent.eventCancelBlueLinkClick(LinkBlueActivity.this);
                            // The scanner restarts only when the QR fragment is shown; in manual
                            // mode cancelling does nothing more.
                            if (mQrCodeLinkBlueFragment != null) {
                                mQrCodeLinkBlueFragment.restartScanner();
                            }
                        }
                    };

                    Utils.showAlert(getString(R.string.BlueConnect_already_link),
                            getString(R.string.ERR_BLU_00001),
                            getString(R.string.Button_Continue),
                            continueListener,
                            getString(R.string.cancel),
                            cancelListener,
                            getString(R.string.Button_Sharing_pool),
                            sharePoolListener, LinkBlueActivity.this);
                } else {
                    DialogInterface.OnClickListener tryAgainListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mQrCodeLinkBlueFragment != null) {
                                mQrCodeLinkBlueFragment.restartScanner();
                            }
                        }
                    };
                    // Shows the server's message with the key, and trying again only restarts the
                    // QR scanner if it is shown.
                    Utils.showErrorAlert(result.getErrorMessage(), blueKey, LinkBlueActivity.this, tryAgainListener);
                }
            }
        });
    }

    @Override
    public void onCancel() {
        // Finishes without calling setResult, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void onShowTipClick(LinkType linkType) {
        // The tip dialog is built for the link type passed in and shown under a fixed fragment
        // tag.
        LinkBlueTipDialog linkBlueTipDialog = LinkBlueTipDialog.newInstance(linkType);
        linkBlueTipDialog.show(getSupportFragmentManager(), "LinkBlueTipDialog");
    }
}
