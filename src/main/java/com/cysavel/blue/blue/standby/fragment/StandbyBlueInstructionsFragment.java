/*
 * Runs the instructions screen that puts one device into sleep mode over BLE and then records the
 * asleep state through the API client. A standby click shows a progress dialog, attaches handlers
 * to the sleep-mode promise and starts discovery. BLE success leads to sendStandByBlueRequest, and
 * the outcomes end in sleepBlueFinished, which dismisses the dialog and reports true or false to
 * the host on the UI thread. The host activity must implement OnStandbyBlueInteractionsListener,
 * and it can stop the BLE task from outside through cancelBLE.
 */
package com.cysavel.blue.blue.standby.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.SleepState;
import com.cysavel.blue.blue.standby.listener.OnStandbyBlueInteractionsListener;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLESleepMode;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.NetworkReceiver;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

public class StandbyBlueInstructionsFragment extends Fragment {

    private static final String ARG_BLUE_SERIAL = "blueSerial";
    private static final String ARG_BLUE_DEVICE_ADDRESS = "blueDeviceAddress";

    /**
     * Read from the arguments in onCreate; these stay null if the fragment was built without
     * newInstance.
     */
    private String mBlueSerial;
    private String mAddress;
    private ProgressDialog mProgressDialog;

    /**
     * Set in onAttach and cleared in onDetach, so a result that arrives after detachment is not
     * delivered.
     */
    private OnStandbyBlueInteractionsListener mListener;

    /**
     * Created on the first standby click and reused by later clicks on the same fragment instance;
     * until then it is null, which makes cancelBLE and onCancelClick do nothing to BLE.
     */
    private BlueBLESleepMode blueBLESleepMode;

    public StandbyBlueInstructionsFragment() {
    }

    /**
     * Stores serial and address in the arguments bundle, which the framework keeps when it
     * recreates the fragment, unlike constructor parameters.
     */
    public static StandbyBlueInstructionsFragment newInstance(String serial, String address) {
        StandbyBlueInstructionsFragment fragment = new StandbyBlueInstructionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLUE_SERIAL, serial);
        args.putString(ARG_BLUE_DEVICE_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBlueSerial = getArguments().getString(ARG_BLUE_SERIAL);
            mAddress = getArguments().getString(ARG_BLUE_DEVICE_ADDRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_standby_blue_instructions, container, false);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        rootView.findViewById(R.id.btn_standby).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStandbyClick(v);
            }
        });
        return rootView;
    }

    private void onStandbyClick(View v) {
        BlueFirebaseEvent.eventStandByBlueBlueStandByClick(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.connecting_to_blue));
        // An indeterminate horizontal bar with both number and percent formats set to null shows
        // no progress text, only the message.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressNumberFormat(null);
        mProgressDialog.setProgressPercentFormat(null);
        // Touches outside the dialog cannot dismiss it; a cancel, such as from the back key, stops
        // the BLE task through cancelBLE.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelBLE();
            }
        });
        mProgressDialog.show();

        if (blueBLESleepMode == null) {
            blueBLESleepMode = new BlueBLESleepMode(getActivity());
        }
        // The done, fail and progress handlers are all attached here, before
        // discoverAndPutBlueInSleepMode is called at the end of this method.
        blueBLESleepMode.putBlueInSleepModePromise(mBlueSerial, mAddress)
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean blueConnect) {
                        // BLE success does not end the flow; the screen the host shows depends on
                        // the cloud update that follows.
                        sendStandByBlueRequest();
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception exception) {
                sleepBlueFinished(false);
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress message) {
                // Progress values other than these two are ignored.
                switch (message) {
                    case SLEEP_MODE_IN_PROGRESS:
                        if (mProgressDialog != null) {
                            mProgressDialog.setMessage(getString(R.string.blue_stand_by_in_progress));
                        }
                        break;
                    case DISCOVER_FAILED:
                        // The sleep task leaves its promise pending when the scan finds nothing.
                        sleepBlueFinished(false);
                        break;
                }
            }
        });
        blueBLESleepMode.discoverAndPutBlueInSleepMode();
    }

    /**
     * runOnUiThread runs the block at once on the UI thread or posts it there from any other
     * thread, so dialog and listener work stays on the UI thread. If the fragment has no activity,
     * the result is dropped. For example, false from a BLE failure dismisses the dialog, and the
     * host then switches to its failure screen.
     */
    private void sleepBlueFinished(final boolean result) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onStandbyBlueFinished(result);
                }
            }
        });
    }

    /**
     * Cancels any BLE task and closes the whole activity without reporting a result to the
     * listener.
     */
    private void onCancelClick(View v) {
        if (blueBLESleepMode != null) {
            blueBLESleepMode.cancel();
        }
        getActivity().finish();
    }

    private void sendStandByBlueRequest() {
        // With no activity or no network the API is never called, and failure is reported at once.
        if (getActivity() != null && NetworkReceiver.isOnline(getActivity())) {
            // Only the sleep state is set on a new BlueState, which is sent for this serial.
            BlueState newState = new BlueState();
            newState.setSleepState(SleepState.Asleep.getNameValue());
            ApiClientManager.getInstance().updateBlueState(mBlueSerial, newState)
                    .done(new DoneCallback<Success>() {
                        @Override
                        public void onDone(Success success) {
                            sleepBlueFinished(true);
                        }
                    }).fail(new FailCallback<ApiClientException>() {
                @Override
                public void onFail(ApiClientException exception) {
                    sleepBlueFinished(false);
                }
            });
        } else {
            sleepBlueFinished(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener, so
        // later callbacks can rely on having one.
        if (context instanceof OnStandbyBlueInteractionsListener) {
            mListener = (OnStandbyBlueInteractionsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBlueInstructionsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called by the host on back press and on failure; it has no effect before the first standby
     * click.
     */
    public void cancelBLE() {
        if (blueBLESleepMode != null) {
            blueBLESleepMode.cancel();
        }
    }
}
