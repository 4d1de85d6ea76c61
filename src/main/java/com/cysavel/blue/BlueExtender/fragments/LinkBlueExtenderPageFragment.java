/*
 * Base of the extender link pages. A subclass names its layout through getLayoutId, onCreateView
 * inflates it and routes the retry, cancel and finish buttons to onClick, and onClick turns each
 * into the matching LinkBlueExtenderListener call on the host. The listener is set in onAttach and
 * cleared in onDetach, so clicks reach the host only while the page is attached.
 */
package com.cysavel.blue.BlueExtender.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.BlueExtender.listener.LinkBlueExtenderListener;
import com.cysavel.blue.R;

/**
 * A page of the extender's link flow. Its layout's retry, cancel and finish buttons, those it has,
 * hand on to the host activity, which must implement LinkBlueExtenderListener.
 */
public abstract class LinkBlueExtenderPageFragment extends Fragment implements View.OnClickListener {

    protected LinkBlueExtenderListener mListener;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // A layout may hold any subset of the three buttons. findViewById returns null for the
        // absent ones, and those are skipped.
        for (int id : new int[]{R.id.btn_retry_link_blue_extender, R.id.btn_cancel_link_blue_extender, R.id.btn_finish_link_blue_extender}) {
            View button = view.findViewById(id);
            if (button != null)
                button.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null)
            return;
        if (v.getId() == R.id.btn_retry_link_blue_extender)
            mListener.onRetryLinkBlueExtender();
        else if (v.getId() == R.id.btn_cancel_link_blue_extender)
            mListener.onCancelLinkBlueExtender();
        else if (v.getId() == R.id.btn_finish_link_blue_extender)
            mListener.onFinishLinkBlueExtender();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LinkBlueExtenderListener) {
            mListener = (LinkBlueExtenderListener) context;
        } else {
            // Attaching to a host that lacks the listener fails at once rather than on the first
            // click.
            throw new RuntimeException(context.toString()
                    + " must implement LinkBlueExtenderListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
