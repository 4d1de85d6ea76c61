/*
 * Exercises signing out from the dashboard against the local backend. A registered user with a
 * push token must confirm a question, then lands on the login screen with the token gone from both
 * the preferences and the backend. The demo user is sent to the login screen with no dialog.
 * Backend state is read and written under the store's lock, as the other tests do.
 */
package com.cysavel.blue.utils;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.cysavel.blue.login.MainLoginActivity;
import com.cysavel.blue.model.MobileDevicePlatformApplicationToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.LocalBackend;
import backend.Store;

/**
 * Signing out from the signed-in screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * The one-slot array lets the lambda keep the intent that made the condition true.
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so
     * reading it again after the wait would find nothing.
     */
    private static Intent awaitStarted(ShadowActivity shadow) {
        final Intent[] started = new Intent[1];
        until("an activity", () -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void signOutAsksThenRemovesTheDeviceTokenClearsThePreferencesAndShowsTheLogin() {
        Store store = LocalBackend.start().store();
        // The nano-time suffix keeps the address distinct from any earlier registration, so
        // register starts from a new user.
        String email = "leaving" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        // The push token, registered as the messaging service registers it.
        MobileDevicePlatformApplicationToken token = new MobileDevicePlatformApplicationToken();
        token.setToken("push-" + email);
        token.setPlatformApplication("GCM");
        // The token is sent through the same client call the app uses, and the store is then
        // checked to prove it arrived before sign-out tries to remove it.
        done(ApiClientManager.getInstance().mobileDevice(token));
        synchronized (store) {
            assertTrue(store.userByEmail(email).pushTokens.containsKey("push-" + email));
            // The dashboard would otherwise open the EULA screen first.
            store.userByEmail(email).acceptedLastEula = true;
        }

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The stored identifier matches the token registered above, so the final backend check
        // shows that logout removed that very token.
        UserManager.setCurrentDeviceTokenIdentifier(activity, "push-" + email);
        UserManager.logout(activity);
        // For a normal account, logout only asks at first; the dialog's message view must hold the
        // confirmation string.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.logout_confirm_message),
                ((android.widget.TextView) question.findViewById(android.R.id.message)).getText().toString());
        // Sign-out proceeds only after the positive button is clicked.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The login screen is waited for here, whereas the demo case reads it at once.
        Intent login = awaitStarted(shadowOf(activity));
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        // Both preference checks must fail after sign-out: no user is logged and no token
        // identifier remains.
        assertFalse(UserManager.isLogged(activity));
        assertNull(UserManager.getCurrentDeviceTokenIdentifier(activity));
        // The backend side: the user's token map no longer holds the key sent in the registration
        // above.
        synchronized (store) {
            assertFalse(store.userByEmail(email).pushTokens.containsKey("push-" + email));
        }
    }

    @Test
    public void theDemoUserLeavesWithoutAQuestion() {
        // Only the demo credentials are used, with no registration, and isLoggedAsDemo confirms
        // the dashboard sees a demo session.
        done(ApiClientManager.getInstance().login("demo.user@app.example", "demo"));
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(UserManager.isLoggedAsDemo(activity));
        UserManager.logout(activity);
        // No dialog at all, and the login intent is already queued right after logout returns.
        assertNull(ShadowDialog.getLatestDialog());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserManager.isLoggedAsDemo(activity));
    }
}
