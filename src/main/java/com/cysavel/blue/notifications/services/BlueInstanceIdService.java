/*
 * Sends this install's push token, with its platform and project number, to the backend, but only
 * while a user is logged in. BlueMessagingService starts the service with the token as an extra.
 * onStartCommand saves that token in mNewToken and runs onTokenRefresh. onTokenRefresh uses the
 * saved token, or asks FirebaseInstanceId when none came with the intent. When the backend accepts
 * the token, it is stored through UserManager, and a failed request is only logged.
 */
package com.cysavel.blue.notifications.services;

import android.content.Intent;
import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.MobileDevice;
import com.cysavel.blue.model.MobileDevicePlatformApplicationToken;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.UserManager;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueInstanceIdService extends FirebaseInstanceIdService {

    public static String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER" ;
    /** The new token, as Firebase hands it to BlueMessagingService.onNewToken. */
    public static final String EXTRA_TOKEN = "token";

    /**
     * Set on each start from the EXTRA_TOKEN extra, or null when the intent is null or lacks it.
     * onTokenRefresh reads it in preference to the token Firebase reports.
     */
    private String mNewToken;

    /**
     * Started by BlueMessagingService with a new token: Firebase no longer calls onTokenRefresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mNewToken = intent != null ? intent.getStringExtra(EXTRA_TOKEN) : null;
        onTokenRefresh();
        // The call uses startId, so it stops the service only if no newer start request has
        // arrived. START_NOT_STICKY keeps a killed service from being restarted with a null
        // intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // With no token in the intent, this falls back to Firebase's current token. That token can
        // itself be null if none has been issued yet.
        String refreshedToken = mNewToken != null ? mNewToken : FirebaseInstanceId.getInstance().getToken();
        Log.d("BlueInstanceIdService", "new token: "+refreshedToken);
        // With no user logged in, the token is only logged: nothing is sent or stored.
        if(UserManager.isLogged( getApplicationContext() )) {
            // This object alone is passed to the API call, carrying the token, the fixed platform
            // label "GCM" and PROJECT_NUMBER.
            MobileDevicePlatformApplicationToken mobileDevicePlatformApplicationToken = new MobileDevicePlatformApplicationToken() ;
            mobileDevicePlatformApplicationToken.setToken(refreshedToken) ;
            mobileDevicePlatformApplicationToken.setPlatformApplication( "GCM") ;
            mobileDevicePlatformApplicationToken.setProjectNumber( PROJECT_NUMBER ) ;
            MobileDevice mobileDevice = new MobileDevice() ;
            mobileDevice.setPlatformApplicationToken( mobileDevicePlatformApplicationToken ) ;
            mobileDevice.setBrand( LocaleUtils.getBrandingName() ) ;
            mobileDevice.setOsName( LocaleUtils.getSystemName() ) ;
            mobileDevice.setOsVersion( LocaleUtils.getSystemVersion() ) ;
            mobileDevice.setModel( LocaleUtils.getModelName() ) ;
            mobileDevice.setAppVersion( LocaleUtils.getAppVersion() ) ;
            mobileDevice.setOsTimeShift( LocaleUtils.getTimeZoneInMinutes() ) ;
            mobileDevice.setOsLang( LocaleUtils.getLanguageCode() ) ;
            mobileDevice.setOsRegion( LocaleUtils.getCountryCode() ) ;
            // The request is asynchronous and nothing here retries it. A registered token is kept
            // so that logout can delete it; a failure is only logged.
            ApiClientManager.getInstance().mobileDevice( mobileDevicePlatformApplicationToken )
                    .then(new DoneCallback<Success>() {
                        @Override
                        public void onDone(Success result) {
                            Log.d("BlueInstanceIdService", "Registered token: "+refreshedToken);
                            UserManager.setCurrentDeviceTokenIdentifier(getApplicationContext(), refreshedToken);
                        }
                    }).fail(new FailCallback<ApiClientException>() {
                @Override
                public void onFail(ApiClientException result) {
                    Log.d("BlueInstanceIdService", "FAIL registering token: "+result.getMessage());
                }
            }) ;
        }
    }

}
