/*
 * Covers email sign-up and sign-in against the local backend. Each fill call builds a fresh
 * SignInEmailActivity and replaces the activity field, so awaitDashboard and prefs always act on
 * the screen created last. Within a test the steps run in order, each on its own new screen.
 * Addresses include nanoTime so an account created by one test is not the one another test signs
 * up.
 */
package com.cysavel.blue.login;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.cysavel.blue.R;
import com.cysavel.blue.dashboard.DashboardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.LocalBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInEmailActivityTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.start();
    }

    private SignInEmailActivity activity;

    /**
     * Overwrites activity, so any screen built earlier is no longer reachable through the helpers.
     */
    private void fill(String email, String password) {
        activity = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
    }

    private Intent awaitDashboard() {
        ShadowActivity shadow = shadowOf(activity);
        final Intent[] started = new Intent[1];
        // The condition stores each attempt, so started[0] is the non-null intent that ended the
        // wait. The dashboard check also requires the from extra to name this screen.
        until("the dashboard", () -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(DashboardActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("SignInEmailActivity", started[0].getStringExtra("from"));
        return started[0];
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
    }

    @Test
    public void signUpCreatesTheAccountThenTheSameEmailIsRefused() {
        String email = "new" + System.nanoTime() + "@mail.example";
        fill(email, "secret1");
        click(activity, "Create an account");
        awaitDashboard();
        assertTrue(prefs().getBoolean("hasCredential", false));

        // Reuses the address with a new password, so the backend must refuse it as already used
        // instead of creating a second account.
        fill(email, "secret2");
        click(activity, "Create an account");
        String used = activity.getString(R.string.error_signup_email_used);
        until("the email used alert", () -> used.equals(shownDialogMessage()));
    }

    @Test
    public void signInWithTheRightPasswordStoresTheCredentialsAndAWrongOneIsRefused() {
        String email = "user" + System.nanoTime() + "@mail.example";
        fill(email, "secret1");
        click(activity, "Create an account");
        awaitDashboard();

        // A wrong password for the account just created must bring the bad-credentials alert
        // before the right password is tried on a fresh screen.
        fill(email, "wrong-password");
        click(activity, "Sign in");
        String bad = activity.getString(R.string.bad_user_password);
        until("the bad password alert", () -> bad.equals(shownDialogMessage()));

        fill(email, "secret1");
        click(activity, "Sign in");
        awaitDashboard();
        assertEquals(email, prefs().getString("email", null));
        assertNotNull(prefs().getString("accessKey", null));
        assertNotNull(prefs().getString("sessionToken", null));
    }

    @Test
    public void anInvalidEmailOrAShortPasswordIsRefusedOnScreen() {
        // Both refusals happen on screen: "not-an-email" sets the email field's error, and the
        // 3-character "abc" sets the password error. The last two asserts cover only the second
        // screen, which must neither start an activity nor show a dialog.
        fill("not-an-email", "secret1");
        click(activity, "Sign in");
        EditText email = activity.findViewById(R.id.input_email);
        assertEquals(activity.getString(R.string.text_invalid_email), String.valueOf(email.getError()));

        fill("someone@mail.example", "abc");
        click(activity, "Create an account");
        EditText password = activity.findViewById(R.id.input_password);
        assertEquals(activity.getString(R.string.password_too_short), String.valueOf(password.getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shownDialogMessage());
    }
}
