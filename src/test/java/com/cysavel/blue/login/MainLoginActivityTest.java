/*
 * Exercises three ways out of the entry screen besides email: Twitter, Facebook and the demo.
 * Twitter's result is injected by reading the activity's private callback field and calling
 * success on it. For Facebook, the Graph step is skipped and the backend login call the app makes
 * is invoked directly. The demo goes through its own screen. Each path is checked by the dashboard
 * intent or the stored preferences, and for social sign-ins by the user record the backend
 * created.
 */
package com.cysavel.blue.login;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.cysavel.blue.utils.UserManager;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import backend.LocalBackend;
import backend.Store;

/**
 * The entry screen's social and demo sign-ins. Facebook and Twitter are sign-in services that are
 * not rebuilt: their answer is handed to the app where the SDK would hand it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.start();
    }

    private static Store store() {
        return LocalBackend.start().store();
    }

    /**
     * The condition also saves each attempt's result, so the array holds the intent that satisfied
     * it; a one-element array is used because the lambda cannot assign a local variable.
     */
    private static Intent awaitStarted(ShadowActivity shadow) {
        final Intent[] started = new Intent[1];
        until("an activity", () -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void twitterSignInSendsTheGrantedSessionToTheBackendAndOpensTheDashboard() throws Exception {
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        click(activity, "Continue with Twitter");
        // The stand-in grants nothing by itself: the app tells the user.
        String failed = activity.getString(R.string.faile_auth);
        until("the failed authorization alert", () -> failed.equals(shownDialogMessage()));

        // Twitter grants a session; the email is not granted, so the app signs in with its fallback.
        Field field = MainLoginActivity.class.getDeclaredField("callback");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Callback<TwitterSession> callback = (Callback<TwitterSession>) field.get(activity);
        // nanoTime gives an id unlikely to match any other user already in the store, so the scan
        // below finds this session's user.
        long twitterId = System.nanoTime();
        callback.success(new Result<>(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), twitterId, "pooler")));

        Intent dashboard = awaitStarted(shadowOf(activity));
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("MainLoginActivity", dashboard.getStringExtra("from"));
        synchronized (store()) {
            Store.User user = null;
            // Scans every stored user and keeps the last one whose provider id equals the Twitter
            // id as a string; for example 123456789 is compared as "123456789".
            for (Store.User u : store().users.values()) {
                if (String.valueOf(twitterId).equals(u.providerUserId)) {
                    user = u;
                }
            }
            assertEquals("Twitter", user.accountType);
        }
        assertTrue(UserManager.isLogged(activity));
        // The session carries no email, so the email preference holds the fixed fallback address
        // rather than anything from Twitter.
        assertEquals("no@mail.com", activity.getSharedPreferences("com.cysavel.blue.prefName",
                Context.MODE_PRIVATE).getString("email", null));
    }

    @Test
    public void facebookSignInAsksTheSdkThenTheBackendSignsInTheFacebookUser() {
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        click(activity, "Continue with Facebook");
        // Only the SDK's own activity is started and nothing here completes it, so the backend
        // login below is driven directly.
        Intent sdk = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());

        // What the Graph "me" request answers goes to the backend as the app sends it.
        String userId = "fb" + System.nanoTime();
        final boolean[] done = new boolean[1];
        // done registers a callback that sets the flag, and until waits on that flag; the token
        // and email passed here must then come back from the app's preferences.
        ApiClientManager.getInstance().loginFacebook("fb-token", userId, "fb@mail.example")
                .done(result -> done[0] = true);
        until("the Facebook login", () -> done[0]);
        assertEquals("fb-token", activity.getSharedPreferences("com.cysavel.blue.prefName",
                Context.MODE_PRIVATE).getString("token", null));
        assertEquals("fb@mail.example", activity.getSharedPreferences("com.cysavel.blue.prefName",
                Context.MODE_PRIVATE).getString("email", null));
        synchronized (store()) {
            Store.User user = null;
            for (Store.User u : store().users.values()) {
                if (userId.equals(u.providerUserId)) {
                    user = u;
                }
            }
            assertEquals("Facebook", user.accountType);
        }
    }

    @Test
    public void theDemoSignsInWithTheDemoAccount() {
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        click(login, "Try the demo");
        // The demo button opens DemoActivity, which is built from that intent. Its start button
        // must lead to the dashboard and mark the session as the demo one.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), intent.getComponent().getClassName());

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
        click(demo, demo.getString(R.string.demo_start));
        Intent dashboard = awaitStarted(shadowOf(demo));
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(UserManager.isLoggedAsDemo(demo));
    }
}
