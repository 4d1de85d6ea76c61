/*
 * A dialog whose text depends on the link type passed to newInstance: the manual-entry tip for
 * LinkType.Manually and the QR code tip for any other type. The type is stored by name in the
 * arguments, and the OK button only dismisses the dialog.
 */
package com.cysavel.blue.blue.link.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.utils.Events.LinkType;

/**
 * Tells where to find what the link screen asks for: the QR code, or the serial number and key.
 */
public class LinkBlueTipDialog extends DialogFragment {

    private static final String ARG_LINK_TYPE = "ARG_LINK_TYPE";

    public LinkBlueTipDialog() {
    }

    public static LinkBlueTipDialog newInstance(LinkType linkType) {
        LinkBlueTipDialog dialog = new LinkBlueTipDialog();
        Bundle args = new Bundle();
        // linkType must not be null, since getName is called on it.
        args.putString(ARG_LINK_TYPE, linkType.getName());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_link_blue_tip, container, false);
        // Missing arguments, or a name other than Manually's, fall back to the QR code tip.
        boolean manually = getArguments() != null
                && LinkType.Manually.getName().equals(getArguments().getString(ARG_LINK_TYPE));
        ((TextView) view.findViewById(R.id.tv_link_blue_tip)).setText(
                manually ? R.string.link_blue_tip_manually : R.string.link_blue_tip_qr_code);
        view.findViewById(R.id.dialog_link_blue_tip_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
