/*
 * Lets the user join a shared swimming pool, either by scanning a QR code with the camera or by
 * typing a sharing code, and then asks the API to link it. Both paths set mSharingCode, check it
 * with isSharingCodeValid, then call sendSharingRequest. On success the pool id is returned to the
 * caller with RESULT_OK and the activity finishes. onResume runs the base class's camera
 * permission check, whose granted and denied callbacks toggle the permission panel, and only the
 * granted one starts the scanner; onPause stops it.
 */
package com.cysavel.blue.swimming_pool.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.zxing.Result;
import com.cysavel.blue.R;
import com.cysavel.blue.ZendeskHelpCenter;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.InviteTokenJoinResult;
import com.cysavel.blue.utils.CameraPermissionActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Events.LinkType;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.utils.ValidatorUtils;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class LinkSwimmingPoolActivity extends CameraPermissionActivity implements ZXingScannerView.ResultHandler {

    public static final int REQUEST_CODE = 101;
    /**
     * Extra key under which the linked pool's id is put in the result intent.
     */
    public static final String SWIMMING_POOL_ID = "swimmingPoolId";

    private View mCameraPermissionView;
    private ZXingScannerView mScannerView;
    private EditText mEditSwpSharingCode;
    /**
     * Code being validated and sent. It is set from the text field on a button click or from the
     * scanned text, and read by both isSharingCodeValid and sendSharingRequest.
     */
    private String mSharingCode;

    // true while a scanned code is validated, so no error is shown on the text field.
    private boolean isQRCodeSource = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_swimming_pool);

        // track link swimming pool viewed
        BlueFirebaseEvent.eventLinkSwimmingPoolViewed(this);

        findViewById(R.id.fab_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.view_qr_code_reader);

        // Anonymous subclass whose only change is to use the square CustomFinderView as the
        // scanner overlay.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomFinderView(context);
            }
        };

        // Add the scanner view to its container
        linearLayout.addView(mScannerView);

        // sharing code
        mEditSwpSharingCode = (EditText) findViewById(R.id.edit_swp_sharing_code);
        findViewById(R.id.btn_valid_sharing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, and isQRCodeSource stays false, so an invalid
                // code is flagged as an error on the field itself.
                mSharingCode = mEditSwpSharingCode.getText().toString();
                if (isSharingCodeValid()) {
                    // track link swimming pool linked using sharing code
                    BlueFirebaseEvent.eventLinkSwimmingPool(LinkSwimmingPoolActivity.this, LinkType.Manually);

                    sendSharingRequest();
                }
            }
        });

        findViewById(R.id.btn_how_to_get_sharing_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZendeskHelpCenter.startHowToShareMyPoolArticle(LinkSwimmingPoolActivity.this);
            }
        });

        mCameraPermissionView = findViewById(R.id.container_camera_permission);
    }

    /**
     * Runs the same camera permission check as onResume; the outcome arrives in
     * onCameraPermissionGranted or onCameraPermissionDenied.
     */
    public void onCameraPermissionAccessClick(View v) {
        checkCameraEnable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera on resume
        checkCameraEnable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop camera on pause
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        isQRCodeSource = true;
        mSharingCode = rawResult.getText();

        if (isSharingCodeValid()) {
            // track scan qr code to link swimming pool
            BlueFirebaseEvent.eventLinkSwimmingPool(this, LinkType.QRCode);
            isQRCodeSource = false;
            sendSharingRequest();
        } else {
            isQRCodeSource = false;
            mScannerView.resumeCameraPreview(this);
            Utils.showErrorAlert(getString(R.string.qr_code_invalide_sharing_code), LinkSwimmingPoolActivity.this);
        }
    }

    private void sendSharingRequest() {
        // Indeterminate progress dialog; both callbacks dismiss it before they show their alert.
        final ProgressDialog progressBar = ProgressDialog.show(this, null, getString(R.string.loading), true);
        ApiClientManager.getInstance()
                .linkSwimmingPool(mSharingCode)
                .done(new DoneCallback<InviteTokenJoinResult>() {
                    @Override
                    public void onDone(final InviteTokenJoinResult result) {
                        progressBar.dismiss();

                        String message = getString(R.string.Swimming_pool_added,
                                result.getSwimmingPoolName());
                        // The pool id is returned only when the user dismisses the success alert,
                        // and the activity then closes.
                        Utils.showAlert(getString(R.string.success), message, LinkSwimmingPoolActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra(SWIMMING_POOL_ID, result.getSwimmingPoolId());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException e) {
                        progressBar.dismiss();
                        // The text comes from the API exception. Dismissing the alert resumes the
                        // scanner preview, which a scanned code left paused.
                        String message = e.getErrorMessage();
                        Utils.showErrorAlert(message,
                                LinkSwimmingPoolActivity.this,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mScannerView.resumeCameraPreview(LinkSwimmingPoolActivity.this);
                                    }
                                });
                    }
                });
    }

    /**
     * The result depends only on isValidSharingCode; the BlueConnect QR check only logs an event.
     * The field error is set or cleared only for manual entry. For example, a scanned invalid code
     * leaves the field as it is, and handleResult shows an alert instead.
     */
    private boolean isSharingCodeValid() {
        boolean isValide = ValidatorUtils.isValidSharingCode(mSharingCode);

        if (ValidatorUtils.isValidBlueConnectQRCode(mSharingCode)) {
            //track scan BlueConnect QR Code in NWP
            BlueFirebaseEvent.eventScanBlueConnectQRCodeInLinkSWP(this);
        }

        if (!isQRCodeSource) {
            if (isValide) {
                mEditSwpSharingCode.setError(null);
            } else {
                mEditSwpSharingCode.setError(getString(R.string.sharing_code_invalid));
            }
        }
        return isValide;
    }

    @Override
    public void onCameraPermissionGranted() {
        // Hides the permission panel and starts the scanner; this is the only place the camera is
        // started.
        mCameraPermissionView.setVisibility(View.GONE);
        mScannerView.startCamera();
    }

    @Override
    public void onCameraPermissionDenied() {
        // Shows the panel, whose button leads back to onCameraPermissionAccessClick.
        mCameraPermissionView.setVisibility(View.VISIBLE);
    }

    /**
     * Viewfinder overlay forced to a square frame. Both constructors call init, so it is square
     * whether it is built in code, as above, or with an AttributeSet.
     */
    public static class CustomFinderView extends ViewFinderView {

        public CustomFinderView(Context context) {
            super(context);
            init();
        }

        public CustomFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setSquareViewFinder(true);
        }
    }
}
