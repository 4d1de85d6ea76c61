/*
 * Keeps the signed-in user's session data in one shared preferences file and runs the logout flow
 * across Facebook, Zendesk push, the app's API and the login screen. Login code stores the login
 * type, user id, name or email and the device token. The getters here turn those values into a
 * display name or a Zendesk identity. A logout first sends the stored device token to Zendesk and
 * to the API, then clears the file, then opens the login activity. The token must be read before
 * the file is cleared. Separate helpers track a day-granular location expiry stamp and the last
 * Zendesk ticket update time.
 */
package com.cysavel.blue.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.login.MainLoginActivity;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.models.LoginType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.Calendar;
import java.util.Date;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Every method reads and writes the same private preferences file, "com.cysavel.blue.prefName",
 * and logout() clears the whole file, so any value kept here is lost on logout.
 */
public class UserManager {


    public static final String KEY_DEVICE_TOKEN_ID = "deviceTokenId";
    public static final String KEY_LAST_LOCATION_EXPIRATION_DATE = "lastLocationExpirationDate";
    public static final String KEY_LAST_ZENDESK_TICKET_UPDATE_DATE = "lastZendeskTicketUpdateDate";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_EMAIL = "email";

    public static final String KEY_ACCESS_KEY = "accessKey";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_AUTH_TOKEN_SECRET = "authTokenSecret";
    public static final String KEY_EXPIRATION = "expriration";
    public static final String KEY_HAS_CREDENTIAL = "hasCredential";
    public static final String KEY_PASSWORD = "password";

    public static final String KEY_SECRET_KEY = "secretKey";
    public static final String KEY_SESSION_TOKEN = "sessionToken";
    public static final String KEY_TOKEN = "token";

    /**
     * True only when the stored email equals one fixed demo address; a missing email gives null
     * and so false.
     */
    public static boolean isLoggedAsDemo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
        String email = prefs.getString(KEY_EMAIL, null);

        if (email != null && email.equals("demo.user@app.example")) {
            return true;
        }

        return false;
    }


    public static boolean isLogged(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
        // The flag defaults to false, so a fresh install and a cleared file both count as logged
        // out.
        return prefs.getBoolean(KEY_HAS_CREDENTIAL, false);
    }

    public static void logout() {

        // The login type is checked before the clear below, because clearing removes the login
        // type and the check would then always fail.
        if (isLoggedOnFacebook()) {
            if (AccessToken.getCurrentAccessToken() != null)
                LoginManager.getInstance().logOut();
        }

        // commit() writes synchronously, so the login screen started right after this call sees an
        // empty file.
        BlueApplication.getAppContext().getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE).edit()
                .clear()
                .commit();



    }

    public static void logout(final Context context, boolean skipConfirmation) {

        final Intent intent = new Intent(context, MainLoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current back stack, so Back from the login screen
        // cannot return into the signed-in activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (!isLoggedAsDemo(context)) {
            // Skipping confirmation logs out at once and does not unregister the device token,
            // neither with Zendesk nor with the API.
            if (skipConfirmation) {
                logout();
                context.startActivity(intent);
            } else {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; any other button leaves the user logged
                        // in and dismisses nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The progress dialog stays up until the API call settles, and
                                // each branch below dismisses it before leaving.
                                final ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.logout_in_progress), true);
                                if (getCurrentDeviceTokenIdentifier(context) != null) {
                                    // Zendesk push unregistration is fire-and-forget: its result
                                    // is only logged, and the flow does not wait for it before the
                                    // API call.
                                    ZendeskConfig.INSTANCE.disablePush(getCurrentDeviceTokenIdentifier(context), new ZendeskCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d("Zendesk\u00a0Push\u00a0Identifier", "Unregister Success");
                                        }

                                        @Override
                                        public void onError(ErrorResponse errorResponse) {

                                        }
                                    });

                                    // The token is read here, before logout() clears it; success
                                    // and failure both finish the logout, so an API error never
                                    // keeps the user signed in.
                                    ApiClientManager.getInstance().deleteMobileDevice(UserManager.getCurrentDeviceTokenIdentifier(context))
                                    .done(new DoneCallback<Success>() {
                                        @Override
                                        public void onDone(Success success) {
                                            Log.d("Logout - Delete token", "Delete token succes");
                                            UserManager.logout();
                                            progressDialog.dismiss();
                                            context.startActivity(intent);
                                        }
                                    })
                                    .fail(new FailCallback<ApiClientException>() {
                                        @Override
                                        public void onFail(ApiClientException o) {
                                            Log.d("Logout - Delete token", "Delete token failed");
                                            UserManager.logout();
                                            progressDialog.dismiss();
                                            context.startActivity(intent);
                                        }
                                    });
                                } else {
                                    // No device token registered: log out locally
                                    UserManager.logout();
                                    progressDialog.dismiss();
                                    context.startActivity(intent);
                                }
                                break;

                        }
                    }
                };
                // The context is cast to Activity here, so this path needs an Activity context and
                // throws ClassCastException for any other kind.
                Utils.showQuestion(context.getString(R.string.logout_confirm_title), context.getString(R.string.logout_confirm_message), (Activity) context, onClickListener);
            }
        } else {

            // The demo account gets no confirmation, no progress dialog and no Zendesk push
            // unregistration, but it still deletes the device from the API before clearing.
            if (getCurrentDeviceTokenIdentifier(context) != null) {
                ApiClientManager.getInstance().deleteMobileDevice(UserManager.getCurrentDeviceTokenIdentifier(context))
                        .done(new DoneCallback<Success>() {
                            @Override
                            public void onDone(Success success) {
                                Log.d("Logout - Delete token", "Delete token succes");
                                UserManager.logout();
                                context.startActivity(intent);
                            }
                        })
                        .fail(new FailCallback<ApiClientException>() {
                            @Override
                            public void onFail(ApiClientException o) {
                                Log.d("Logout - Delete token", "Delete token failed");
                                UserManager.logout();
                                context.startActivity(intent);
                            }
                        });
            } else {
                logout();
                context.startActivity(intent);
            }
        }


    }

    public static void logout(final Context context) {

        logout(context, false);

    }

    /**
     * Builds the Zendesk JWT identity from the login type: the user id for Twitter and Facebook,
     * the email for email logins, and the placeholder "unknow" when no login type is stored or a
     * value is missing.
     */
    public static Identity getCurrentZendeskUser(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);

        String loginTypeString = prefs.getString(KEY_LOGIN_TYPE, null);
        String identity = "unknow";

        if (loginTypeString != null) {
            // valueOf throws IllegalArgumentException if the stored text is not the exact name of
            // a LoginType constant.
            LoginType loginType = LoginType.valueOf(loginTypeString);
            switch (loginType) {

                case TWITTER:
                    identity = prefs.getString(KEY_USER_ID, "unknow");
                    break;
                case FACEBOOK:
                    identity = prefs.getString(KEY_USER_ID, "unknow");
                    break;
                case EMAIL:
                    identity = prefs.getString(KEY_EMAIL, "unknow");
                    break;
                default:
                    identity = "unknow";
                    break;
            }
        }

        return new JwtIdentity(identity);
    }

    public static String getCurrentUserId(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
        return prefs.getString(KEY_USER_ID, "Unknow User");

    }


    /**
     * Returns a human-readable label for support. A stored name wins; otherwise the user id is
     * wrapped in parentheses. For example, a Facebook user with no name and id 42 gives "(42)",
     * and with neither value gives "(Unknow Facebook (Android))". With no login type stored, the
     * result is "unknow".
     */
    public static String getCurrentUserInformation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);

        String name = "unknow";
        String loginTypeString = prefs.getString(KEY_LOGIN_TYPE, null);

        if (loginTypeString != null) {
            LoginType loginType = LoginType.valueOf(loginTypeString);
            switch (loginType) {

                case TWITTER:
                    // Twitter reads KEY_USERNAME ("userName") while Facebook below reads
                    // KEY_USER_NAME ("user_name"); these are different keys, so each login path
                    // must write its own.
                    name = prefs.getString(KEY_USERNAME, null);
                    if (name == null) {
                        name = "(" + prefs.getString(KEY_USER_ID, "Unknow Twitter (Android)") + ")";
                    }
                    break;
                case FACEBOOK:
                     name = prefs.getString(KEY_USER_NAME, null);
                    if (name == null) {
                        name = "(" + prefs.getString(KEY_USER_ID, "Unknow Facebook (Android)") + ")";
                    }
                    break;
                case EMAIL:
                    name = prefs.getString(KEY_EMAIL, null);
                    if (name == null) {
                        name = "(" + prefs.getString(KEY_USER_ID, "Unknow User (Android)") + ")";
                    }
                    break;
                default:
                    name = "unknow";
                    break;
            }
        }

        return name;
    }

    /**
     * Returns null both for a null context and when no token was stored; the logout flow uses that
     * null to skip device deletion.
     */
    public static String getCurrentDeviceTokenIdentifier(Context context) {

        String ret = null;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            ret = prefs.getString(KEY_DEVICE_TOKEN_ID, null);

        }

        return ret;
    }

    public static void setCurrentDeviceTokenIdentifier(Context context, String deviceTokenIdentifier) {

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Passing null here removes the key, as Editor.putString documents, so a later read
            // returns null.
            editor.putString(KEY_DEVICE_TOKEN_ID, deviceTokenIdentifier);
            editor.commit();
        }

    }

    /**
     * A missing stamp reads as 0 and is passed to DateUtils as is, so a caller gets whatever date
     * DateUtils makes from 0 rather than null; only a null context gives null.
     */
    public static Date getLastZendeskTicketUpdateDate(Context context) {

        Date ret = null;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            ret = DateUtils.convertLongToDate(prefs.getLong(KEY_LAST_ZENDESK_TICKET_UPDATE_DATE, 0));

        }

        return ret;
    }

    public static void setLastZendeskTicketUpdateDate(Context context, Date lastZendeskTicketUpdateDate) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(KEY_LAST_ZENDESK_TICKET_UPDATE_DATE, DateUtils.convertDateToLong(lastZendeskTicketUpdateDate));
            editor.commit();
        }
    }

    /**
     * Compares calendar days, not instants. A stamp from 23:50 on one day is expired at 00:10 the
     * next day but not at any later time on the same day.
     */
    public static boolean isLastLocationDateExpired(final Context context) {
        boolean isTimeExpired = false;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            long timePrefs = prefs.getLong(KEY_LAST_LOCATION_EXPIRATION_DATE, 0);

            // A zero stamp, whether never written, reset, or lost on logout, always counts as
            // expired, so the first check after any of these reports expiry.
            if(timePrefs == 0){
                return true;
            }
            try {
                Date nowWithoutTime = DateUtils.removeTime(Calendar.getInstance().getTime());
                Date lastLocationExpirationDateWithoutTime = DateUtils.removeTime(DateUtils.convertLongToDate(timePrefs));
                if (nowWithoutTime.after(lastLocationExpirationDateWithoutTime)) {
                    isTimeExpired = true;
                }
            } catch (Exception ex) {
            }
        }

        // A null context also reaches here and yields false.
        return isTimeExpired;
    }

    public static void updateLastLocationExpirationDate(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the current instant; isLastLocationDateExpired later strips the time, so it
            // stays unexpired for the rest of today.
            editor.putLong(KEY_LAST_LOCATION_EXPIRATION_DATE, DateUtils.convertDateToLong(Calendar.getInstance().getTime()));

            editor.commit();
        }
    }

    public static void resetLastLocationExpirationDate(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Zero is the sentinel that makes the next isLastLocationDateExpired call return true.
            editor.putLong(KEY_LAST_LOCATION_EXPIRATION_DATE, 0);

            editor.commit();
        }
    }

    /**
     * Uses the application context, so the no-argument logout() can call it without a caller
     * context; unknown login-type text makes valueOf throw.
     */
    private static boolean isLoggedOnFacebook() {

        boolean result = false;
        Context context = BlueApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);

        String loginTypeString = prefs.getString(KEY_LOGIN_TYPE, null);

        if (loginTypeString != null) {
            LoginType loginType = LoginType.valueOf(loginTypeString);
            switch (loginType) {
                case FACEBOOK:
                    result = true;
                    break;
            }

        }

        return result;
    }

}
