/*
 * Runs the login screen's Facebook, Twitter, email and demo entry points, and the two social flows
 * end by sending the SDK token to the backend through ApiClientManager. Facebook goes
 * LoginManager, then a Graph "me" request for the email, then loginFacebook. Twitter goes
 * TwitterAuthClient.authorize, then requestEmail, then loginTwitter. Neither SDK flow can finish
 * unless onActivityResult forwards results to callbackManager and authClient, and onCreate must
 * create both first. The shared progress field holds the current signing-in dialog, and each
 * backend callback dismisses it before it opens the dashboard or shows an error alert.
 */
package com.cysavel.blue.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.NetworkReceiver;
import com.cysavel.blue.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLoginActivity extends AppCompatActivity {

    private static final String TAG = "MainLoginActivity";
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    /**
     * Created in onCreate and fed by onActivityResult, it carries the Facebook login result to the
     * callback registered on LoginManager.
     */
    CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private TwitterLoginButton loginButton;
    private NetworkReceiver receiver;
    /**
     * A new dialog replaces this on each signing attempt, and callbacks dismiss whatever dialog it
     * refers to when they run. It stays null until the first attempt.
     */
    private ProgressDialog progress;
    /**
     * Used twice per Twitter login: authorize starts the flow, and onActivityResult passes it the
     * result that ends the flow.
     */
    private TwitterAuthClient authClient;

    /**
     * Stores the dialog in progress so that the later backend callback can dismiss it. Both
     * Twitter email branches call it only after the email step, so no dialog covers the browser or
     * app authorization itself.
     */
    private void displaySigningProgress() {
        progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.signin_progress));
        progress.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before setContentView, so this has to come first. The
        // action bar is then hidden at once, which leaves the layout full screen.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_login);
        getWindow().setFormat(PixelFormat.UNKNOWN);

        callbackManager = CallbackManager.Factory.create();
        // Registered once per activity instance. This callback only fires because onActivityResult
        // hands results to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        BlueFirebaseEvent.eventLoginFacebookSuccess(MainLoginActivity.this);
                        // Builds the same dialog as displaySigningProgress, but inline and right
                        // at Facebook success, so it stays up through the Graph request as well as
                        // the backend call.
                        progress = new ProgressDialog(MainLoginActivity.this, R.style.AppTheme_Dark_Dialog);
                        progress.setIndeterminate(true);
                        progress.setMessage(getString(R.string.signin_progress));
                        progress.show();
                        // Both values are copied into finals here because the Graph callback runs
                        // later and only has access to effectively final locals.
                        final String token = loginResult.getAccessToken().getToken();
                        final String userId = loginResult.getAccessToken().getUserId();
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // getString throws JSONException when the response has no
                                    // email field. The catch below then dismisses the dialog and
                                    // shows the exception text, and no backend call is made.
                                    String email = object.getString("email");
                                    ApiClientManager.getInstance().loginFacebook(token, userId, email)
                                            .then(new DoneCallback<LoginUserResponse>() {
                                                @Override
                                                public void onDone(LoginUserResponse result) {
                                                    progress.dismiss();
                                                    showDashboardActivity();
                                                }
                                            }).fail(new FailCallback<ApiClientException>() {
                                        @Override
                                        public void onFail(ApiClientException result) {
                                            progress.dismiss();
                                            Utils.showErrorAlert(result.getErrorMessage(), MainLoginActivity.this);
                                        }
                                    });
                                } catch (JSONException e) {
                                    progress.dismiss();
                                    Utils.showErrorAlert(e.getMessage(), MainLoginActivity.this);
                                }
                            }
                        });

                        // Limits the Graph response to id, name and email. Only email is read, in
                        // onCompleted.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        // Returns at once, and onCompleted runs when the Graph response arrives.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        BlueFirebaseEvent.eventLoginFacebookCancelled(MainLoginActivity.this);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        BlueFirebaseEvent.eventLoginFacebookFail(MainLoginActivity.this);
                        // The null check is needed because an error can arrive before any dialog
                        // has ever been created.
                        if (progress != null)
                            progress.dismiss();

                        // For an authorization error with a cached token still present, logOut
                        // clears that token so the next attempt does not start from it.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }

                        Utils.showErrorAlert(exception.getMessage(), MainLoginActivity.this);
                    }
                });

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };

        authClient = new TwitterAuthClient();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to both SDKs. Without this step, neither the Facebook callback
        // nor the Twitter callback would ever be invoked.
        super.onActivityResult(requestCode, resultCode, data);

        // Pass Activity_Result to Facebook and Twitter callback
        callbackManager.onActivityResult(requestCode, resultCode, data);
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of the authorize call started in loginTwitter. On success it needs one
     * more round trip, for the email, before the backend login.
     */
    private Callback<TwitterSession> callback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            BlueFirebaseEvent.eventLoginTwitterSuccess(MainLoginActivity.this);
            TwitterSession session = result.data;
            final TwitterAuthToken authToken = session.getAuthToken();
            final String token = authToken.token;
            final String secret = authToken.secret;
            final String userName = session.getUserName();
            // Concatenating the long ID with an empty string gives its decimal text, so an ID of
            // 12345 becomes "12345".
            final String userId = "" + session.getUserId();

            // Both branches send the same token, secret, user name and ID to loginTwitter. They
            // differ only in the email: the one returned on success, or a fixed address on
            // failure.
            authClient.requestEmail(session, new Callback<String>() {
                @Override
                public void failure(TwitterException e) {
                    // if email not autorize, perform login with email="no@mail.com"
                    displaySigningProgress();
                    ApiClientManager.getInstance().loginTwitter(token, secret, userName,
                            userId, "no@mail.com")
                            .then(new DoneCallback<LoginUserResponse>() {
                                @Override
                                public void onDone(LoginUserResponse result) {
                                    progress.dismiss();
                                    showDashboardActivity();
                                }
                            }).fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException result) {
                            progress.dismiss();
                            Utils.showErrorAlert(result.getErrorMessage(), MainLoginActivity.this);
                        }
                    });
                }

                @Override
                public void success(Result<String> result) {
                    displaySigningProgress();
                    String email = result.data;
                    ApiClientManager.getInstance().loginTwitter(token, secret, userName,
                            userId, email)
                            .then(new DoneCallback<LoginUserResponse>() {
                                @Override
                                public void onDone(LoginUserResponse result) {
                                    progress.dismiss();
                                    showDashboardActivity();
                                }
                            }).fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException result) {
                            progress.dismiss();
                            Utils.showErrorAlert(result.getErrorMessage(), MainLoginActivity.this);
                        }
                    });
                }
            });
        }

        @Override
        public void failure(TwitterException exception) {
            BlueFirebaseEvent.eventLoginTwitterFail(MainLoginActivity.this);
            // Shows a fixed resource message rather than the exception text.
            Utils.showErrorAlert(getString(R.string.faile_auth), MainLoginActivity.this);
        }
    };

    /**
     * The View parameter lets this serve as a click handler.
     */
    public void loginTwitter(View view) {
        authClient.authorize(MainLoginActivity.this, callback);
    }


    public void loginFacebook(View view) {
        // The email permission matters because the Graph callback reads the email field.
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        // Connectivity is checked before LoginManager starts. When offline, only the
        // lost_connection alert appears and no login begins.
        if (NetworkReceiver.isOnline(BlueApplication.getAppContext()))
        {
            LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
        } else {
            Utils.showErrorAlert(getString(R.string.lost_connection), this);
        }
    }

    public void signInEmail(View view) {
        Intent intent = new Intent(MainLoginActivity.this, SignInEmailActivity.class);
        startActivity(intent);
    }


    public void starDemo(View view) {
        Intent intent = new Intent(MainLoginActivity.this, DemoActivity.class);
        startActivity(intent);
    }

    private void logUser() {
    }

    /**
     * Shared final step of both social logins. It creates user preferences before the dashboard
     * starts, so they exist by the time it opens.
     */
    private void showDashboardActivity() {
        PreferencesUtils.createUserPreferences();
        Intent intent = new Intent(MainLoginActivity.this, DashboardActivity.class);
        intent.putExtra("from", "MainLoginActivity");
        // NEW_TASK together with CLEAR_TASK wipes the back stack, so Back from the dashboard
        // cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the tracker before the activity is torn down, so it no longer receives profile
        // changes for a destroyed activity.
        profileTracker.stopTracking();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
