/*
 * Shows two text fields and four buttons. A tap on the link button validates the trimmed serial
 * number and key, and only when both pass does it hand them to the host activity through
 * LinkBlueListener with LinkType.Manually. The other three buttons ask the same host to cancel, to
 * switch to the QR code scanner or to show a tip. The host is captured in onAttach and dropped in
 * onDetach, so every button checks for a null listener before calling it.
 */
package com.cysavel.blue.blue.link.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.link.listener.LinkBlueListener;
import com.cysavel.blue.utils.Events.LinkType;

/**
 * Links a Blue from its serial number and key typed by the user, the two parts of its QR code.
 */
public class ManualLinkBlueFragment extends Fragment {

    /**
     * The host activity. It is set in onAttach and cleared in onDetach, and it is null outside
     * that span, so each use is guarded.
     */
    private LinkBlueListener mListener;
    /**
     * Both fields are found in onCreateView and read by onLinkClick, which only the link button of
     * that same view can trigger.
     */
    private EditText mEditSerialNumber;
    private EditText mEditKey;

    public ManualLinkBlueFragment() {
        // Required empty public constructor
    }

    public static ManualLinkBlueFragment newInstance() {
        return new ManualLinkBlueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_manual_link_blue, container, false);
        mEditSerialNumber = (EditText) view.findViewById(R.id.edit_blue_serial_number);
        mEditKey = (EditText) view.findViewById(R.id.edit_blue_key);

        view.findViewById(R.id.btn_link_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLinkClick();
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
        view.findViewById(R.id.btn_scan_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.switchToQRCodeScanner();
                }
            }
        });
        view.findViewById(R.id.btn_link_blue_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowTipClick(LinkType.Manually);
                }
            }
        });
        return view;
    }

    /**
     * Each invalid field shows its error; nothing is sent until both are valid.
     */
    private void onLinkClick() {
        // Trimming lets surrounding spaces pass, so " 12345678901 " is checked and sent as
        // "12345678901".
        String serialNumber = mEditSerialNumber.getText().toString().trim();
        String key = mEditKey.getText().toString().trim();
        boolean valid = true;
        // String.matches needs the whole string to fit, so exactly 11 digits pass; "1234567890"
        // (10 digits) or "123456789012" (12 digits) shows the error.
        if (serialNumber.matches("[0-9]{11}")) {
            // Clearing the error on a valid field removes an error left by an earlier tap.
            mEditSerialNumber.setError(null);
        } else {
            mEditSerialNumber.setError(getString(R.string.blue_serial_number_invalid));
            valid = false;
        }
        // This check runs even when the serial number failed, so both errors can show at once. Hex
        // digits of either case pass: "0a1B2c3D" is valid, while "0a1B2c3G" or "0a1B2c3" is not.
        if (key.matches("[0-9A-Fa-f]{8}")) {
            mEditKey.setError(null);
        } else {
            mEditKey.setError(getString(R.string.blue_key_invalid));
            valid = false;
        }
        if (valid && mListener != null) {
            // The values go out as typed after trimming, so the key keeps the user's letter case.
            mListener.linkBlueConnect(serialNumber, key, LinkType.Manually, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time rather than at the
        // first tap.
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
}
