/*
 * Shows the demo screen and, when startDemo runs, signs in with the fixed demo account. A progress
 * dialog covers the login; success opens the dashboard as a fresh task, and failure shows the
 * server's error message. Analytics events record both the screen view and the start of the demo.
 */
package com.cysavel.blue.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Presents the demo, then signs in with the shared demo account. UserManager recognises that
 * account by its email and keeps the demo user's changes local.
 */
public class DemoActivity extends AppCompatActivity {

    /**
     * Public so other code can compare an email against it, while the password stays private to
     * this class.
     */
    public static final String DEMO_EMAIL = "demo.user@app.example";
    private static final String DEMO_PASSWORD = "demo";

    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        BlueFirebaseEvent.eventViewDemo(this);
    }

    public void startDemo(View view) {
        BlueFirebaseEvent.eventDemoStarted(this);
        // Each call makes a new dialog, and the field keeps the latest one for the callbacks to
        // dismiss.
        progress = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.signin_progress));
        progress.show();

        ApiClientManager.getInstance().login(DEMO_EMAIL, DEMO_PASSWORD)
                .then(new DoneCallback<LoginUserResponse>() {
                    @Override
                    public void onDone(LoginUserResponse result) {
                        // The dialog is dismissed before leaving, so it does not outlive this
                        // screen.
                        progress.dismiss();
                        showDashboardActivity();
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                progress.dismiss();
                Utils.showErrorAlert(result.getErrorMessage(), DemoActivity.this);
            }
        });
    }

    private void showDashboardActivity() {
        // The user preferences are created only after the login has succeeded, and before the
        // dashboard starts.
        PreferencesUtils.createUserPreferences();
        Intent intent = new Intent(DemoActivity.this, DashboardActivity.class);
        // Tags the intent with the screen it came from, for the dashboard to read.
        intent.putExtra("from", "DemoActivity");
        // NEW_TASK together with CLEAR_TASK empties the current task, so going back from the
        // dashboard does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
