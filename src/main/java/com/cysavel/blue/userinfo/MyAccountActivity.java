/*
 * Account menu screen: one row opens the user data editor, and the other loads the user's Blue
 * Plus subscription from the API client behind a progress dialog. fetchBluePlusSubscription
 * chooses the next screen from the result: a null subscription opens the advertisement page for a
 * result, and a present one opens the subscription details. When the advertisement page returns
 * RESULT_OK, onActivityResult fetches again, so a new purchase leads on to the details screen.
 * Both callbacks switch to the UI thread before touching the dialog or starting activities.
 */
package com.cysavel.blue.userinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableUserSubscription;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.MyBluePlusSubscriptionActivity;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class MyAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        findViewById(R.id.row_my_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor without extras, so its fragment fetches the user info and EULA
                // itself and the up button stays enabled.
                Intent intent = new Intent(MyAccountActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.row_my_blue_plus_subscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBluePlusSubscription();
            }
        });
    }

    private void fetchBluePlusSubscription() {
        // Indeterminate, blocking dialog; each outcome below dismisses it on the UI thread.
        final ProgressDialog progressDialog = ProgressDialog
                .show(this, null, getString(R.string.loading), true);

        ApiClientManager.getInstance().getUserSubscription().done(new DoneCallback<UserSubscription>() {
            @Override
            public void onDone(final UserSubscription bluePlusSubscription) {
                // The promise may resolve off the main thread, so dismissing the dialog and
                // navigating are posted with runOnUiThread.
                MyAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (bluePlusSubscription == null) {
                            // No blue plus subscription, display purchase page
                            showBluePlusAdvertisement();
                        } else {
                            // We have a blue plus subscription, display status and details
                            showMyBluePlusSubscription(bluePlusSubscription);
                        }
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                MyAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // On failure the user stays on this screen and only the error message is
                        // shown.
                        Utils.showErrorAlert(result.getErrorMessage(), MyAccountActivity.this);
                    }
                });
            }
        });
    }

    private void showMyBluePlusSubscription(UserSubscription bluePlusSubscription) {
        Intent intent = new Intent(this, MyBluePlusSubscriptionActivity.class);
        // The model is wrapped in ParcelableUserSubscription so it can be carried as an intent
        // extra under "bluePlusSubscription".
        intent.putExtra("bluePlusSubscription", new ParcelableUserSubscription(bluePlusSubscription));
        startActivity(intent);
    }

    private void showBluePlusAdvertisement() {
        Intent intent = new Intent(this, BluePlusAdvertisementActivity.class);
        // The request code ties the purchase page's result back to onActivityResult below.
        startActivityForResult(intent, BluePlusAdvertisementActivity.BLUE_PLUS_ADVERTISEMENT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel or any other result leaves this screen as it is; RESULT_OK starts a new fetch,
        // which shows the details if a subscription now exists or the advertisement again if not.
        if (requestCode == BluePlusAdvertisementActivity.BLUE_PLUS_ADVERTISEMENT_REQUEST_CODE && resultCode == RESULT_OK) {
            fetchBluePlusSubscription();
        }
    }
}
