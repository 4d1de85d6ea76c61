/*
 * Runs a ZXing camera scanner inside the layout. When a decoded text passes ValidatorUtils, it
 * hands the serial number and key to the host through LinkBlueListener with LinkType.QRCode. The
 * host must also be a CameraPermissionActivity: onResume and the permission button ask it to check
 * the camera. onCameraPermissionGranted hides the permission panel and starts the camera, while
 * onCameraPermissionDenied shows that panel. onPause stops the camera, and a rejected scan shows
 * an error and resumes the preview so scanning goes on.
 */
package com.cysavel.blue.blue.link.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.link.listener.LinkBlueListener;
import com.cysavel.blue.swimming_pool.share.LinkSwimmingPoolActivity;
import com.cysavel.blue.utils.CameraPermissionActivity;
import com.cysavel.blue.utils.Events.LinkType;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.utils.ValidatorUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the QR code of a Blue, "serial number-key" with an optional colour suffix, and hands both
 * to the host. The host must be a CameraPermissionActivity implementing LinkBlueListener.
 */
public class QRCodeLinkBlueFragment extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * The serial number (11 digits) and the key (8 hex digits) of a Blue QR code.
     */
    private static final Pattern BLUE_QR_CODE = Pattern.compile("([0-9]{11})-([0-9A-Fa-f]{8})");

    /**
     * The host activity, set in onAttach and cleared in onDetach; each call through it is guarded
     * against null.
     */
    private LinkBlueListener mListener;
    /**
     * Created in onCreateView; the lifecycle, result and permission methods all use it without a
     * null check, so they need the view to exist.
     */
    private ZXingScannerView mScannerView;
    /**
     * Shown by onCameraPermissionDenied and hidden by onCameraPermissionGranted.
     */
    private View mCameraPermissionView;

    public QRCodeLinkBlueFragment() {
        // Required empty public constructor
    }

    public static QRCodeLinkBlueFragment newInstance() {
        return new QRCodeLinkBlueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_link_blue, container, false);

        // The anonymous subclass only replaces the viewfinder drawn over the preview with the one
        // LinkSwimmingPoolActivity defines.
        mScannerView = new ZXingScannerView(getActivity()) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new LinkSwimmingPoolActivity.CustomFinderView(context);
            }
        };
        ((ViewGroup) view.findViewById(R.id.view_qr_code_reader)).addView(mScannerView);

        mCameraPermissionView = view.findViewById(R.id.container_camera_permission);
        // The cast throws ClassCastException if the host is not a CameraPermissionActivity; true
        // is the same argument onResume passes.
        view.findViewById(R.id.btn_camera_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraPermissionActivity) getActivity()).checkCameraEnable(true);
            }
        });
        view.findViewById(R.id.fab_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        view.findViewById(R.id.btn_enter_manually).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.switchToEnterManuallyKey();
                }
            }
        });
        view.findViewById(R.id.btn_link_blue_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowTipClick(LinkType.QRCode);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LinkBlueListener) {
            mListener = (LinkBlueListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LinkBlueListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so no scan arrives without it.
        mScannerView.setResultHandler(this);
        ((CameraPermissionActivity) getActivity()).checkCameraEnable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the camera whenever the fragment leaves the screen; in this class
        // only onCameraPermissionGranted starts it again.
        mScannerView.stopCamera();
    }

    /**
     * The scanner delivers nothing more until restartScanner, so a valid code is sent once.
     */
    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult.getText();
        // A null text or one the validator rejects takes the error branch.
        if (text != null && ValidatorUtils.isValidBlueConnectQRCode(text)) {
            Matcher matcher = BLUE_QR_CODE.matcher(text);
            // find searches rather than matching the whole text, so a code followed by a suffix
            // still yields its two groups; for "12345678901-0A1B2C3D…", group 1 is "12345678901"
            // and group 2 is "0A1B2C3D".
            matcher.find();
            if (mListener != null) {
                mListener.linkBlueConnect(matcher.group(1), matcher.group(2), LinkType.QRCode, false);
            }
        } else {
            // The preview resumes before the alert is shown, so decoding is live again behind the
            // dialog.
            restartScanner();
            Utils.showErrorAlert(getString(R.string.qr_code_invalid_blue), getActivity());
        }
    }

    public void restartScanner() {
        // ZXing pauses decoding after delivering a result; this resumes it with this fragment as
        // the handler again.
        mScannerView.resumeCameraPreview(this);
    }

    public void onCameraPermissionGranted() {
        mCameraPermissionView.setVisibility(View.GONE);
        // The panel is hidden before the camera starts, so the preview is not covered.
        mScannerView.startCamera();
    }

    public void onCameraPermissionDenied() {
        mCameraPermissionView.setVisibility(View.VISIBLE);
    }
}
