/*
 * Runs email-and-password sign-in and sign-up from one form, both gated by validate and both
 * ending in the same dashboard hand-off. signIn and signUp read the two fields, store a progress
 * dialog in the shared progress field, and call ApiClientManager login or register. The deferred
 * done callback dismisses the dialog and opens the dashboard, while the fail callback dismisses it
 * and shows an alert. onCreate must run first because it binds emailText and passwordText, which
 * every other method reads.
 */
package com.cysavel.blue.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.model.RegisterUserResponse;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class SignInEmailActivity extends AppCompatActivity {
    private static final String TAG = "SignInEmailActivity";

    /**
     * Bound in onCreate, then read by validate, signIn, signUp and forgotPassword.
     */
    EditText emailText;
    EditText passwordText;
    /**
     * Assigned by both signIn and signUp, so a callback dismisses whichever dialog was created
     * last.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in_email);
        emailText = (EditText) findViewById(R.id.input_email);
        passwordText = (EditText) findViewById(R.id.input_password);

        //set typeface
        emailText.setTypeface(FontManager.getTypefaceAvenirRoman(this));
        passwordText.setTypeface(FontManager.getTypefaceAvenirRoman(this));

        TextInputLayout emailLabel = (TextInputLayout) findViewById(R.id.text_input_layout_email);
        TextInputLayout passwordLabel = (TextInputLayout) findViewById(R.id.text_input_layout_password);
        emailLabel.setTypeface(FontManager.getTypefaceAvenirHeavy(this));
        passwordLabel.setTypeface(FontManager.getTypefaceAvenirHeavy(this));

        // Replaces the action bar's content with a custom light view that shows the activity
        // title.
        FontManager.setActionBarCustomLightView(this, getSupportActionBar(), getTitle().toString());
    }

    public void signIn(View view) {
        // validate has already marked the bad fields with errors, so the method returns without
        // any further message.
        if (!validate()) {
            return;
        }

        progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.signin_progress));
        progress.show();

        final String email = emailText.getText().toString();
        String password = passwordText.getText().toString();
        // Asynchronous. Exactly one of the callbacks below runs once the backend responds.
        ApiClientManager.getInstance().login(email, password)
            .then(new DoneCallback<LoginUserResponse>() {
                @Override
                public void onDone(LoginUserResponse result) {
                    BlueFirebaseEvent.eventLoginEmailSuccess(SignInEmailActivity.this);
                    progress.dismiss();
                    showDashboardActivity();
                }
            }).fail(new FailCallback<ApiClientException>() {
                @Override
                public void onFail(ApiClientException result) {
                    BlueFirebaseEvent.eventLoginEmailFail(SignInEmailActivity.this);
                    progress.dismiss();
                    // Every failure shows the same bad-credentials message, whatever the status
                    // code or server text.
                    Utils.showErrorAlert(getString(R.string.bad_user_password), SignInEmailActivity.this);
                }
            });
    }

    public void forgotPassword(View view) {
        Intent intent = new Intent(SignInEmailActivity.this, ForgotActivity.class);
        // Passes the current email text without validation, so the extra can be empty or
        // malformed.
        intent.putExtra("ARG_EMAIL", emailText.getText().toString());
        startActivity(intent);
    }

    public void signUp(View view) {
        if (!validate()) {
            return;
        }

        // Uses the static show helper: no title, indeterminate, and the default dialog theme,
        // unlike the dark one in signIn.
        progress = ProgressDialog.show(this, null, getString(R.string.signup_progress), true);
        final String email = emailText.getText().toString();
        String password = passwordText.getText().toString();

        ApiClientManager.getInstance().register(email, password)
            .then(new DoneCallback<RegisterUserResponse>() {
                @Override
                public void onDone(RegisterUserResponse result) {
                    BlueFirebaseEvent.eventSignEmailSuccess(SignInEmailActivity.this);
                    progress.dismiss();

                    showDashboardActivity();
                }
            }).fail(new FailCallback<ApiClientException>() {
                @Override
                public void onFail(ApiClientException result) {
                    BlueFirebaseEvent.eventSignEmailFail(SignInEmailActivity.this);
                    progress.dismiss();

                    // Only a 400 whose message contains the exact "email already used" text maps
                    // to the localized message. For example, a 400 with "Bad Request: email
                    // already used" shows error_signup_email_used, while a 500 shows the raw
                    // server message.
                    boolean isAccountExist = result.getStatusCode() == 400 &&
                            result.getErrorMessage() != null &&
                            result.getErrorMessage().contains("Bad Request: email already used");
                    String errorMessage = isAccountExist ? getString(R.string.error_signup_email_used) : result.getErrorMessage();
                    Utils.showErrorAlert(errorMessage, SignInEmailActivity.this);
                }
            });

    }

    /**
     * Checks every field even after the first failure, so all errors show at once, and it clears
     * errors on fields that now pass.
     */
    private boolean validate() {
        boolean valid = true;
        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();

        if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(null);
        } else {
            emailText.setError(getString(R.string.text_invalid_email));
            valid = false;
            emailText.requestFocus();
        }

        if (password.isEmpty() || password.length() < 4) {
            passwordText.setError(getString(R.string.password_too_short));
            // Focus goes to the password only if the email was valid, so the first invalid field
            // keeps focus.
            if (valid)
                passwordText.requestFocus();
            valid = false;
        } else {
            passwordText.setError(null);
        }

        return valid;
    }

    /**
     * Creates user preferences before the dashboard starts. The "from" extra names this activity
     * as the caller.
     */
    private void showDashboardActivity() {
        PreferencesUtils.createUserPreferences();
        Intent intent = new Intent(SignInEmailActivity.this, DashboardActivity.class);
        intent.putExtra("from", "SignInEmailActivity");
        // NEW_TASK with CLEAR_TASK removes this screen and the login screen from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    }
