/*
 * Runs a BLE search for the device whose serial is passed in, while a looping raw video plays on a
 * SurfaceView, and reports the outcome to the host activity through OnAwakeBlueListener.
 * newInstance stores the serial in the arguments, onCreate reads it back and builds the
 * BlueBLEDiscover, and onCreateView sets up the video surface. When the useBluetooth override
 * runs, it waits one second and then calls discoverBlue. That method attaches done, fail and
 * progress callbacks to the discovery promise and then starts the scan. A DISCOVER progress shows
 * an indefinite snackbar with a skip action, and the done and fail callbacks dismiss it. The
 * MediaPlayer is created when the surface exists, paused in onPause and released in onStop.
 */
package com.cysavel.blue.blue.awake.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEDiscover;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.utils.DetectionBluetoothFragment;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

/**
 * Activating the blue Or waiting the blue to be activated
 * <p>
 * This class allows the blue to be activated with BLE scanning!
 */
public class AwakeBlueFragment extends DetectionBluetoothFragment {
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_BLUE_SERIAL = "blueSerial";
    private static final String TAG = "AwakeBlueFragment";
    private BlueBLEDiscover blueBLEDiscover;
    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null before calling
     * it.
     */
    private OnAwakeBlueListener mListener;
    private String mBlueSerial;
    /**
     * Null until the surface is created, and set back to null in onStop after release, so
     * lifecycle methods touch it only while it is non-null.
     */
    private MediaPlayer mp = null;
    private SurfaceView mSurfaceView = null;
    private SurfaceHolder holder;
    private View rootView;
    /**
     * Assigned only when discovery reports DISCOVER progress.
     */
    private Snackbar mSnackBar;

    public AwakeBlueFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the serial in the arguments bundle rather than a constructor parameter, so the fragment
     * framework keeps it when it re-creates the fragment.
     */
    public static AwakeBlueFragment newInstance(String blueSerial) {

        AwakeBlueFragment fragment = new AwakeBlueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLUE_SERIAL, blueSerial);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, so mBlueSerial stays null
        // and is passed to discovery as it is.
        if (getArguments() != null) {
            mBlueSerial = getArguments().getString(ARG_BLUE_SERIAL);
        }

        // onAttach has already run by this point, so getActivity returns the host.
        blueBLEDiscover = new BlueBLEDiscover(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_awake_blue, container, false);

        mSurfaceView = (SurfaceView) rootView.findViewById(R.id.surface);
        // The surface must be found first, because enableVideo registers its callback on this
        // view's holder.
        enableVideo();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the awake, sleeping and skip events.
        if (context instanceof OnAwakeBlueListener) {
            mListener = (OnAwakeBlueListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAwakeBlueListener");
        }
    }

    @Override
    protected void bluetoothNotCompatible() {

    }

    @Override
    protected void bluetoothIsDisable() {
    }

    @Override
    protected void bluetoothIsEnable() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This resumes playback paused in onPause; after onStop mp is null, so nothing plays until
        // the surface is created again.
        if (mp != null) {
            mp.start();
        }
        checkBluetoothEnable();


    }

    @Override
    public void onPause() {
        super.onPause();
        if (mp != null) {
            try {
                // isPlaying throws IllegalStateException in some player states, so the exception
                // is swallowed and pausing never breaks onPause.
                if (mp.isPlaying()) {
                    mp.pause();
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStop() {
        try {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                // Clearing the reference stops onResume and onPause from using a released player.
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void useBluetooth() {

        // Waits 1000 ms before scanning; the Handler posts to the looper of the thread that calls
        // useBluetooth.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                discoverBlue();

            }
        }, 1000);

    }

    private void discoverBlue() {

        // A scan that is already running is left alone, so repeated useBluetooth calls do not
        // start a second one.
        if (!blueBLEDiscover.isScanning()) {
            // The callbacks are attached before discoverDevice below starts the scan, so they see
            // its progress as it is reported.
            blueBLEDiscover.discoverDevicePromise(mBlueSerial)
                    .then(new DoneCallback<BlueBLEManager.BLEResult>() {
                        @Override
                        public void onDone(BlueBLEManager.BLEResult bleResult) {
                            mSnackBar.dismiss();
                            if (mListener != null) {
                                // Passes the MAC address of the device that was found.
                                mListener.onBlueAwaken(bleResult.getDevice().getAddress());
                            }

                        }
                    })
                    .fail(new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception e) {
                            mSnackBar.dismiss();
                            if (mListener != null) {
                                // Any failure of the promise is reported as the device still
                                // sleeping.
                                mListener.onBlueSleeping();
                            }
                        }
                    })
                    .progress(new ProgressCallback<BlueBLEProgress>() {
                        @Override
                        public void onProgress(BlueBLEProgress progress) {

                            switch (progress) {
                                // DISCOVER is the only progress value handled; all other values
                                // are ignored.
                                case DISCOVER:
                                    mSnackBar = Snackbar
                                            .make(rootView, R.string.looking_for_blue, Snackbar.LENGTH_INDEFINITE);
                                    View sbView = mSnackBar.getView();
                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                    // Recolours the snackbar text and background with the app's
                                    // theme colours.
                                    textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                                    sbView.setBackgroundResource(R.color.colorPrimary);
                                    mSnackBar.setActionTextColor(getResources().getColor(R.color.textColorPrimary));
                                    mSnackBar.setAction(R.string.skip, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Skip stops the scan and lets the host carry on
                                            // without activation.
                                            if (blueBLEDiscover != null) {
                                                blueBLEDiscover.stopDiscover();
                                            }
                                            if (mListener != null) {
                                                mListener.onSkipActivation();
                                            }
                                        }
                                    });

                                    mSnackBar.show();
                                    break;
                            }

                        }
                    });


            // The timeout type is set just before discoverDevice starts the scan.
            blueBLEDiscover.setDiscoverTimeoutType(BlueBLEDiscover.SLOW_DISCOVER_TIMEOUT);
            blueBLEDiscover.discoverDevice();
        }

    }

    private void enableVideo() {
        mSurfaceView.setVisibility(View.VISIBLE);

        holder = mSurfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Builds an android.resource URI from the package name and the raw resource id.
                Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.riiot_workout_night_all);
                try {

                    mp = new MediaPlayer();
                    mp.setDataSource(getActivity(), video);
                    // prepare is synchronous, so it blocks this callback, which runs on the UI
                    // thread, until the video is ready.
                    mp.prepare();
                    mp.setLooping(true);
                    // Uses the fragment's holder field, which belongs to the same surface as the
                    // callback's parameter.
                    mp.setDisplay(AwakeBlueFragment.this.holder);
                    mp.start();

                } catch (
                        Exception e
                        ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }
        });
    }

    public void stopBluetooth() {
        // Stops the scan only when the inherited check reports Bluetooth as enabled.
        if (isBluetoothEnable()) {
            blueBLEDiscover.stopDiscover();
        }
    }

    /**
     * Listener for blue awakening
     */
    public interface OnAwakeBlueListener {
        void onBlueAwaken(String address);

        void onBlueSleeping();

        void onSkipActivation();
    }


}
