/*
 * Collects a replacement sensor's identity, either from a scanned QR code or from a typed serial
 * number, and posts it to the backend through ApiClientManager along with the current device
 * serial from BlueDeviceUtils. Both inputs go through sendSensorNumber: a non-null mSensorNumber
 * is sent as a serial, otherwise the raw scanned text is sent as factory data. On success the
 * screen finishes with RESULT_OK, which the calling step flow takes as the signal to advance. On
 * failure an error alert is shown, and the camera preview resumes when the alert is dismissed. The
 * camera starts only after the permission check from CameraPermissionActivity reports a grant, and
 * it is stopped in onPause.
 */
package com.cysavel.blue.blue.change_sensor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Locale;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.zxing.Result;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.BlueSensorData;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.swimming_pool.share.LinkSwimmingPoolActivity;
import com.cysavel.blue.utils.CameraPermissionActivity;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.utils.ValidatorUtils;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class ScanSensorQRCodeActivity extends CameraPermissionActivity implements ZXingScannerView.ResultHandler {

    /**
     * Upper-cased serial typed by the user; when it is null, the scanned QR text in mSensorData is
     * sent instead.
     */
    private String mSensorNumber;
    private EditText mEditSensorNumber;

    private ZXingScannerView mScannerView;
    private View mCameraPermissionView;

    // bluesensorfactorydata
    private String mSensorData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_sensor_qrcode);

        // Closing this way sets no result, so the caller sees a cancelled result and its step does
        // not advance.
        findViewById(R.id.fab_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.view_qr_code_reader);
        // The scanner view is subclassed only to use the finder overlay shared with
        // LinkSwimmingPoolActivity.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new LinkSwimmingPoolActivity.CustomFinderView(context);
            }
        };

        contentFrame.addView(mScannerView);

        mEditSensorNumber = (EditText) findViewById(R.id.edit_sensor_number);
        findViewById(R.id.btn_valid_sensor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-cased with Locale.ROOT so the value does not depend on the device language
                // before it is validated and sent.
                mSensorNumber = mEditSensorNumber.getText().toString().toUpperCase(Locale.ROOT);
                if (isValidSensorNumber()) {
                    sendSensorNumber();
                }
            }
        });

        mCameraPermissionView = findViewById(R.id.container_camera_permission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set on every resume so scan results reach handleResult; the camera itself
        // is started from onCameraPermissionGranted.
        mScannerView.setResultHandler(this);

        checkCameraEnable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Clearing the typed serial makes sendSensorNumber send the scanned text as factory data,
        // even if a serial was typed earlier.
        mSensorNumber = null;
        mSensorData = rawResult.getText();
        sendSensorNumber();
    }

    public void onCameraPermissionAccessClick(View v) {
        checkCameraEnable(true);
    }

    private void sendSensorNumber() {
        // Indeterminate dialog, dismissed in both the done and the fail callbacks.
        final ProgressDialog progressBar = ProgressDialog.show(this, null, getString(R.string.loading), true);

        BlueSensorData blueSensorData = new BlueSensorData();
        if(mSensorNumber != null) {
            blueSensorData.setBlueSensorSerial(mSensorNumber);
        } else {
            blueSensorData.setBlueSensorFactoryData(mSensorData);
        }

        ApiClientManager.getInstance()
                .postBlueSensor(BlueDeviceUtils.getCurrentSerial(), blueSensorData)
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        progressBar.dismiss();
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException result) {
                        progressBar.dismiss();
                        Utils.showErrorAlert(result.getErrorMessage(), ScanSensorQRCodeActivity.this,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Lets the scanner deliver another result after a failed
                                        // submission.
                                        mScannerView.resumeCameraPreview(ScanSensorQRCodeActivity.this);
                                    }
                                });
                    }
                });
    }

    private boolean isValidSensorNumber() {
        // An invalid number puts an error on the field and the request is not sent; a valid one
        // clears any earlier error.
        boolean valid = ValidatorUtils.isValidSensorNumber(mSensorNumber);
        if (valid) {
            mEditSensorNumber.setError(null);
        } else {
            mEditSensorNumber.setError(getString(R.string.MyBlueConnect_probe_number_invalid));
        }
        return valid;
    }

    @Override
    public void onCameraPermissionGranted() {
        // Hides the permission prompt and starts the camera; onCameraPermissionDenied shows the
        // prompt, whose button checks again through onCameraPermissionAccessClick.
        mCameraPermissionView.setVisibility(View.GONE);
        mScannerView.startCamera();
    }

    @Override
    public void onCameraPermissionDenied() {
        mCameraPermissionView.setVisibility(View.VISIBLE);
    }
}
