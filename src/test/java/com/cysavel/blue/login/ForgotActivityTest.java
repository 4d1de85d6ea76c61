/*
 * Drives the password-reset path against the local backend. An address typed on the email sign-in
 * screen goes into the reset screen's intent and shows there pre-filled. Tapping send leaves a
 * request for that address in the backend's store. The backend is started once for the class,
 * before any activity is built.
 */
package com.cysavel.blue.login;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cysavel.blue.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    @BeforeClass
    public static void startBackend() {
        LocalBackend.start();
    }

    @Test
    public void theResetMailIsAskedForTheEmailTypedOnTheSignInScreen() {
        SignInEmailActivity signIn = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.input_email)).setText("demo.user@app.example");
        click(signIn, "Forgot your password?");
        // The click only records the intent under Robolectric, so the reset screen is built below
        // from that same intent and receives its extras.
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgotActivity.class.getName(), intent.getComponent().getClassName());

        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class, intent).setup().get();
        EditText email = forgot.findViewById(R.id.input_email);
        assertEquals("demo.user@app.example", email.getText().toString());
        click(forgot, forgot.getString(R.string.reset_password_send));
        String sent = forgot.getString(R.string.reset_password_mail_sent);
        until("the mail sent alert", () -> sent.equals(shownDialogMessage()));
        // Reads the recorded request while holding the store's monitor; index 0 is the only reset
        // request this class makes.
        synchronized (LocalBackend.start().store()) {
            assertEquals("demo.user@app.example",
                    LocalBackend.start().store().resetMailRequests.get(0).email);
        }
    }
}
