/*
 * Shows the linked Blue Extender's name, network and Wi-Fi status, and passes user actions to the
 * hosting activity through MyBlueExtenderListener. onCreateView looks up the views and wires the
 * unlink, retry and testing buttons. onResume fills in the name and network from
 * BlueExtenderDeviceUtils, and the activity later pushes a WifiStatus into updateStatus. Retry and
 * unlink go through mListener, which exists only between onAttach and onDetach. The testing button
 * starts BlueExtenderTestingActivity directly.
 */
package com.cysavel.blue.BlueExtender.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueExtenderDeviceUtils;
import com.cysavel.blue.BlueExtender.BlueExtenderTestingActivity;
import com.cysavel.blue.BlueExtender.adapter.MyBlueExtenderListener;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;
import com.cysavel.blue.R;
import com.cysavel.blue.models.BlueExtenderDevice;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueRowView;

public class MyBlueExtenderActivityFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. Every use checks for null, so a click after detach
     * does nothing.
     */
    private MyBlueExtenderListener mListener;

    private TextView mTvBlueExtenderId;
    private TextView mTvBlueExtenderStatus;
    private BlueRowView mBlueRowBlueExtenderSsid;
    private Button mBtnRetryReadStatus;

    public static MyBlueExtenderActivityFragment newInstance() {
        MyBlueExtenderActivityFragment fragment = new MyBlueExtenderActivityFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_blue_extender, container, false);

        mTvBlueExtenderId = (TextView) view.findViewById(R.id.tv_blue_extender_id);
        mTvBlueExtenderStatus = (TextView) view.findViewById(R.id.tv_blue_extender_state);
        mBlueRowBlueExtenderSsid = (BlueRowView) view.findViewById(R.id.row_blue_extender_ssid);
        // Kept as a field because updateStatus switches its visibility against the status text.
        mBtnRetryReadStatus = (Button) view.findViewById(R.id.btn_retry_read_status);

        view.findViewById(R.id.btn_unlink_blue_extender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlinking is not immediate: it first shows a confirmation alert.
                unlinkBlueExtender();
            }
        });

        mBtnRetryReadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onRetryToReadStatus();
            }
        });

        view.findViewById(R.id.btn_blue_extender_testing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), BlueExtenderTestingActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no current device, the name and network rows keep whatever they showed before.
        BlueExtenderDevice blueExtenderDevice = BlueExtenderDeviceUtils.getCurrentBlueExtenderDevice();
        if(blueExtenderDevice != null) {
            mTvBlueExtenderId.setText(blueExtenderDevice.getName());
            mBlueRowBlueExtenderSsid.setDetailText(blueExtenderDevice.getNetworkName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyBlueExtenderListener) {
            mListener = (MyBlueExtenderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MyBlueExtenderListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void changeBlueExtenderNetwork() {
        if(mListener != null)
            mListener.onChangeBlueExtenderNetworkClick();
    }

    /**
     * The alert receives a click listener that forwards to onUnlinkBlueExtenderClick, but only
     * while mListener is still attached.
     */
    private void unlinkBlueExtender() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null)
                    mListener.onUnlinkBlueExtenderClick();
            }
        };

        Utils.showAlert(
                getString(R.string.MyBlueExtender_unlink),
                getString(R.string.MyBlueExtender_reset_and_unlink_instruction),
                getString(R.string.ok),
                getActivity(),
                listener, true);
    }

    /**
     * The view must be created and the fragment attached, since this uses the view fields and
     * getActivity(). The analytics event is sent on every call, including a null status. A null
     * status hides the text as INVISIBLE, keeping its layout space, and shows the retry button.
     * Any other status hides the retry button and shows a string looked up by the status's name
     * value.
     */
    public void updateStatus(WifiStatus wifiStatus) {
        BlueFirebaseEvent.eventStatusMyBlueExtender(getContext(), wifiStatus);
        if(wifiStatus != null) {
            mTvBlueExtenderStatus.setVisibility(View.VISIBLE);
            mBtnRetryReadStatus.setVisibility(View.GONE);
            mTvBlueExtenderStatus.setText(ResourceUtils.getResourceString(wifiStatus.getNameValue(), "", getActivity()));
            // Only CONFIG_OK gets the primary color on the activated background. Every other
            // status gets the plain text color on the stand-by background.
            if(wifiStatus == WifiStatus.CONFIG_OK) {
                mTvBlueExtenderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                mTvBlueExtenderStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_activated));
            } else {
                mTvBlueExtenderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                mTvBlueExtenderStatus.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_stand_by));
            }
        } else {
            mTvBlueExtenderStatus.setVisibility(View.INVISIBLE);
            mBtnRetryReadStatus.setVisibility(View.VISIBLE);
        }
    }
}
