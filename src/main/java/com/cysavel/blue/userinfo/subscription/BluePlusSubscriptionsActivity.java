/*
 * Lists the Blue Plus annual plans available through Google Play billing and carries out the
 * purchase. onCreate reads the current subscription from the intent and builds the list. onStart
 * creates the BillingProcessor, whose initialization callback loads five plan listings into the
 * adapter. When the user picks a plan, subscriptionSelected chooses between a new subscription, an
 * upgrade, or a warning about another store. A completed purchase's receipt is posted to the
 * backend, and only on success does the activity finish with RESULT_OK.
 */
package com.cysavel.blue.userinfo.subscription;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.UserSubscriptionStatus;
import com.cysavel.blue.aws.model.UserSubscriptionStore;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.adapter.BluePlusSubscriptionAdapter;
import com.cysavel.blue.userinfo.subscription.listener.OnBluePlusSubscriptionListener;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BluePlusSubscriptionsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, OnBluePlusSubscriptionListener {

    /**
     * Intent extra holding a parcelable UserSubscription. If the extra is absent,
     * mBluePlusSubscription stays null, which later means a first subscription.
     */
    public static final String EXTRA_CURRENT_SUBSCRIPTION = "currentSubscription";
    public static final int BLUE_PLUS_SUBSCRIPTION_REQUEST_CODE = 501;

    private BluePlusSubscriptionAdapter mAdapter;
    private UserSubscription mBluePlusSubscription;
    /**
     * Created in onStart, so it is null before then. onActivityResult and the purchase paths use
     * it without a check.
     */
    BillingProcessor billingProcessor;
    private String TAG = BluePlusSubscriptionsActivity.class.getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_plus_subscriptions);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            mBluePlusSubscription = getIntent().getParcelableExtra(EXTRA_CURRENT_SUBSCRIPTION);
        }

        ListView listView = (ListView) findViewById(R.id.list_blue_plus_subscription);
        // The header is inflated against the list for layout params but not attached. It is then
        // added as a non-selectable header, so it never acts as a plan row.
        ViewGroup header = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.header_subscription_detail, listView, false);
        listView.addHeaderView(header, null, false);
        // The adapter gets the current subscription now, but plan details only arrive later
        // through onBillingInitialized.
        mAdapter = new BluePlusSubscriptionAdapter(this, mBluePlusSubscription);
        mAdapter.setOnBluePlusSubscriptionListener(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Going up reports a cancellation, so the caller does not treat leaving the screen as
            // a purchase.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //StartGooglePlayconnection
        startGooglePlayConnection();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onStart has created the processor.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    protected void showProgressDialog() {
        // Both show and hide post themselves to the UI thread because billing and API callbacks
        // call them directly.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(BluePlusSubscriptionsActivity.this, null, getString(R.string.loading), true);
                }
            }
        });
    }

    protected void hideProgressDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private void startGooglePlayConnection() {
        String key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        billingProcessor = new BillingProcessor(BluePlusSubscriptionsActivity.this, key, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library handles the result first. Only results it does not consume go to the
        // default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBillingInitialized() {
        // The adapter receives the listings in the order of these five product IDs.
        ArrayList<SkuDetails> subList = new ArrayList<>();
        subList.add(billingProcessor.getSubscriptionListingDetails("blue_connect_sub_blue_plus_1_annual"));
        subList.add(billingProcessor.getSubscriptionListingDetails("blue_connect_sub_blue_plus_2_annual"));
        subList.add(billingProcessor.getSubscriptionListingDetails("blue_connect_sub_blue_plus_3_annual"));
        subList.add(billingProcessor.getSubscriptionListingDetails("blue_connect_sub_blue_plus_4_annual"));
        subList.add(billingProcessor.getSubscriptionListingDetails("blue_connect_sub_blue_plus_5_annual"));

        mAdapter.updateBluePlusSuscription(subList);
    }

    /**
     * Posted to the UI thread because it is reached from the API's done callback.
     */
    private void productPurchased() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        showProgressDialog();
        final TransactionDetails finalDetails = details;
        // The purchase data from Google Play is sent to the backend. The activity finishes only
        // after the backend accepts it; on failure it stays open and shows the error.
        ApiClientManager.getInstance().postAndroidReceipt(finalDetails.purchaseInfo.responseData)
                .done(new DoneCallback<UserSubscription>() {
                    @Override
                    public void onDone(UserSubscription result) {
                        hideProgressDialog();

                        BluePlusSubscriptionsActivity.this.productPurchased();
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                // Called directly because hideProgressDialog already posts its work to the UI
                // thread.
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showErrorAlert(result.getErrorMessage(), BluePlusSubscriptionsActivity.this);
                    }
                });

            }
        });
    }

    /**
     * Used when the user has an active subscription from the itunes store. The loading dialog is
     * hidden because the alert replaces it. Continuing starts a separate Google Play subscription
     * rather than an upgrade.
     */
    private void showOtherStoreAdvertisement(final String productId) {
        hideProgressDialog();

        DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue
                billingProcessor.subscribe(BluePlusSubscriptionsActivity.this, productId, "DEVELOPER PAYLOAD HERE");
            }
        };

        Utils.showAlert(
                getString(R.string.subscription_on_other_store_title),
                getString(R.string.subscription_on_other_store_detail),
                getString(R.string.Button_Continue),
                this,
                onPositive,
                true);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void subscriptionSelected(final SkuDetails subDetails) {
        showProgressDialog();
        if (mBluePlusSubscription != null) {
            // The itunes test comes first, so an active itunes subscription never takes the
            // upgrade path even when it has a product ID.
            if (UserSubscriptionStore.itunes.getNameValue().equals(mBluePlusSubscription.getStore())
                    && UserSubscriptionStatus.active.getNameValue().equals(mBluePlusSubscription.getStatus())) {
                showOtherStoreAdvertisement(subDetails.productId);
            } else if (mBluePlusSubscription.getSubscriptionProductId() != null
                    && UserSubscriptionStatus.active.getNameValue().equals(mBluePlusSubscription.getStatus())) {
                // Upgrade
                final ArrayList<String> oldSubs = new ArrayList<String>() {
                    {
                        // Instance-initializer block of an anonymous ArrayList subclass, which
                        // builds a one-element list holding the product being replaced.
                        add(mBluePlusSubscription.getSubscriptionProductId());
                    }
                };

                billingProcessor.updateSubscription(this, oldSubs, subDetails.productId, "DEVELOPER PAYLOAD HERE");
            } else {
                // First time join Blue Plus
                billingProcessor.subscribe(this, subDetails.productId, "DEVELOPER PAYLOAD HERE");
            }
        } else {
            // No current subscription: first time join Blue Plus
            billingProcessor.subscribe(this, subDetails.productId, "DEVELOPER PAYLOAD HERE");
        }
    }
}
