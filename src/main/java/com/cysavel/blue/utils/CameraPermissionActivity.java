package com.cysavel.blue.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.cysavel.blue.APIUtil.PreferencesUtils;

/**
 * Base of the screens that scan a QR code with the camera. checkCameraEnable reports the CAMERA
 * permission to onCameraPermissionGranted or onCameraPermissionDenied, asking the user first when
 * needed.
 */
public abstract class CameraPermissionActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA_PERMISSION = 300;

    /**
     * True from the user's answer to the end of the resume that follows it, so that resume neither
     * reports a grant twice nor asks again right after a refusal.
     */
    private boolean mAnswerReported = false;

    public abstract void onCameraPermissionGranted();

    public abstract void onCameraPermissionDenied();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh screen has no request waiting for an answer: a flag left by a screen that was
        // killed while asking would otherwise stop every later request.
        if (savedInstanceState == null) {
            PreferencesUtils.setCameraPermissionAsking(false);
        }
    }

    /**
     * With the permission granted, reports it. Without it, asks the user when askIfNeeded is set
     * and no request is already waiting for an answer (the answer is reported when it comes back),
     * else reports the refusal. Public: the link screen's QR fragment checks through its host.
     */
    public void checkCameraEnable(boolean askIfNeeded) {
        boolean answerReported = mAnswerReported;
        mAnswerReported = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PreferencesUtils.setCameraPermissionAsking(false);
            if (!answerReported) {
                onCameraPermissionGranted();
            }
        } else if (askIfNeeded && !answerReported && !PreferencesUtils.isCameraPermissionAlreadyAsking()) {
            PreferencesUtils.setCameraPermissionAsking(true);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            onCameraPermissionDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            PreferencesUtils.setCameraPermissionAsking(false);
            mAnswerReported = true;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCameraPermissionGranted();
            } else {
                onCameraPermissionDenied();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mAnswerReported = false;
    }
}
