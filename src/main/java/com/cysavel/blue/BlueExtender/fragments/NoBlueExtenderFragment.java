/*
 * Shown when no Blue Extender is linked. One button asks the hosting activity to start linking,
 * and another opens BlueExtenderTestingActivity. The link request goes through
 * OnLinkBlueExtenderRequestListener, which the activity must implement or onAttach throws.
 */
package com.cysavel.blue.BlueExtender.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.BlueExtender.BlueExtenderTestingActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;

public class NoBlueExtenderFragment extends Fragment {

    /**
     * Non-null only between onAttach and onDetach.
     */
    private OnLinkBlueExtenderRequestListener mListener;

    public static NoBlueExtenderFragment newInstance() {
        NoBlueExtenderFragment fragment = new NoBlueExtenderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_blue_extender, container, false);

        view.findViewById(R.id.btn_connect_blue_extender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the analytics event and the request are skipped when the fragment is
                // detached, so the event is only logged for requests that are actually delivered.
                if(mListener != null) {
                    BlueFirebaseEvent.eventConnectMyBlueExtender(getContext());
                    mListener.onLinkBlueExtenderRequest();
                }
            }
        });

        view.findViewById(R.id.btn_blue_extender_testing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the testing screen from here directly, without going through mListener.
                getActivity().startActivity(new Intent(getActivity(), BlueExtenderTestingActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLinkBlueExtenderRequestListener) {
            mListener = (OnLinkBlueExtenderRequestListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLinkBlueExtenderRequestListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback the hosting activity implements to begin linking a Blue Extender. It takes no
     * arguments, so the host decides how to start.
     */
    public interface OnLinkBlueExtenderRequestListener {
        void onLinkBlueExtenderRequest();
    }
}
