/*
 * Wraps each request of the generated BlueAPIClient in a jdeferred Promise and runs the network
 * call on a new Thread, so callers get a promise back at once and never wait on I/O. Two clients
 * are kept. client is unsigned and serves login, register and the password-reset mail.
 * SecuredClient is rebuilt by each successful login path around a BlueCredentialProvider made from
 * the temporary keys the server returned. Every call that uses SecuredClient first goes through
 * shouldRefreshCredential, which checks the cached keys' expiration and, when they are missing,
 * stale or unreadable, replays the email, Facebook or Twitter sign-in saved in the
 * "com.cysavel.blue.prefName" preferences. The single instance holds the shared state
 * (credentials, loginType, the provider and SecuredClient); login threads write it and request
 * threads read it.
 */
package com.cysavel.blue.aws;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.crashlytics.android.Crashlytics;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BlueAPIClient;
import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.AWSCredentials;
import com.cysavel.blue.aws.model.BluePlan;
import com.cysavel.blue.aws.model.BlueUserActionType;
import com.cysavel.blue.aws.model.GuidanceMode;
import com.cysavel.blue.aws.model.ResultType;
import com.cysavel.blue.aws.model.WindowTime;
import com.cysavel.blue.model.BlueCompatibility;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueFlashSettingsV1;
import com.cysavel.blue.model.BlueFlashSettingsV2;
import com.cysavel.blue.model.BlueGeoloc;
import com.cysavel.blue.model.BlueLocation;
import com.cysavel.blue.model.BlueMeasure;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.BlueSensorCalibrationValidation;
import com.cysavel.blue.model.BlueSensorData;
import com.cysavel.blue.model.BlueServicePlanChange;
import com.cysavel.blue.model.BlueSigfoxRc;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.BlueUserAction;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.model.CalibrationProduct;
import com.cysavel.blue.model.CalibrationProductList;
import com.cysavel.blue.model.FacebookUser;
import com.cysavel.blue.model.GetBluesResult;
import com.cysavel.blue.model.GetSwimmingPoolBlueMeasuresResult;
import com.cysavel.blue.model.GetSwimmingPoolBluesResult;
import com.cysavel.blue.model.GetSwimmingPoolFeedResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceHistoryResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceResult;
import com.cysavel.blue.model.GetSwimmingPoolLastMeasurementsResult;
import com.cysavel.blue.model.GetSwimmingPoolMeasuresResult;
import com.cysavel.blue.model.GetSwimmingPoolVpcSharingResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherForecastResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherResult;
import com.cysavel.blue.model.GetSwimmingPoolsResult;
import com.cysavel.blue.model.GetUserInfoResult;
import com.cysavel.blue.model.GetUserSubscriptionResult;
import com.cysavel.blue.model.InviteToken;
import com.cysavel.blue.model.InviteTokenCreationRequest;
import com.cysavel.blue.model.InviteTokenJoinResult;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.model.LoginUserResponseCredentials;
import com.cysavel.blue.model.MobileDevice;
import com.cysavel.blue.model.MobileDevicePlatformApplicationToken;
import com.cysavel.blue.model.Organization;
import com.cysavel.blue.model.PostAndroidReceiptRequest;
import com.cysavel.blue.model.PostBlueFlashSettingsRequest;
import com.cysavel.blue.model.RegisterUserResponse;
import com.cysavel.blue.model.RegisterUserResponseCredentials;
import com.cysavel.blue.model.ResetPwdMailRequest;
import com.cysavel.blue.model.SaveStripMeasureRequest;
import com.cysavel.blue.model.StartGuidanceRequest;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.model.SwimmingPoolDevice;
import com.cysavel.blue.model.SwimmingPoolGuidanceHistoryItem;
import com.cysavel.blue.model.SwimmingPoolStatus;
import com.cysavel.blue.model.SwimmingPoolVpcSharingModificationRequest;
import com.cysavel.blue.model.TaskInfo;
import com.cysavel.blue.model.TwitterUser;
import com.cysavel.blue.model.User;
import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.model.UserSwimmingPool;
import com.cysavel.blue.models.LoginType;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.NetworkReceiver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Singleton implementing BlueAPIResources. Each request method returns a Promise whose Double
 * progress type is never notified here. The promise's done and fail callbacks run on whatever
 * thread settles it, usually a worker Thread started by this class, so callers that touch views
 * must switch to the main thread themselves.
 */
public class ApiClientManager implements BlueAPIResources {


    /**
     * Created eagerly when the class loads, so getInstance never returns null and the private
     * constructor runs once per class loader.
     */
    private static ApiClientManager instance = new ApiClientManager();

    /**
     * Unsigned factory. The client built from it is final and is used only for the calls that run
     * before any keys exist: the four sign-in methods and requestResetPwdMail.
     */
    private BlueApiClientFactory factory;
    /**
     * Replaced, not reconfigured, by each successful login path with a factory bound to the newest
     * blueCredentialProvider; it is only read to build SecuredClient.
     */
    private BlueApiClientFactory securedFactory;
    /**
     * Which sign-in to replay when keys expire. Each login method sets it before its request is
     * sent, after the offline check, so a login that fails on the server still changes it.
     * shouldRefreshCredential restores it from the "loginType" preference while it is null, e.g.
     * after a process restart.
     */
    private LoginType loginType;

    /**
     * Null until one of the login or register requests succeeds. refeshCredential dereferences it,
     * so that method may only be called after one of them has completed.
     */
    private AWSCredentialsProvider blueCredentialProvider;

    /**
     * Last temporary keys from the server, or whatever setCredential supplied.
     * shouldRefreshCredential parses its ISO 8601 expiration and compares it with the current
     * time. Null counts as expired, so the first signed request after start replays the stored
     * login unless setCredential ran first. Volatile so request threads see the value a login
     * thread wrote.
     */
    public volatile com.cysavel.blue.aws.model.AWSCredentials credentials;
    /**
     * Built once from the unsigned factory and never replaced; holds no keys.
     */
    public final BlueAPIClient client;
    /**
     * Client signed through blueCredentialProvider. A login thread reassigns it while other worker
     * threads may be reading it, hence volatile. Each request reads it only when its thread runs,
     * so a request started after a re-login uses the new keys.
     */
    private volatile BlueAPIClient SecuredClient;

    /**
     * Builds both clients at class load. blueCredentialProvider is still null here, so the first
     * SecuredClient comes from a factory handed a null provider. The first successful login,
     * register or social login replaces it.
     */
    private ApiClientManager() {
        factory = new BlueApiClientFactory();
        credentials = null;
        securedFactory =
                (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
        client = factory.build(BlueAPIClient.class);
        SecuredClient = securedFactory.build(BlueAPIClient.class);
    }

    /**
     * Returns the one shared instance; all callers see the same credentials, login type and
     * clients through it.
     */
    public synchronized static ApiClientManager getInstance() {
        return instance;
    }


    /**
     * Only sets the cached keys; SecuredClient and blueCredentialProvider stay as they are. The
     * effect is on the expiry check: keys whose expiration is still ahead let the next signed
     * request skip the re-login, and that request then goes through whichever SecuredClient was
     * last built.
     */
    public void setCredential(com.cysavel.blue.aws.model.AWSCredentials credentials) {
        this.credentials = credentials;

    }

    /**
     * Delegates to the provider built by the last login path. It throws NullPointerException if
     * called before any of those paths succeeded, because the field starts null.
     */
    public void refeshCredential() {
        blueCredentialProvider.refresh();
    }


    /**
     * Tags later crash reports with the user. Every caller in this class passes the email as both
     * the email and the name, and the server's identity id as the identifier.
     */
    private void logUser(String id, String email, String name) {

     /* Use Crashlytics to log User Identifier*/
        Crashlytics.setUserIdentifier(id);
        Crashlytics.setUserEmail(email);
        Crashlytics.setUserName(name);
    }

    /**
     * Email login. When offline it rejects on the calling thread, so the returned promise is
     * already failed and loginType is untouched. Otherwise a worker thread posts the credentials
     * through the unsigned client. On success it builds a provider from the returned keys,
     * rebuilds SecuredClient, saves keys and sign-in data to preferences and caches credentials,
     * all before resolving. refreshByEmailPassword reuses this method to renew expired keys.
     */
    @Override
    public Promise<LoginUserResponse, ApiClientException, Double> login(final String email, final String password) {
        final Deferred<LoginUserResponse, ApiClientException, Double> deferred = new
                DeferredObject<LoginUserResponse, ApiClientException, Double>();

        Promise<LoginUserResponse, ApiClientException, Double> promise = deferred.promise();

        if (!NetworkReceiver.isOnline(BlueApplication.getAppContext())) {
            deferred.reject(new ApiClientException(BlueApplication.getAppContext().getString(R.string.lost_connection)));
        } else {
            // Set before the request runs, so a later server failure still leaves EMAIL here. The
            // next shouldRefreshCredential then replays an email login with whatever email and
            // password were last stored, not the ones just tried.
            loginType = LoginType.EMAIL;
            final User u = new User();
            u.setEmail(email);
            u.setPassword(password);
            // One new Thread per login; the promise is settled from inside it, so every callback
            // attached by callers runs on this thread.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Sent through the unsigned client because no keys exist yet. If this
                        // throws, nothing below runs: provider, SecuredClient, preferences and
                        // credentials keep their previous values.
                        final LoginUserResponse loginUserResponse = client.userLoginPost(u);
                        final LoginUserResponseCredentials cred = loginUserResponse.getCredentials();
                        // Keeps the four returned values in the app's own AWSCredentials type. Its
                        // expiration string is what shouldRefreshCredential later parses to decide
                        // whether to log in again.
                        final AWSCredentials newCredentials = new AWSCredentials(cred.getAccessKey(), cred.getSecretKey(),
                                cred.getSessionToken(), cred.getExpiration());
                        AmazonCognitoIdentityClient amazonCognitoIdentityClient
                                = new AmazonCognitoIdentityClient(newCredentials);
                        // Identity provider that reports only what this login response held: the
                        // identity id, the session token as its token, and authenticated true.
                        // Pool id, logins and refresh return null, and the listener methods do
                        // nothing, so identity changes are not tracked; new keys only arrive
                        // through another login.
                        blueCredentialProvider = new BlueCredentialProvider(new AWSCognitoIdentityProvider
                                () {
                            @Override
                            public void clearListeners() {

                            }

                            @Override
                            public String getIdentityId() {
                                return loginUserResponse.getIdentityId();
                            }

                            @Override
                            public String getIdentityPoolId() {
                                return null;
                            }

                            @Override
                            public java.util.Map<String, String> getLogins() {
                                return null;
                            }

                            @Override
                            public boolean isAuthenticated() {
                                return true;
                            }

                            @Override
                            public void setLogins(java.util.Map<String, String> logins) {

                            }

                            @Override
                            public String refresh() {
                                return null;
                            }

                            @Override
                            public String getToken() {
                                return cred.getSessionToken();
                            }

                            @Override
                            public void unregisterIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }

                            @Override
                            public void identityChanged(String identityId) {
                            }

                            @Override
                            public void registerIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }
                        }, amazonCognitoIdentityClient);
                        // A fresh factory bound to the new provider, then a fresh SecuredClient. A
                        // request thread that read the old client before this assignment finishes
                        // with the old keys; later reads get this one.
                        securedFactory =
                                (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
                        SecuredClient = securedFactory.build(BlueAPIClient.class);


                       /* saving user credentials into local preferences*/
                        SharedPreferences prefs = BlueApplication.getAppContext().
                                getSharedPreferences("com.cysavel.blue.prefName",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        DateUtils dateUtils = new DateUtils();

                        try {
                            dateUtils.parseIso8601Date(cred.getExpiration()).clone();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // These are the keys refreshByEmailPassword reads back. For email logins
                        // "userId" holds the identity id from the response, while the Facebook and
                        // Twitter paths write the social user id under the same key, so whichever
                        // login ran last decides its meaning.
                        edit.putString("email", email);
                        edit.putString("password", password);
                        edit.putString("userId", loginUserResponse.getIdentityId());

                        edit.putString("accessKey", cred.getAccessKey());
                        edit.putString("secretKey", cred.getSecretKey());
                        edit.putString("sessionToken", cred.getSessionToken());
                        // Stored under the key "expriration" exactly as spelled; any code reading
                        // the expiry back from preferences must use this same key.
                        edit.putString("expriration", cred.getExpiration());
                        edit.putBoolean("hasCredential", true);
                        // Saved as LoginType's string form; shouldRefreshCredential turns it back
                        // with LoginType.valueOf after a restart, so the two forms must stay
                        // matching.
                        edit.putString("loginType", LoginType.EMAIL.toString());

                        // Cached before commit and resolve, so any done callback, including the
                        // one waiting in shouldRefreshCredential, already sees the fresh keys.
                        credentials = newCredentials;
                        logUser(loginUserResponse.getIdentityId(), email, email);
                        // commit writes synchronously; it runs here on the worker thread, and the
                        // preferences are written before the promise resolves.
                        edit.commit();

                        // Resolving runs the callers' done callbacks right here on this thread,
                        // including the chained callback in shouldRefreshCredential that lets a
                        // waiting request start.
                        deferred.resolve(loginUserResponse);
                    } catch (ApiClientException e) {
                        System.out.print(e.toString());
                        deferred.reject(e);
                    } catch (Exception e) {
                        // Any other failure, such as a response without a credentials object
                        // causing a NullPointerException, is wrapped with its message and cause so
                        // the promise's failure type stays ApiClientException.
                        deferred.reject(new ApiClientException(e.getMessage(), e));
                    }
                }
            });
            thread.start();
        }
        return promise;
    }


    /**
     * Creates an account, then treats it like an email login: loginType becomes EMAIL and the
     * stored email and password let shouldRefreshCredential renew the keys later through login. It
     * differs from login in order: credentials are cached before the preferences are written, and
     * the promise resolves before logUser runs, so done callbacks finish before the crash-report
     * user is set.
     */
    public Promise<RegisterUserResponse, ApiClientException, Double> register(
            final String email, final String password) {
        final Deferred<RegisterUserResponse, ApiClientException, Double> deferred = new
                DeferredObject<RegisterUserResponse, ApiClientException, Double>();

        Promise<RegisterUserResponse, ApiClientException, Double> promise = deferred.promise();

        // Offline rejects at once on the calling thread; no thread starts and loginType keeps its
        // previous value.
        if (!NetworkReceiver.isOnline(BlueApplication.getAppContext())) {
            deferred.reject(new ApiClientException(BlueApplication.getAppContext().getString(R.string.lost_connection)));
        } else {
            // Marked as an email session even though an account is being created, because renewing
            // it later means calling login with the same email and password.
            loginType = LoginType.EMAIL;
            final User u = new User();
            u.setEmail(email);
            u.setPassword(password);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // Register endpoint of the unsigned client; on failure none of the later
                        // steps run, although loginType is already EMAIL.
                        final RegisterUserResponse registerUserResponse = client.userRegisterPost(u);
                        final RegisterUserResponseCredentials cred = registerUserResponse.getCredentials();
                        final AWSCredentials newCredentials = new AWSCredentials(cred.getAccessKey(), cred.getSecretKey(),
                                cred.getSessionToken(), cred.getExpiration());
                        AmazonCognitoIdentityClient amazonCognitoIdentityClient
                                = new AmazonCognitoIdentityClient(newCredentials);
                        // Same fixed identity provider as in login, fed from the register
                        // response's identity id and session token.
                        blueCredentialProvider = new BlueCredentialProvider(new AWSCognitoIdentityProvider
                                () {
                            @Override
                            public void clearListeners() {

                            }

                            @Override
                            public String getIdentityId() {
                                return registerUserResponse.getIdentityId();
                            }

                            @Override
                            public String getIdentityPoolId() {
                                return null;
                            }

                            @Override
                            public java.util.Map<String, String> getLogins() {
                                return null;
                            }

                            @Override
                            public boolean isAuthenticated() {
                                return true;
                            }

                            @Override
                            public void setLogins(java.util.Map<String, String> logins) {

                            }

                            @Override
                            public String refresh() {
                                return null;
                            }

                            @Override
                            public String getToken() {
                                return cred.getSessionToken();
                            }

                            @Override
                            public void unregisterIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }

                            @Override
                            public void identityChanged(String identityId) {
                            }

                            @Override
                            public void registerIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }
                        }, amazonCognitoIdentityClient);
                        // From here on, signed requests made by the new account use these keys.
                        securedFactory =
                                (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
                        SecuredClient = securedFactory.build(BlueAPIClient.class);
                        // Cached before the preferences are written, unlike login, which caches
                        // them just before commit; either way it happens before resolve.
                        credentials = newCredentials;


                       /* saving user credentials into local preferences*/
                        SharedPreferences prefs = BlueApplication.getAppContext().
                                getSharedPreferences("com.cysavel.blue.prefName",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        DateUtils dateUtils = new DateUtils();

                        try {
                            dateUtils.parseIso8601Date(cred.getExpiration()).clone();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Stored exactly as login stores them, so a later refreshByEmailPassword
                        // replays login with these values.
                        edit.putString("email", email);
                        edit.putString("password", password);

                        edit.putString("userId", registerUserResponse.getIdentityId());

                        edit.putString("accessKey", cred.getAccessKey());
                        edit.putString("secretKey", cred.getSecretKey());
                        edit.putString("sessionToken", cred.getSessionToken());
                        edit.putString("expriration", cred.getExpiration());
                        edit.putBoolean("hasCredential", true);
                        edit.putString("loginType", LoginType.EMAIL.toString());


                        // Preferences are committed before resolving, so a caller reacting to
                        // success can already read them.
                        edit.commit();
                        deferred.resolve(registerUserResponse);
                        // Runs after resolve, so the crash-report user is set only after every
                        // done callback has returned.
                        logUser(registerUserResponse.getIdentityId(), email, email);
                    } catch (ApiClientException e) {
                        deferred.reject(e);
                    } catch (Exception e) {
                        deferred.reject(new ApiClientException(e.getMessage(), e));
                    }
                }
            });
            thread.start();
        }
        return promise;
    }


    /**
     * Facebook sign-in. Only the token and the Facebook user id go to the Facebook login endpoint;
     * the email is stored and given to Crashlytics, never sent. On success it rebuilds the signed
     * client like the email path and saves token, user id and email so refreshByFacebook can
     * repeat this call. Offline rejects at once and leaves loginType as it was.
     */
    public Promise<LoginUserResponse, ApiClientException, Double> loginFacebook(
            final String token, final String userId,
            final String email) {
        final Deferred<LoginUserResponse, ApiClientException, Double> deferred = new
                DeferredObject<LoginUserResponse, ApiClientException, Double>();

        Promise<LoginUserResponse, ApiClientException, Double> promise = deferred.promise();

        if (!NetworkReceiver.isOnline(BlueApplication.getAppContext())) {
            deferred.reject(new ApiClientException(BlueApplication.getAppContext().getString(R.string.lost_connection)));
        } else {
            // Set before the request; a failed Facebook login still makes the next refresh replay
            // a Facebook login with the stored token.
            loginType = LoginType.FACEBOOK;
            final FacebookUser u = new FacebookUser();
            u.setToken(token);
            u.setUserId(userId);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Facebook endpoint of the unsigned client. The response has the same
                        // LoginUserResponse shape as an email login, so the steps below mirror
                        // that path.
                        final LoginUserResponse loginUserResponse = client.userLoginFBPost(u);
                        final LoginUserResponseCredentials cred = loginUserResponse.getCredentials();
                        final AWSCredentials newCredentials = new AWSCredentials(cred.getAccessKey(), cred.getSecretKey(),
                                cred.getSessionToken(), cred.getExpiration());
                        AmazonCognitoIdentityClient amazonCognitoIdentityClient
                                = new AmazonCognitoIdentityClient(newCredentials);
                        // As in the other paths, this provider only returns fixed values from the
                        // response; its refresh returns null, so renewal relies on replaying this
                        // login.
                        blueCredentialProvider = new BlueCredentialProvider(new AWSCognitoIdentityProvider
                                () {
                            @Override
                            public void clearListeners() {

                            }

                            @Override
                            public String getIdentityId() {
                                return loginUserResponse.getIdentityId();
                            }

                            @Override
                            public String getIdentityPoolId() {
                                return null;
                            }

                            @Override
                            public java.util.Map<String, String> getLogins() {
                                return null;
                            }

                            @Override
                            public boolean isAuthenticated() {
                                return true;
                            }

                            @Override
                            public void setLogins(java.util.Map<String, String> logins) {

                            }

                            @Override
                            public String refresh() {
                                return null;
                            }

                            @Override
                            public String getToken() {
                                return cred.getSessionToken();
                            }

                            @Override
                            public void unregisterIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }

                            @Override
                            public void identityChanged(String identityId) {
                            }

                            @Override
                            public void registerIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }
                        }, amazonCognitoIdentityClient);
                        // Rebuilds SecuredClient around the new provider; requests already running
                        // keep the client they read.
                        securedFactory =
                                (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
                        SecuredClient = securedFactory.build(BlueAPIClient.class);
                        // Cached before preferences and resolve, so waiting callbacks see
                        // unexpired keys.
                        credentials = newCredentials;


                       /* saving user credentials into local preferences*/
                        SharedPreferences prefs = BlueApplication.getAppContext().
                                getSharedPreferences("com.cysavel.blue.prefName",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        DateUtils dateUtils = new DateUtils();

                        try {
                            dateUtils.parseIso8601Date(cred.getExpiration()).clone();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // These keys must stay in step with refreshByFacebook, which reads
                        // "token", "userId" and "email" back.
                        edit.putString("email", email);
                        edit.putString("token", token);
                        // Stores the Facebook user id passed in, not the identity id from the
                        // response, under the key the email path uses for the identity id.
                        edit.putString("userId", userId);
                        // The display name comes from the server response, under "user_name";
                        // nothing in this class reads it back.
                        edit.putString("user_name", loginUserResponse.getName());
                        edit.putString("accessKey", cred.getAccessKey());
                        edit.putString("secretKey", cred.getSecretKey());
                        edit.putString("sessionToken", cred.getSessionToken());
                        edit.putString("expriration", cred.getExpiration());
                        edit.putBoolean("hasCredential", true);
                        edit.putString("loginType", LoginType.FACEBOOK.toString());
                        edit.commit();
                        // Resolved after the commit, so preferences already hold the Facebook data
                        // when callbacks run; logUser follows afterwards.
                        deferred.resolve(loginUserResponse);
                        // Crashlytics gets the response identity id and the email as both email
                        // and name, as on the other paths.
                        logUser(loginUserResponse.getIdentityId(), email, email);
                    } catch (ApiClientException e) {
                        System.out.print(e.toString());
                        deferred.reject(e);
                    } catch (Exception e) {
                        System.out.print(e.toString());
                        deferred.reject(new ApiClientException(e.getMessage(), e));
                    }
                }
            });
            thread.start();
        }
        return promise;
    }

    /**
     * Twitter sign-in. The user id, auth token, auth token secret and username go to the Twitter
     * login endpoint, followed by the same provider, client and preference steps as the other
     * logins. All four Twitter values plus the email are saved so refreshByTwitter can replay this
     * exact call; the email itself is not sent.
     */
    public Promise<LoginUserResponse, ApiClientException, Double> loginTwitter(
            final String authToken, final String authTokenSecret,
            final String username, final String userId,
            final String email) {

        final Deferred<LoginUserResponse, ApiClientException, Double> deferred = new
                DeferredObject<LoginUserResponse, ApiClientException, Double>();

        Promise<LoginUserResponse, ApiClientException, Double> promise = deferred.promise();

        if (!NetworkReceiver.isOnline(BlueApplication.getAppContext())) {
            deferred.reject(new ApiClientException(BlueApplication.getAppContext().getString(R.string.lost_connection)));
        } else {
            // Chosen after the offline check, so an offline attempt leaves the previous login type
            // in place.
            loginType = LoginType.TWITTER;
            final TwitterUser u = new TwitterUser();
            u.setUserId(userId);
            u.setAuthToken(authToken);
            u.setUsername(username);
            u.setAuthTokenSecret(authTokenSecret);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Twitter endpoint of the unsigned client; any failure here leaves every
                        // stored value except loginType untouched.
                        final LoginUserResponse loginUserResponse = client.userLoginTwitterPost(u);
                        final LoginUserResponseCredentials cred = loginUserResponse.getCredentials();
                        final AWSCredentials newCredentials = new AWSCredentials(cred.getAccessKey(), cred.getSecretKey(),
                                cred.getSessionToken(), cred.getExpiration());
                        AmazonCognitoIdentityClient amazonCognitoIdentityClient
                                = new AmazonCognitoIdentityClient(newCredentials);
                        // Fixed identity provider again: identity id and session token from this
                        // response, null for everything it cannot answer.
                        blueCredentialProvider = new BlueCredentialProvider(new AWSCognitoIdentityProvider
                                () {
                            @Override
                            public void clearListeners() {

                            }

                            @Override
                            public String getIdentityId() {
                                return loginUserResponse.getIdentityId();
                            }

                            @Override
                            public String getIdentityPoolId() {
                                return null;
                            }

                            @Override
                            public java.util.Map<String, String> getLogins() {
                                return null;
                            }

                            @Override
                            public boolean isAuthenticated() {
                                return true;
                            }

                            @Override
                            public void setLogins(java.util.Map<String, String> logins) {

                            }

                            @Override
                            public String refresh() {
                                return null;
                            }

                            @Override
                            public String getToken() {
                                return cred.getSessionToken();
                            }

                            @Override
                            public void unregisterIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }

                            @Override
                            public void identityChanged(String identityId) {
                            }

                            @Override
                            public void registerIdentityChangedListener(
                                    IdentityChangedListener identityChangedListener) {
                            }
                        }, amazonCognitoIdentityClient);
                        // New factory and signed client bound to the Twitter-derived keys.
                        securedFactory =
                                (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
                        SecuredClient = securedFactory.build(BlueAPIClient.class);
                        credentials = newCredentials;



                       /* saving user credentials into local preferences*/
                        SharedPreferences prefs = BlueApplication.getAppContext().
                                getSharedPreferences("com.cysavel.blue.prefName",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        DateUtils dateUtils = new DateUtils();

                        try {
                            dateUtils.parseIso8601Date(cred.getExpiration()).clone();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // refreshByTwitter reads back "authToken", "authTokenSecret", "userName",
                        // "userId" and "email". "userName" is a separate key from the "user_name"
                        // written by the Facebook path.
                        edit.putString("email", email);
                        edit.putString("authToken", authToken);
                        edit.putString("userId", userId);

                        edit.putString("authTokenSecret", authTokenSecret);
                        edit.putString("userName", username);
                        edit.putString("accessKey", cred.getAccessKey());
                        edit.putString("secretKey", cred.getSecretKey());
                        edit.putString("sessionToken", cred.getSessionToken());
                        edit.putString("expriration", cred.getExpiration());
                        edit.putBoolean("hasCredential", true);
                        edit.putString("loginType", LoginType.TWITTER.toString());
                        // Committed before resolve, as in the other social path, so
                        // refreshByTwitter finds the values once callers learn of success.
                        edit.commit();
                        deferred.resolve(loginUserResponse);
                        logUser(loginUserResponse.getIdentityId(), email, email);
                    } catch (ApiClientException e) {
                        System.out.print(e.toString());
                        deferred.reject(e);
                    } catch (Exception e) {
                        System.out.print(e.toString());
                        deferred.reject(new ApiClientException(e.getMessage(), e));
                    }
                }
            });
            thread.start();
        }
        return promise;
    }


    /**
     * Replays an email login from preferences. With nothing stored both values default to the
     * empty string, which is still sent, and the server's answer decides the result. The promise
     * returned is login's own, so its offline check, its loginType change and all its stored side
     * effects apply.
     */
    private Promise<LoginUserResponse, ApiClientException, Double> refreshByEmailPassword() {

        SharedPreferences prefs = BlueApplication.getAppContext().
                getSharedPreferences("com.cysavel.blue.prefName",
                        Context.MODE_PRIVATE);
        String email = prefs.getString("email", "");
        String password = prefs.getString("password", "");

        return login(email, password);

    }

    /**
     * Reads the token, user id and email saved by loginFacebook and repeats that login. If an
     * email or Twitter login ran later, "userId" holds that login's value instead, because all
     * paths share the key.
     */
    private Promise<LoginUserResponse, ApiClientException, Double> refreshByFacebook() {

        SharedPreferences prefs = BlueApplication.getAppContext().
                getSharedPreferences("com.cysavel.blue.prefName",
                        Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        String userId = prefs.getString("userId", "");
        String email = prefs.getString("email", "");

        return loginFacebook(token, userId, email);

    }

    /**
     * Rebuilds the loginTwitter arguments from preferences. The call passes token, secret, user
     * name, user id, email, matching loginTwitter's parameter order rather than the order in which
     * they are read.
     */
    private Promise<LoginUserResponse, ApiClientException, Double> refreshByTwitter() {

        SharedPreferences prefs = BlueApplication.getAppContext().
                getSharedPreferences("com.cysavel.blue.prefName",
                        Context.MODE_PRIVATE);

        String authToken = prefs.getString("authToken", "");
        String userId = prefs.getString("userId", "");

        String authTokenSecret = prefs.getString("authTokenSecret", "");
        String userName = prefs.getString("userName", "");
        String email = prefs.getString("email", "");
        return loginTwitter(authToken, authTokenSecret, userName, userId, email);

    }


    /**
     * Decides whether the cached keys can be used and, if not, renews them by replaying the stored
     * sign-in. Resolves true once usable keys are in place: at once when the expiry is still
     * ahead, or after the replayed login succeeds. It rejects when offline, when no login type is
     * known, or when the replay fails, and never resolves false. Callers do not lock around it, so
     * two requests made while keys are expired each start their own login.
     */
    public Promise<Boolean, Exception, Double> shouldRefreshCredential() {
        final Promise<Boolean, Exception, Double> promise;
        final Deferred<Boolean, Exception, Double> deferred;


        deferred = new DeferredObject<Boolean, Exception, Double>();
        promise = deferred.promise();

        // Get Login type from local DB
        SharedPreferences prefs = BlueApplication.getAppContext().
                getSharedPreferences("com.cysavel.blue.prefName",
                        Context.MODE_PRIVATE);
        String loginTypeStr = prefs.getString("loginType", "");


        // Restores the login type after a restart, while the field is still null. An empty string
        // means no sign-in was ever saved. LoginType.valueOf throws IllegalArgumentException out
        // of this method if the stored text names no constant.
        if (loginType == null && !loginTypeStr.equals("")) {
            loginType = LoginType.valueOf(loginTypeStr);
        }

        // The online test comes after the login type is restored, so loginType can be filled in
        // even when the result is a lost_connection rejection.
        if (NetworkReceiver.isOnline(BlueApplication.getAppContext())) {
            Date d = new Date();
            DateUtils dateUtils = new DateUtils();
            // Starts as expired, so missing credentials and an expiration that fails to parse both
            // lead to a re-login.
            Boolean isCredentialOutDated = true;

            if (credentials != null) {

                try {
                    // Example: an expiration one minute in the past makes before(now) true and
                    // triggers a re-login; one an hour ahead gives false and immediate success.
                    // There is no margin, so keys a second from expiry still count as usable.
                    d = dateUtils.parseIso8601Date(credentials.getExpiration());
                    isCredentialOutDated = d.before(new Date());

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }


            if (isCredentialOutDated) {
                // Each case chains the replayed login's promise into this one: its success becomes
                // true, and its ApiClientException is passed through unchanged, so callers see the
                // login's own error.
                if (loginType != null)
                    switch (loginType) {
                        // Returns right after wiring the callbacks; this promise is settled later
                        // on the login's worker thread, or at once if that login rejected before
                        // starting a thread.
                        case FACEBOOK:
                            refreshByFacebook().done(new
                                                             DoneCallback<LoginUserResponse>() {
                                                                 @Override
                                                                 public void onDone(
                                                                         LoginUserResponse
                                                                                 loginUserResponse) {
                                                                     deferred.resolve(true);
                                                                 }
                                                             }).
                                    fail(new FailCallback<ApiClientException>() {
                                        @Override
                                        public void onFail(ApiClientException e) {

                                            deferred.reject(e);

                                        }
                                    });
                            return promise;

                        // Email sessions, including accounts created through register, renew
                        // through login with the stored email and password.
                        case EMAIL:
                            refreshByEmailPassword().done(new
                                                                  DoneCallback<LoginUserResponse>() {
                                                                      @Override
                                                                      public void onDone(
                                                                              LoginUserResponse
                                                                                      loginUserResponse) {
                                                                          deferred.resolve(true);
                                                                      }
                                                                  }).
                                    fail(new FailCallback<ApiClientException>() {
                                        @Override
                                        public void onFail(ApiClientException e) {

                                            deferred.reject(e);

                                        }
                                    });
                            return promise;

                        // Twitter sessions replay loginTwitter with all five stored values.
                        case TWITTER:
                            refreshByTwitter().done(new
                                                            DoneCallback<LoginUserResponse>() {
                                                                @Override
                                                                public void onDone(
                                                                        LoginUserResponse
                                                                                loginUserResponse) {
                                                                    deferred.resolve(true);
                                                                }
                                                            }).
                                    fail(new FailCallback<ApiClientException>() {
                                        @Override
                                        public void onFail(ApiClientException e) {

                                            deferred.reject(e);

                                        }
                                    });
                            return promise;

                        // Any other LoginType value is rejected rather than replayed, so the
                        // waiting request is never sent.
                        default:
                            deferred.reject(new ApiClientException("Nohting to do"));
                            return promise;

                    }
                else {
                    // No type in memory or preferences, as before the first sign-in; the request
                    // that asked is rejected and never sent.
                    deferred.reject(new ApiClientException("No login type received to refresh credentials"));
                }

            } else {

                // Keys still usable: resolved synchronously, so a done callback the caller
                // attaches afterwards runs straight away on the caller's own thread.
                deferred.resolve(true);
                return promise;


            }


        } else {
            // Offline: rejected with the lost_connection text without looking at the expiry, and
            // no login is attempted.
            deferred.reject(new ApiClientException(BlueApplication.getAppContext().getString(R.string.lost_connection)));
        }
        return promise;
    }

    /**
     * Posts a new pool through the signed client once shouldRefreshCredential succeeds, and
     * resolves with the pool the client returns. A refresh failure is forwarded unchanged, so the
     * caller may see the replayed login's error or the lost_connection text instead of a server
     * error for this request.
     */
    @Override
    public Promise<SwimmingPool, ApiClientException, Double> createSwimmingPool(
            final SwimmingPool swimmingPool) {

        // Raw Deferred: with the typed form, reject(Exception) in the fail callback below would
        // not compile. The raw type accepts any Exception, while the promise handed back is still
        // declared with its generic types.
        final Deferred deferred = new
                DeferredObject<SwimmingPool, ApiClientException, Double>();
        Promise<SwimmingPool, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean refresh) {

                if (!refresh) {
                    deferred.reject(new Exception("Unknown Error"));
                } else {
                    // The done callback runs on the login thread when a re-login was needed, or on
                    // the caller's thread when the keys were fresh; either way the network call
                    // runs on this new thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // SecuredClient is read only here, after the refresh, so a client
                                // rebuilt by a replayed login is the one used.
                                SwimmingPool s = SecuredClient.swimmingPoolPost(swimmingPool);
                                deferred.resolve(s);
                            } catch (ApiClientException e) {
                                deferred.reject(e);
                            } catch (Exception e) {

                                // Non-API failures are wrapped with their message and cause, so
                                // the promise always fails with an ApiClientException from this
                                // point.
                                deferred.reject(new ApiClientException(e.getMessage(), e));
                            }
                        }
                    });
                    thread.start();
                }
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                // A refresh failure skips the request entirely; no thread is started.
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches one pool by id with the signed client. The Boolean from the refresh is ignored; the
     * request starts whenever the refresh resolves.
     */
    @Override
    public Promise<SwimmingPool, ApiClientException, Double> getSwimmingPool(final String
                                                                                     swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<SwimmingPool, ApiClientException, Double>();
        Promise<SwimmingPool, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SwimmingPool s = SecuredClient.swimmingPoolIdGet(swimmingPoolId);

                            deferred.resolve(s);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Sends the whole pool object, using its own id as the path argument. A null swimmingPool
     * throws NullPointerException on the worker thread, which the generic catch turns into a
     * rejected promise rather than an error at the call site.
     */
    @Override
    public Promise<Success, ApiClientException, Double> updateSwimmingPool(
            final SwimmingPool swimmingPool) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.swimmingPoolIdPut(swimmingPool.getSwimmingPoolId(),
                                            swimmingPool);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(
                                    new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Deletes a pool by id once the refresh resolves, and resolves with the client's Success
     * object.
     */
    @Override
    public Promise<Success, ApiClientException, Double> deleteSwimmingPool(
            final String swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.swimmingPoolIdDelete(swimmingPoolId);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(
                                    new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Removes one device from a pool; the client takes the serial first and the pool id second,
     * the same order as this method's parameters.
     */
    @Override
    public Promise<Success, ApiClientException, Double> deleteDeviceFromSwimmingPool(
            final String blueDeviceSerial, final String swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.swimmingPoolIdBlueBlueDeviceSerialDelete(
                                            blueDeviceSerial,
                                            swimmingPoolId);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(
                                    new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Lists the user's pools, sending the flag as the text "true" or "false". The server's list is
     * copied into a new ArrayList to match the declared return type; a null data list makes that
     * copy throw NullPointerException, which the generic catch turns into a rejection.
     */
    @Override
    public Promise<ArrayList<UserSwimmingPool>, ApiClientException, Double>
    listSwimmingPool(final boolean deleted) {

        final Deferred deferred = new
                DeferredObject<ArrayList<UserSwimmingPool>, ApiClientException, Double>();
        Promise<ArrayList<UserSwimmingPool>, ApiClientException, Double> promise = deferred
                .promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean refresh) {
                if (!refresh) {
                    deferred.reject(new Exception("Unknown Error"));
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                GetSwimmingPoolsResult res =
                                        SecuredClient.swimmingPoolGet(String.valueOf(deleted));
                                // The copy is resolved instead of res.getData() itself, so a
                                // caller changing the list does not change the response object.
                                deferred.resolve(new ArrayList<UserSwimmingPool>(res.getData()));

                            } catch (ApiClientException e) {
                                deferred.reject(e);
                            } catch (Exception e) {
                                deferred.reject(new ApiClientException(e.getMessage(), e));
                            }
                        }
                    });
                    thread.start();
                }
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches one device, optionally with sensor data (sent as "true" or "false"), and records it
     * as the current device in BlueDeviceUtils before resolving.
     */
    @Override
    public Promise<BlueDevice, ApiClientException, Double> getBlueInfo(final String blueSerial,
                                                                       final boolean
                                                                               isIncludeSensor) {
        final Deferred deferred = new
                DeferredObject<BlueDevice, ApiClientException, Double>();
        Promise<BlueDevice, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BlueDevice res = SecuredClient.blueSerialGet(blueSerial,
                                    String.valueOf(isIncludeSensor));

                            // These static updates happen before resolve, so done callbacks
                            // already see this device as current, with its hardware generation and
                            // contract flags. A failed request changes none of them; a throw in
                            // one setter leaves the earlier ones applied and rejects the promise.
                            BlueDeviceUtils.setCurrentSerial(blueSerial);
                            BlueDeviceUtils.setBlueVersion(res.getHwGeneration());
                            BlueDeviceUtils.setVirtualPoolCareActive(res
                                    .getContractIsVpcEligible());
                            BlueDeviceUtils.setMarketPlaceEligible(res
                                    .getContractIsMarketPlaceEligible());
                            BlueDeviceUtils.setIsBluePlus(res.getContractServicePlan());

                            deferred.resolve(res);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Posts version data for a serial and resolves with the BlueVersion the client returns.
     */
    @Override
    public Promise<BlueVersion, ApiClientException, Double>
    postBlueVersion(final String blueSerial, final BlueVersion blueVersion) {
        final Deferred deferred = new
                DeferredObject<BlueVersion, ApiClientException, Double>();
        Promise<BlueVersion, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BlueVersion v = SecuredClient.blueSerialVersionPost(blueSerial,
                                    blueVersion);

                            deferred.resolve(v);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Convenience over getBlues: it waits for that call and resolves with only its device list. It
     * does no refresh and starts no thread of its own; its callbacks run on getBlues' worker
     * thread, or on the caller's thread when getBlues fails before starting one.
     */
    @Override
    public Promise<ArrayList<BlueDevice>, ApiClientException, Double> getBlue() {
        final Deferred deferred = new
                DeferredObject<ArrayList<BlueDevice>, ApiClientException, Double>();
        Promise<ArrayList<BlueDevice>, ApiClientException, Double> promise = deferred.promise();

        getBlues().done(new
                                DoneCallback<GetBluesResult>() {
                                    @Override
                                    public void onDone(
                                            GetBluesResult getBluesResult) {

                                        // An ApiClientException while reading the list rejects
                                        // this promise even though the request itself succeeded.
                                        try {
                                            deferred.resolve(getBluesResult.getBlues());
                                        } catch (ApiClientException e) {
                                            deferred.reject(e);
                                        }


                                    }
                                }).
                fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException e) {

                        // Refresh and request failures of getBlues arrive here unchanged.
                        deferred.reject(e);

                    }
                });

        return promise;
    }

    /**
     * Lists every device available to the account; resolves with the whole result object, where
     * getBlue hands out only the list.
     */
    @Override
    public Promise<com.cysavel.blue.model.GetBluesResult, ApiClientException, Double>
    getBlues() {
        final Deferred deferred = new
                DeferredObject<GetBluesResult, ApiClientException, Double>();
        Promise<GetBluesResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetBluesResult blues = SecuredClient.blueGet();

                            deferred.resolve(blues);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Lists the devices attached to one pool and copies the response data into a new ArrayList;
     * null data ends in a rejection, as in listSwimmingPool.
     */
    @Override
    public Promise<ArrayList<SwimmingPoolDevice>, ApiClientException, Double>
    getSwimmingPoolBlue(final String swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<ArrayList<SwimmingPoolDevice>, ApiClientException, Double>();
        Promise<ArrayList<SwimmingPoolDevice>, ApiClientException, Double> promise = deferred
                .promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            GetSwimmingPoolBluesResult res =
                                    SecuredClient.swimmingPoolIdBlueGet(swimmingPoolId);

                            deferred.resolve(new ArrayList<SwimmingPoolDevice>(res.getData()));
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Links a device to a pool. The pool id for the path comes from the request object itself, so
     * the request must carry it; a null request fails on the worker thread and rejects.
     */
    @Override
    public Promise<Success, ApiClientException, Double>
    linkBlueToSwimmingPool(final SwimmingPoolBlueLinkRequest swimmingPoolBlueLinkRequest) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.swimmingPoolIdBluePost(swimmingPoolBlueLinkRequest
                                                    .getSwimmingPoolId(),
                                            swimmingPoolBlueLinkRequest);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(
                                    new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Posts a new state for a device serial and resolves with the client's Success result.
     */
    @Override
    public Promise<Success, ApiClientException, Double> updateBlueState(final String blueSerial,
                                                                        final BlueState state) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialStatePost(blueSerial, state);

                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Loads the measurements of one device in one pool between two dates, passed through as the
     * strings given. The client takes serial, start, end, then pool id, which differs from this
     * method's parameter order; keep that mapping if either signature changes.
     */
    @Override
    public Promise<GetSwimmingPoolMeasuresResult, ApiClientException, Double>
    getMeasures(
            final String swimmingpool_id,
            final String device_serial, final String startDate,
            final String endDate) {
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolMeasuresResult, ApiClientException, Double>();

        Promise<GetSwimmingPoolMeasuresResult, ApiClientException, Double> promise = deferred
                .promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetSwimmingPoolMeasuresResult measures =
                                    SecuredClient.swimmingPoolIdBlueBlueDeviceSerialMeasuresGet
                                            (device_serial,
                                                    startDate,
                                                    endDate, swimmingpool_id);

                            deferred.resolve(measures);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Loads recent measurements of a device for a time window and an event count. A null response
     * or null data resolves with an empty list instead of failing, so callers of this method never
     * receive null.
     */
    @Override
    public Promise<ArrayList<BlueMeasure>, ApiClientException, Double>
    getMeasure(
            final String swimmingpool_id,
            final String device_serial, final String nbEvent, final WindowTime windowTime) {
        final Deferred deferred = new
                DeferredObject<ArrayList<BlueMeasure>, ApiClientException, Double>();

        Promise<ArrayList<BlueMeasure>, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // windowTime is sent in its toString form and the count as the given
                            // string, after the pool id. A null windowTime throws
                            // NullPointerException here, which becomes a rejection.
                            GetSwimmingPoolBlueMeasuresResult getSwimmingPoolBlueMeasuresResult =
                                    SecuredClient
                                            .swimmingPoolIdBlueBlueDeviceSerialMeasureGet
                                                    (device_serial,
                                                            swimmingpool_id, windowTime.toString(),
                                                            nbEvent);
                            if (getSwimmingPoolBlueMeasuresResult != null && getSwimmingPoolBlueMeasuresResult.getData() != null) {
                                deferred.resolve(new ArrayList<BlueMeasure>(getSwimmingPoolBlueMeasuresResult.getData()));
                            } else {
                                deferred.resolve(new ArrayList<BlueMeasure>());

                            }
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Posts calibration data addressed by sensor id; postBlueCalibration addresses a device serial
     * instead.
     */
    @Override
    public Promise<Success, ApiClientException, Double> calibrateBlueSensor(final String sensorId,
                                                                            final
                                                                            BlueSensorCalibration
                                                                                    sensorCalibration) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSensorIdCalibrationPost(sensorId,
                                    sensorCalibration);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Uploads a ListBlueRawMeasure in one call to the bluetooth entry point; no serial is passed
     * as a separate argument.
     */
    @Override
    public Promise<Success, ApiClientException, Double> createBluetoothRawMeasure(
            final ListBlueRawMeasure listBlueRawMeasure) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.bluetoothEntrypointPost(listBlueRawMeasure);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Asks the server to mail a password reset in the given language. It uses the unsigned client
     * and skips both the credential refresh and the offline check, so it works before any login.
     * An offline device reaches this method's rejection through the request's own exception, not
     * the lost_connection text.
     */
    @Override
    public Promise<Success, ApiClientException, Double> requestResetPwdMail(final String email, final String lang) {

        final Deferred<Success, ApiClientException, Double> deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    ResetPwdMailRequest requestResetPassword = new ResetPwdMailRequest();
                    requestResetPassword.setEmail(email);
                    requestResetPassword.setLang(lang);
                    Success result = client.userRequestResetPwdMailPost(requestResetPassword);

                    deferred.resolve(result);
                } catch (ApiClientException e) {
                    deferred.reject(e);
                } catch (Exception e) {
                    deferred.reject(new ApiClientException(e.getMessage(), e));
                }
            }
        });
        thread.start();


        return promise;
    }

    /**
     * Registers a MobileDevicePlatformApplicationToken through userMobileDevicePost. The
     * MobileDevice overload uses userMobileDevice2Post, and the compiler picks between them by the
     * argument's static type.
     */
    @Override
    public Promise<Success, ApiClientException, Double> mobileDevice(
            final MobileDevicePlatformApplicationToken registerToken) {

        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.userMobileDevicePost(
                                            registerToken);

                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Same flow as the other overload but posts a MobileDevice to the userMobileDevice2 route, the
     * same route family deleteMobileDevice removes from.
     */
    @Override
    public Promise<Success, ApiClientException, Double> mobileDevice(
            final MobileDevice registerToken) {

        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.userMobileDevice2Post(
                                            registerToken);

                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }


    /**
     * Removes a registration by its token string through the userMobileDevice2 token route after
     * the refresh.
     */
    @Override
    public Promise<Success, ApiClientException, Double> deleteMobileDevice(final String token) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.userMobileDevice2TokenDelete(
                                            token);

                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches the overall status of one pool and resolves with it unchanged.
     */
    @Override
    public Promise<SwimmingPoolStatus, ApiClientException, Double> getSwimmingPoolStatus(final String swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<SwimmingPoolStatus, ApiClientException, Double>();
        Promise<SwimmingPoolStatus, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SwimmingPoolStatus res =
                                    SecuredClient.swimmingPoolIdStatusGet(swimmingPoolId);

                            deferred.resolve(res);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Overload that fetches one task of a pool's status in the given language. It also sends the
     * app version from LocaleUtils; the client's order is task id, language, pool id, version.
     */
    @Override
    public Promise<TaskInfo, ApiClientException, Double> getSwimmingPoolStatus(final String swimmingPoolId,
                                                                               final String taskId,
                                                                               final String langageCode) {
        final Deferred deferred = new
                DeferredObject<TaskInfo, ApiClientException, Double>();
        Promise<TaskInfo, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TaskInfo res =
                                    SecuredClient.swimmingPoolIdStatusTaskIdGet(taskId, langageCode,
                                            swimmingPoolId, LocaleUtils.getAppVersion());

                            deferred.resolve(res);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Sends the given UserInfo as a PUT on the user resource and resolves with Success.
     */
    @Override
    public Promise<Success, ApiClientException, Double> putUserInfo(final UserInfo userInfo) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.userPut(userInfo);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches the signed-in user's info; which user is decided by the keys SecuredClient signs
     * with, not by an argument.
     */
    @Override
    public Promise<GetUserInfoResult, ApiClientException, Double> getUserInfo() {
        final Deferred deferred = new
                DeferredObject<GetUserInfoResult, ApiClientException, Double>();
        Promise<GetUserInfoResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetUserInfoResult result = SecuredClient.userGet();
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Posts a location for a device and resolves with the BlueGeoloc the client returns.
     */
    @Override
    public Promise<BlueGeoloc, ApiClientException, Double> postBlueGeoloc(final String serial,
                                                                          final BlueGeoloc blueGeoloc) {
        // The diamond on a raw Deferred infers Object for all three type parameters, giving the
        // same unchecked typing as the explicit forms in the other methods.
        final Deferred deferred = new DeferredObject<>();
        Promise<BlueGeoloc, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BlueGeoloc geoloc = SecuredClient.blueSerialGeolocPost(serial, blueGeoloc);
                            deferred.resolve(geoloc);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Records a user action on a device. The two enums become their name values inside the worker
     * thread, so a null enum fails there with NullPointerException and rejects the promise instead
     * of throwing at the call site.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueUserAction(final String serial,
                                                                           final BlueUserActionType actionType,
                                                                           final ResultType result) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BlueUserAction action = new BlueUserAction();

                            action.setActionType(actionType.getNameValue());
                            action.setResult(result.getNameValue());

                            Success res = SecuredClient.blueSerialActionPost(serial, action);
                            deferred.resolve(res);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Current weather for a pool, in the language code passed in; getWeatherForecast reads the
     * code from LocaleUtils instead.
     */
    @Override
    public Promise<GetSwimmingPoolWeatherResult, ApiClientException, Double> getSwimmingPoolWeather(final String swimmingPoolId,
                                                                                                   final String langage_code) {
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolWeatherResult, ApiClientException, Double>();
        Promise<GetSwimmingPoolWeatherResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetSwimmingPoolWeatherResult result =
                                    SecuredClient.swimmingPoolIdWeatherGet(swimmingPoolId,
                                            langage_code);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Latest measurements, either of one device or of the whole pool.
     */
    @Override
    public Promise<GetSwimmingPoolLastMeasurementsResult, ApiClientException, Double> getSwimmingPoolLastMeasure(final String swimmingPoolId, final String blueDeviceSerial) {
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolLastMeasurementsResult, ApiClientException, Double>();
        Promise<GetSwimmingPoolLastMeasurementsResult, ApiClientException, Double> promise = deferred.promise();



        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A non-null serial asks for that device's latest values, with an
                            // empty string as the third argument; null falls back to the pool-wide
                            // route. Both return the same result type, so callers handle them
                            // alike.
                            GetSwimmingPoolLastMeasurementsResult result =
                                    blueDeviceSerial!=null
                                            ?   SecuredClient.swimmingPoolIdBlueBlueDeviceSerialLastMeasurementsGet(blueDeviceSerial,swimmingPoolId,"")
                                            :   SecuredClient.swimmingPoolIdLastMeasurementsGet(swimmingPoolId);


                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches the pool's feed in the given language; the client takes the language first and the
     * pool id second.
     */
    @Override
    public Promise<GetSwimmingPoolFeedResult, ApiClientException, Double> getSwimmingPoolFeeds(final String swimmingPoolId,
                                                                                               final String langage_code) {
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolFeedResult, ApiClientException, Double>();
        Promise<GetSwimmingPoolFeedResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetSwimmingPoolFeedResult result =
                                    SecuredClient.swimmingPoolIdFeedGet(langage_code,
                                            swimmingPoolId);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Fetches the current guidance for a pool, always in interactive mode, in the language passed
     * in.
     */
    @Override
    public Promise<GetSwimmingPoolGuidanceResult, ApiClientException, Double> getSwimmingPoolGuidance(final String swimmingPoolId,
                                                                                                      final String langage_code) {
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolGuidanceResult, ApiClientException, Double>();
        Promise<GetSwimmingPoolGuidanceResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetSwimmingPoolGuidanceResult result =
                                    SecuredClient.swimmingPoolIdGuidanceGet(langage_code,
                                            swimmingPoolId, GuidanceMode.interactive.getNameValue());
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches the guidance history in the app language from LocaleUtils and resolves with only its
     * items. A null result throws inside the try and rejects.
     */
    @Override
    public Promise<List<SwimmingPoolGuidanceHistoryItem>, ApiClientException, Double> getSwimmingPoolGuidanceHistory(final String swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<List<SwimmingPoolGuidanceHistoryItem>, ApiClientException, Double>();
        Promise<List<SwimmingPoolGuidanceHistoryItem>, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetSwimmingPoolGuidanceHistoryResult result =
                                    SecuredClient.swimmingPoolIdGuidanceHistoryGet(swimmingPoolId,
                                            LocaleUtils.getLanguageCode());
                            deferred.resolve(result.getItems());
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Starts guidance for a pool in interactive mode, the same mode getSwimmingPoolGuidance
     * requests; the mode is the only field set on the request.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postSwimmingPoolGuidanceStart(final String swimmingPoolId) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StartGuidanceRequest guidance = new StartGuidanceRequest();
                            guidance.setMode(GuidanceMode.interactive.getNameValue());
                            Success result = SecuredClient.swimmingPoolIdGuidanceStartPost(swimmingPoolId,
                                    guidance);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Posts a skip of the pool's current guidance; the pool id is the only argument sent.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postSwimmingPoolGuidanceSkip(final String swimmingPoolId) {

        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Success result = SecuredClient.swimmingPoolIdGuidanceSkipPost(swimmingPoolId);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }


    /**
     * Fetches the user's preferences; the user is the one the current keys belong to.
     */
    @Override
    public Promise<UserPreferences, ApiClientException, Double> getUserPreferences() {

        final Deferred deferred = new
                DeferredObject<UserPreferences, ApiClientException, Double>();
        Promise<UserPreferences, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            UserPreferences result = SecuredClient.userPreferencesGet();
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Replaces the user's preferences with the given object via a PUT.
     */
    @Override
    public Promise<Success, ApiClientException, Double> putUserPreferences(final UserPreferences userPreferences) {

        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Success result = SecuredClient.userPreferencesPut(userPreferences);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;

    }

    /**
     * Fetches a device's compatibility data and resolves with the whole BlueCompatibility object.
     */
    @Override
    public Promise<BlueCompatibility, ApiClientException, Double> getCompatibilitySigfoxCountries(final String serial) {

        final Deferred deferred = new
                DeferredObject<BlueCompatibility, ApiClientException, Double>();
        Promise<BlueCompatibility, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            BlueCompatibility result = SecuredClient
                                    .blueSerialCompatibilityGet(serial);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Turns the chosen country into a BlueSigfoxRc, code into rcCountry and region into rc, then
     * posts it for the serial. A null country throws inside the worker thread and rejects.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueRegion(final String serial, final BlueCompatibilitySigfoxCountry
            country) {

        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            BlueSigfoxRc sigfoxRc = new BlueSigfoxRc();

                            sigfoxRc.setRcCountry(country.getCode());
                            sigfoxRc.setRc(country.getRegion());
                            Success result = SecuredClient
                                    .blueSerialSigfoxRcPost(serial, sigfoxRc);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Posts a location for a device serial. The parameters are not declared final but are never
     * reassigned, which is what lets the inner classes capture them.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueLocation(String serial, BlueLocation blueLocation) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            // These checks run on the worker thread, so a missing argument rejects
                            // the promise, with the message as written wrapped in
                            // ApiClientException, rather than throwing at the call site.
                            if (serial == null) {
                                throw new Exception("Swimming pool identifier not exist");
                            }
                            if (blueLocation == null) {
                                throw new Exception("No blueLocation");
                            }
                            Success result = SecuredClient.blueSerialLocationPost(serial,
                                    blueLocation);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Posts sensor calibration addressed by device serial, unlike calibrateBlueSensor, which
     * addresses a sensor id.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueCalibration(String serial, BlueSensorCalibration blueSensorCalibration){
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorCalibrationPost(serial, blueSensorCalibration);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;

    }

    /**
     * Fetches the calibration product list for a serial from the ORP product route and resolves
     * with only its products; a null result rejects through the generic catch.
     */
    @Override
    public Promise<List<CalibrationProduct>, ApiClientException, Double> getCalibrationProductList(String serial) {
        final Deferred deferred = new
                DeferredObject<List<CalibrationProduct>, ApiClientException, Double>();
        Promise<List<CalibrationProduct>, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CalibrationProductList result = SecuredClient.blueSerialSensorCalibrationOrpProductGet(serial);
                            deferred.resolve(result.getProducts());
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Creates an invite token for a pool by posting a request that holds only the pool id, and
     * resolves with the token the client returns.
     */
    @Override
    public Promise<InviteToken, ApiClientException, Double> createSwimmingPoolSharingToken(String poolId){
        final Deferred deferred = new
                DeferredObject<InviteToken, ApiClientException, Double>();
        Promise<InviteToken, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InviteTokenCreationRequest request = new InviteTokenCreationRequest();
                            request.setSwimmingPoolId(poolId);
                            InviteToken result = SecuredClient.inviteTokenPost(request);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Joins a shared pool with an invite token id and resolves with the join result.
     */
    @Override
    public Promise<InviteTokenJoinResult, ApiClientException, Double> linkSwimmingPool(final String token){
        final Deferred deferred = new
                DeferredObject<InviteTokenJoinResult, ApiClientException, Double>();
        Promise<InviteTokenJoinResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InviteTokenJoinResult result = SecuredClient.inviteTokenIdJoinPost(token);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Removes a user from a pool. The client takes userId first and poolId second, the reverse of
     * this method's parameters.
     */
    @Override
    public Promise<Success, ApiClientException, Double> deleteLinkedSwimmingPool(final String poolId, final String userId){
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result =
                                    SecuredClient.swimmingPoolIdUserUserIdDelete(userId, poolId);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Requests the forecast from tomorrow on, in the app language from LocaleUtils.
     */
    @Override
    public Promise<GetSwimmingPoolWeatherForecastResult, ApiClientException, Double> getWeatherForecast(final String swimmingPoolId){
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolWeatherForecastResult, ApiClientException, Double>();
        Promise<GetSwimmingPoolWeatherForecastResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Get current day tomorrow
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.add carries into larger fields: adding one day on the last
                            // day of a month gives the first of the next month, and on the last
                            // day of the year the first of the next year. The time of day stays
                            // the current one.
                            calendar.add(Calendar.DAY_OF_MONTH,1);
                            String format = DateUtils.formatDateToUTCFormat(calendar.getTime());
                            // Get user language
                            String languageCode = LocaleUtils.getLanguageCode();
                            // Send the request
                            GetSwimmingPoolWeatherForecastResult result =
                                    SecuredClient
                                            .swimmingPoolIdWeatherForecastGet(format,
                                                    swimmingPoolId, languageCode);

                            // Return result to listener
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Posts the measure moments of a device and resolves with Success.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueMeasureMoments(final String blueSerial, final BlueMeasureMoments blueMeasureMoments){
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialMeasureMomentPost(blueSerial, blueMeasureMoments);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Shared sender for both flash-setting variants; the two public methods differ only in which
     * settings field of the request they fill.
     */
    private Promise<Success, ApiClientException, Double> postBlueFlashSettingsRequest(final String blueSerial, final PostBlueFlashSettingsRequest request){
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialFlashSettingsPost(blueSerial, request);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }


    /**
     * The request carries the raw encoded configuration plus the decoded settings in its V1 field;
     * the V2 field is left unset.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueFlashSettingsBlueV1(String blueSerial, String encodedConfiguration, BlueFlashSettingsV1 flashSettings) {
        PostBlueFlashSettingsRequest request = new PostBlueFlashSettingsRequest();
        // Add raw configuration
        request.setFlashRaw(encodedConfiguration);
        // Add settings
        request.setFlashV1(flashSettings);

        // Send to platform
        return postBlueFlashSettingsRequest(blueSerial,request);
    }

    /**
     * Same as the V1 method, but the settings go into the V2 field, matching the
     * BlueFlashSettingsV2 type.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueFlashSettingsBlueConnectV1(String blueSerial, String encodedConfiguration, BlueFlashSettingsV2 flashSettings) {
        PostBlueFlashSettingsRequest request = new PostBlueFlashSettingsRequest();
        // Add raw configuration
        request.setFlashRaw(encodedConfiguration);
        // Add settings
        request.setFlashV2(flashSettings);

        // Send to platform
        return postBlueFlashSettingsRequest(blueSerial,request);
    }

    /**
     * Posts sensor data for a device serial and resolves with Success.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueSensor(String blueSerial, BlueSensorData blueSensorData) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorPost(blueSerial, blueSensorData);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * The serial for the path is read from the validation object, so it must carry one; a null
     * object fails on the worker thread and rejects.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postBlueSensorCalibrationValidation(BlueSensorCalibrationValidation sensorCalibrationValidation) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorCalibrationValidatePost(sensorCalibrationValidation.getBlueDeviceSerial(), sensorCalibrationValidation);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Posts a pH calibration reset for the serial. It is one of four resets that differ only in
     * the sensor route used.
     */
    @Override
    public Promise<Success, ApiClientException, Double> restoreBluePhCalibration(String serial) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorCalibrationPhResetPost(serial);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Same as the pH reset, on the ORP route.
     */
    @Override
    public Promise<Success, ApiClientException, Double> restoreBlueORPCalibration(String serial) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorCalibrationOrpResetPost(serial);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Same as the pH reset, on the temperature route.
     */
    @Override
    public Promise<Success, ApiClientException, Double> restoreBlueTemperatureCalibration(String serial) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorCalibrationTemperatureResetPost(serial);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Same as the pH reset, on the salinity route.
     */
    @Override
    public Promise<Success, ApiClientException, Double> restoreBlueSalinityCalibration(String serial) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Success result = SecuredClient.blueSerialSensorCalibrationSalinityResetPost(serial);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Fetches the pool's VPC sharing settings. A null pool id rejects before any request is sent.
     */
    @Override
    public Promise<GetSwimmingPoolVpcSharingResult, ApiClientException, Double> getSwimmingPoolVpcSharing(final String swimmingPoolId){
        final Deferred deferred = new
                DeferredObject<GetSwimmingPoolVpcSharingResult, ApiClientException, Double>();
        Promise<GetSwimmingPoolVpcSharingResult, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (swimmingPoolId == null) {
                                throw new Exception("Swimming pool identifier not exist");
                            }
                            GetSwimmingPoolVpcSharingResult result =
                                    SecuredClient
                                            .swimmingPoolIdVpcSharingGet(swimmingPoolId);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Changes VPC sharing for one organization of a pool. The pool id and organization are checked
     * for null on the worker thread, and the organization's id becomes the path argument; the
     * modification request is passed on without a check.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postSwimmingPoolVpcSharing(final String swimmingPoolId, final Organization organization, final SwimmingPoolVpcSharingModificationRequest  swimmingPoolVpcSharingModificationRequest){
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (swimmingPoolId == null) {
                                throw new Exception("Swimming pool identifier not exist");
                            }

                            if (organization == null) {
                                throw new Exception("No organization");
                            }

                            Success result = SecuredClient.swimmingPoolIdVpcSharingOrganizationIdPost(
                                    swimmingPoolId,organization.getId(),swimmingPoolVpcSharingModificationRequest);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Saves a strip measure for a pool. A null pool id rejects before sending; the request body is
     * passed on unchecked.
     */
    @Override
    public Promise<Success, ApiClientException, Double> postStripMeasure(final String swimmingPoolId, final SaveStripMeasureRequest request) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (swimmingPoolId == null) {
                                throw new Exception("Swimming pool identifier not exist");
                            }

                            Success result = SecuredClient.swimmingPoolIdStripPost(
                                    swimmingPoolId,request);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Fetches the user's subscription and resolves with only its subscription object; a null
     * result rejects through the generic catch.
     */
    @Override
    public Promise<UserSubscription, ApiClientException, Double> getUserSubscription() {
        final Deferred deferred = new
                DeferredObject<UserSubscription, ApiClientException, Double>();
        Promise<UserSubscription, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GetUserSubscriptionResult result = SecuredClient.userSubscriptionsPlusGet();
                            deferred.resolve(result.getSubscription());
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Private sender used by the two plan methods; posts a plan change for a serial once the
     * refresh resolves.
     */
    private Promise<Success, ApiClientException, Double> changeBlueServicePlan(final String serial, final BlueServicePlanChange servicePlanChange) {
        final Deferred deferred = new
                DeferredObject<Success, ApiClientException, Double>();
        Promise<Success, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Success result = SecuredClient.blueSerialServicePlanPost(serial,servicePlanChange);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Moves the device to the plus plan, sent as BluePlan.plus's name value.
     */
    @Override
    public Promise<Success, ApiClientException, Double> addBlueConnectToBluePlus(final String serial) {
        BlueServicePlanChange servicePlanChange = new BlueServicePlanChange();
        servicePlanChange.setNewPlan(BluePlan.plus.getNameValue());

        return changeBlueServicePlan(serial, servicePlanChange);
    }

    /**
     * Moves the device back to the basic plan, the counterpart of addBlueConnectToBluePlus.
     */
    @Override
    public Promise<Success, ApiClientException, Double> removeBlueConnectToBluePlus(final String serial) {
        BlueServicePlanChange servicePlanChange = new BlueServicePlanChange();
        servicePlanChange.setNewPlan(BluePlan.basic.getNameValue());

        return changeBlueServicePlan(serial, servicePlanChange);
    }

    /**
     * Sends a store receipt wrapped in a PostAndroidReceiptRequest and resolves with the
     * UserSubscription the server returns.
     */
    @Override
    public Promise<UserSubscription, ApiClientException, Double> postAndroidReceipt(final String receipt) {
        final Deferred deferred = new
                DeferredObject<UserSubscription, ApiClientException, Double>();
        Promise<UserSubscription, ApiClientException, Double> promise = deferred.promise();

        shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PostAndroidReceiptRequest postAndroidReceiptRequest = new PostAndroidReceiptRequest();
                            postAndroidReceiptRequest.setReceiptData(receipt);
                            UserSubscription result = SecuredClient.userSubscriptionsAndroidReceiptPost(postAndroidReceiptRequest);
                            deferred.resolve(result);
                        } catch (ApiClientException e) {
                            deferred.reject(e);
                        } catch (Exception e) {
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                });
                thread.start();
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }
}
