/*
 * Activates a device over Bluetooth, then reports it as awake to the backend, with progress shown
 * in an indefinite snackbar. newInstance packs the serial, address, regions and country into the
 * arguments, and onCreate unpacks them to build the BlueBLEActivate. The useBluetooth override
 * starts activateBlue, which listens to the activation promise and on a true result calls
 * sendAwakeBlueRequest. That method may post the country's region and then sets the sleep state to
 * Awake. Each outcome goes to the host activity's OnActivateBlueListener and dismisses the
 * snackbar created in onCreateView.
 */
package com.cysavel.blue.blue.activate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.aws.model.Region;
import com.cysavel.blue.aws.model.SleepState;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEActivate;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.DetectionBluetoothFragment;
import com.cysavel.blue.utils.NetworkReceiver;
import com.cysavel.blue.utils.NoInternetConnexionListener;

import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

public class ActivateBlueInProgressFragment extends DetectionBluetoothFragment {
    private static final String ARG_BLUE_SERIAL = "blueSerial";
    private static final String ARG_BLUE_DEVICE_ADDRESS = "blueDeviceAddress";
    private static final String ARG_COUNTRY = "ARG_COUNTRY";
    private static final String ARG_REGIONS = "ARG_REGIONS";

    private String mBlueSerial;

    private String mAddress;

    /**
     * Set in onAttach and cleared in onDetach; the async callbacks below check it for null because
     * a promise can settle after the fragment has detached.
     */
    private OnActivateBlueListener mListener;

    private BlueBLEActivate blueBLEActivate;

    /**
     * Built in onCreateView and shown only on DISCOVER or CONNEXION progress; every end path
     * dismisses it, because an indefinite snackbar never hides on its own.
     */
    private Snackbar mSnackbar;

    private BlueCompatibilitySigfoxCountry mCountry;

    /**
     * With mCountry, this decides whether sendAwakeBlueRequest posts the region.
     */
    private ArrayList<ParcelableSigfoxRc> mAvailableRegions;


    public ActivateBlueInProgressFragment() {
        // Required empty public constructor
    }

    /**
     * Each call registers a fresh set of callbacks and starts a new discovery.
     */
    @Override
    public void useBluetooth() {
        activateBlue();
    }

    /**
     * No reaction to Bluetooth state changes here; activation starts only through useBluetooth.
     */
    @Override
    protected void bluetoothIsEnable() {
    }

    @Override
    protected void bluetoothIsDisable() {
    }

    @Override
    protected void bluetoothNotCompatible() {

    }

    /**
     * The country is wrapped in ParcelableBlueCompatibilitySigfoxCountry so it can go into the
     * Bundle; onCreate reads it back into a BlueCompatibilitySigfoxCountry field.
     */
    public static ActivateBlueInProgressFragment newInstance(String blueSerial, String deviceAddress, ArrayList<ParcelableSigfoxRc> availableRegions, BlueCompatibilitySigfoxCountry country) {
        ActivateBlueInProgressFragment fragment = new ActivateBlueInProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLUE_SERIAL, blueSerial);
        args.putString(ARG_BLUE_DEVICE_ADDRESS, deviceAddress);
        args.putParcelableArrayList(ARG_REGIONS, availableRegions);
        args.putParcelable(ARG_COUNTRY, new ParcelableBlueCompatibilitySigfoxCountry(country));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null; BlueBLEActivate is still built, and
        // sendAwakeBlueRequest then skips the region post.
        if (getArguments() != null) {
            mBlueSerial = getArguments().getString(ARG_BLUE_SERIAL);
            mAddress = getArguments().getString(ARG_BLUE_DEVICE_ADDRESS);
            mAvailableRegions = getArguments().getParcelableArrayList(ARG_REGIONS);
            mCountry = getArguments().getParcelable(ARG_COUNTRY);
        }

        // Built in onCreate so it exists before useBluetooth can run.
        blueBLEActivate = new BlueBLEActivate(getActivity(), mAvailableRegions, mCountry);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activate_blue_in_progress, container, false);
        // Anchored to the activity's content view so it covers the whole screen; the text stays
        // empty until a progress event sets it.
        mSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
        View snackView = mSnackbar.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        snackView.setBackgroundResource(R.color.colorPrimary);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes the attach fail with this exception.
        if (context instanceof OnActivateBlueListener) {
            mListener = (OnActivateBlueListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnActivateBlueListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created in onResume on the main thread, so the check runs there one
        // second (1000 ms) later; every resume posts another check.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBluetoothEnable();
            }
        }, 1000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void activateBlue() {
        // Callbacks are attached before discoverAndActivateBlue starts, so progress events from
        // the very start of discovery reach the snackbar.
        blueBLEActivate.activateBluePromise(mBlueSerial, mAddress)
                .then(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        // Only a true result goes on to the backend update; false is treated the
                        // same as a failed promise.
                        if (result) {
                            sendAwakeBlueRequest();
                        } else {
                            mSnackbar.dismiss();
                            if (mListener != null) {
                                mListener.onActivateBlueFail();
                            }
                        }

                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                mSnackbar.dismiss();
                if (mListener != null) {
                    mListener.onActivateBlueFail();
                }
            }
        }).progress(new ProgressCallback<BlueBLEProgress>() {
            @Override
            public void onProgress(BlueBLEProgress progress) {
                // DISCOVER and CONNEXION share one message; DISCOVER_FAILED reports failure, and
                // any other progress value is ignored.
                switch (progress) {
                    case DISCOVER:
                    case CONNEXION:
                        mSnackbar.setText(R.string.connecting_to_blue);
                        mSnackbar.show();
                        break;
                    case DISCOVER_FAILED:
                        if (mListener != null) {
                            mListener.onActivateBlueFail();
                        }
                        mSnackbar.dismiss();
                        break;
                }
            }
        });
        blueBLEActivate.discoverAndActivateBlue();
    }


    private void sendAwakeBlueRequest() {
        // When offline, the device has already been activated over Bluetooth, but its state is not
        // updated; the host is told there is no connection instead.
        if (NetworkReceiver.isOnline(getActivity())) {
            // The region is posted only if both values exist, the country's region is in the
            // available list, and Region.contains accepts its code; for example, a null mCountry
            // skips straight to the state update.
            if (mAvailableRegions != null && mCountry != null &&
                    mAvailableRegions.contains(mCountry.getRegion()) && Region.contains(mCountry.getRegion().getCode())) {
                // The region post is fire-and-forget: its result is only logged and does not hold
                // back the state update below.
                ApiClientManager.getInstance().postBlueRegion(
                        mBlueSerial,
                        mCountry)
                        .done(new DoneCallback<Success>() {
                            @Override
                            public void onDone(Success result) {
                                Log.d("postBlueRegion", "Posted");
                            }
                        }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException result) {
                        Log.d("postBlueRegion", "Post Failed");
                    }
                });
            }
            // The outcome of this sleep-state update alone decides whether the host hears success
            // or failure.
            BlueState blueState = new BlueState();
            blueState.setSleepState(SleepState.Awake.getNameValue());

            ApiClientManager.getInstance().updateBlueState(
                    mBlueSerial,
                    blueState)
                    .done(new DoneCallback<Success>() {
                        @Override
                        public void onDone(Success result) {
                            if (mListener != null) {
                                mListener.onActivateBlueSuccess();
                            }
                            mSnackbar.dismiss();
                        }
                    }).fail(new FailCallback<ApiClientException>() {
                @Override
                public void onFail(ApiClientException result) {
                    if (mListener != null) {
                        mListener.onActivateBlueFail();
                    }
                    mSnackbar.dismiss();
                }
            });
        } else {
            if (mListener != null) {
                mListener.noInternetConnexion();
            }
            mSnackbar.dismiss();
        }
    }

    public void stopBluetooth() {
        // cancel runs only while Bluetooth is enabled.
        if (isBluetoothEnable()) {
            blueBLEActivate.cancel();
        }
    }


    /**
     * The host also receives noInternetConnexion, inherited from NoInternetConnexionListener.
     */
    public interface OnActivateBlueListener extends NoInternetConnexionListener {
        void onActivateBlueSuccess();

        void onActivateBlueFail();
    }
}
