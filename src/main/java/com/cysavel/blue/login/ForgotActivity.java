/*
 * Pre-fills the email field from ARG_EMAIL, checks the address when sendResetMail runs, and only
 * then asks the backend to send a reset mail in the device language. A progress dialog covers the
 * request and is replaced by a success or an error alert.
 */
package com.cysavel.blue.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Asks the backend to mail a password reset link to the address typed on the sign-in screen
 * (extra ARG_EMAIL), which the user may still correct here.
 */
public class ForgotActivity extends AppCompatActivity {

    /**
     * Intent extra key for the address to pre-fill; when the extra is absent, the field starts
     * empty.
     */
    public static final String ARG_EMAIL = "ARG_EMAIL";

    private EditText emailText;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        emailText = (EditText) findViewById(R.id.input_email);
        emailText.setText(getIntent().getStringExtra(ARG_EMAIL));
    }

    public void sendResetMail(View view) {
        final String email = emailText.getText().toString();
        // The whole text must match Android's email pattern. An empty or malformed address only
        // sets an inline error: no request is sent and no analytics event is logged.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getString(R.string.text_invalid_email));
            return;
        }
        // Logged only for addresses that pass the check, just before the request goes out.
        BlueFirebaseEvent.eventForgetPassword(this);
        progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.loading));
        progress.show();

        // Sends the address exactly as typed, with the device language code.
        ApiClientManager.getInstance().requestResetPwdMail(email, LocaleUtils.getLanguageCode())
                .then(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        progress.dismiss();
                        // After success the user stays on this screen, with the address still
                        // filled in.
                        Utils.showAlert(getString(R.string.success), getString(R.string.reset_password_mail_sent),
                                ForgotActivity.this);
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                progress.dismiss();
                Utils.showErrorAlert(result.getErrorMessage(), ForgotActivity.this);
            }
        });
    }
}
