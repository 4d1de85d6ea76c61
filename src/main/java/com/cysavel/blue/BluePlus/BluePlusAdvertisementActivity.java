/*
 * Shows a carousel of Blue Plus features that opens on the page given by EXTRA_FEATURE, and offers
 * subscribe and restore actions. Subscribe runs the inherited subscription check, and this class
 * supplies the hooks that check overrides. One hook opens the subscriptions screen, whose OK
 * result re-runs the check. The other links the current device serial to Blue Plus through the
 * API. Restore creates a BillingProcessor; its initialization callback finds the first subscribed
 * product and posts that receipt to the API. Network results are handled on the UI thread, and
 * each successful path sets RESULT_OK and finishes once the user confirms an alert.
 */
package com.cysavel.blue.BluePlus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BluePlus.adapter.BluePlusFeaturePagerAdapter;
import com.cysavel.blue.BluePlus.model.BluePlusFeature;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ContractServicePlan;
import com.cysavel.blue.aws.model.ParcelableUserSubscription;
import com.cysavel.blue.inAppBilling.SubscriptionConstant;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.BluePlusSubscriptionValidationActivity;
import com.cysavel.blue.userinfo.subscription.BluePlusSubscriptionsActivity;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.AutoScrollingViewPager;
import com.cysavel.blue.views.ViewPagerPageIndicator;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BluePlusAdvertisementActivity extends BluePlusSubscriptionValidationActivity implements BillingProcessor.IBillingHandler {

	/**
	 * Request code exposed for callers that start this screen for a result; RESULT_OK is set only
	 * after a successful link or restore.
	 */
	public static final int BLUE_PLUS_ADVERTISEMENT_REQUEST_CODE = 500;

	public static final String EXTRA_FEATURE = "EXTRA_FEATURE";

	/**
	 * These values are used directly as pager positions, so each must equal the index of its
	 * feature in mBluePlusFeatures.
	 */
	public static final int FEATURE_MEASUREMENTS_INCREASE = 0;
	public static final int FEATURE_HISTORIC = 1;
	public static final int FEATURE_SHARE_POOL = 2;
	public static final int FEATURE_NOTIFICATION = 3;
	public static final int FEATURE_WEATHER = 4;

	private BluePlusFeaturePagerAdapter mAdapter;
	private BillingProcessor mBillingProcessor;
	private AutoScrollingViewPager mViewPager;
	private ViewPagerPageIndicator mViewPagerPageIndicator;
	/**
	 * Built once per activity instance and handed to the adapter, which makes one fragment per
	 * entry.
	 */
	private List<BluePlusFeature> mBluePlusFeatures = BluePlusFeature.generateBluePlusFeatures();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the window is allowed to extend beyond the screen limits, for
		// example under the status bar.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		setContentView(R.layout.activity_blue_plus_advertisement);

		mViewPager = (AutoScrollingViewPager) findViewById(R.id.blue_plus_advertisement_viewPager);
		mAdapter = new BluePlusFeaturePagerAdapter(getSupportFragmentManager(), mBluePlusFeatures);
		mViewPager.setAdapter(mAdapter);

		mViewPagerPageIndicator = (ViewPagerPageIndicator) findViewById(R.id.blue_plus_advertisement_pager_indicator);
		mViewPagerPageIndicator.setViewPager(mViewPager);

		// Without the extra the pager opens on page 0; with EXTRA_FEATURE = 3 it opens on the
		// notification page.
		mViewPager.setCurrentItem(this.getIntent().getIntExtra(EXTRA_FEATURE, FEATURE_MEASUREMENTS_INCREASE));


		findViewById(R.id.btn_subscribe_to_blue_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The inherited check drives the flow and calls back into the overridden hooks
				// below.
				checkBluePlusSubscription();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Auto-scrolling stops while the screen is paused and restarts in onResume.
		if (mViewPager != null) {
			mViewPager.stopAutoScroll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mViewPager != null) {
			mViewPager.startAutoScroll();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// The processor exists only after a restore click, and releasing it here means a restore
		// still in progress is dropped if the user leaves the screen.
		if (mBillingProcessor != null) {
			this.mBillingProcessor.release();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, and closes without setting a result.
	 */
	public void onCloseBluePlusAdvertisementClick(View view) {
		this.finish();
	}

	@Override
	protected void changeServicePlanCancelled() {
		// do nothing
	}

	@Override
	protected void startBluePlusSubscriptionActivity(UserSubscription currentSubscription) {
		Intent intent = new Intent(this, BluePlusSubscriptionsActivity.class);
		// The subscription is wrapped in its Parcelable form so it can be stored under
		// "currentSubscription".
		intent.putExtra("currentSubscription", new ParcelableUserSubscription(currentSubscription));
		// The request code must match the one checked in onActivityResult.
		startActivityForResult(intent, BluePlusSubscriptionsActivity.BLUE_PLUS_SUBSCRIPTION_REQUEST_CODE);
	}

	@Override
	protected void linkBlueDeviceToBluePlusAccepted() {

		// add blue_connect to blue_plus
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressDialog progressDialog;
				progressDialog = ProgressDialog.show(BluePlusAdvertisementActivity.this, null,
						BluePlusAdvertisementActivity.this.getString(R.string.loading), true);

				// On success only the alert's button sets RESULT_OK, records the plus plan name
				// locally and finishes, so dismissing the alert any other way keeps the screen
				// open.
				ApiClientManager.getInstance().addBlueConnectToBluePlus(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<Success>() {
					@Override
					public void onDone(Success result) {

						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								setResult(Activity.RESULT_OK);
								BlueDeviceUtils.setIsBluePlus(ContractServicePlan.plus.getNameValue());
								BluePlusAdvertisementActivity.this.finish();
							}
						};
						Utils.showAlert(BluePlusAdvertisementActivity.this.getString(R.string.success), BluePlusAdvertisementActivity.this.getString(R.string.blue_connect_added_to_plus_blue), BluePlusAdvertisementActivity.this, onClickListener);

					}
				}).fail(new FailCallback<ApiClientException>() {
					@Override
					public void onFail(final ApiClientException result) {
						// The failure is handled on the UI thread, where the dialog is dismissed
						// and the server's message is shown.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Utils.showErrorAlert(result.getErrorMessage(), BluePlusAdvertisementActivity.this);
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the subscriptions screen re-runs the check, and every other
		// request code or result is ignored.
		if (requestCode == BluePlusSubscriptionsActivity.BLUE_PLUS_SUBSCRIPTION_REQUEST_CODE &&
				resultCode == Activity.RESULT_OK) {
			checkBluePlusSubscription();
		}
	}

	/**
	 * Each click shows the loader and replaces mBillingProcessor with a new instance, and the
	 * restore continues in onBillingInitialized.
	 */
	public void restoreClicked(View button) {
		//show Loader
		showProgressDialog();
		String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
		this.mBillingProcessor = new BillingProcessor(this, base64EncodedPublicKey, this);
	}

	@Override
	public void onBillingInitialized() {
		// If owned purchases cannot be loaded, this falls through to the generic restore error
		// below.
		if (this.mBillingProcessor.loadOwnedPurchasesFromGoogle()) {

			List<String> blueConnectSDUList = SubscriptionConstant.getBlueConnectSDUList();
			boolean isUserSubscribed = false;

			// The loop stops at the first subscribed product: with a list [a, b, c] where b and c
			// are subscribed, only b's receipt is posted.
			for (int i = 0; i < blueConnectSDUList.size() && !isUserSubscribed; i++) {
				if (this.mBillingProcessor.isSubscribed(blueConnectSDUList.get(i))) {
					final TransactionDetails transactionDetails = mBillingProcessor.getSubscriptionTransactionDetails(blueConnectSDUList.get(i));
					// The raw purchase JSON from Google Play is sent as the receipt.
					String jsonStringResponse = transactionDetails.purchaseInfo.responseData;

					ApiClientManager.getInstance().postAndroidReceipt(jsonStringResponse).done(new DoneCallback<UserSubscription>() {
						@Override
						public void onDone(UserSubscription result) {

							// The response is handled on the UI thread, which hides the loader and
							// shows the success alert, and confirming that alert sets RESULT_OK
							// and finishes.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													setResult(Activity.RESULT_OK);
													finish();
												}
											});
										}
									};
									Utils.showAlert(getString(R.string.success), getString(R.string.restore_subscription_success), getString(R.string.ok), BluePlusAdvertisementActivity.this, onClickListener, false);
								}
							});
						}
					}).fail(new FailCallback<ApiClientException>() {
						@Override
						public void onFail(final ApiClientException result) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									Utils.showErrorAlert(result.getErrorMessage(), BluePlusAdvertisementActivity.this);
								}
							});
						}
					});

					// This is set after the asynchronous post is started, which ends the loop and
					// skips the error below, so the post's own callbacks report the outcome.
					isUserSubscribed = true;
				}
			}

			// No subscribed product was found and no request was sent, so the loader is hidden
			// here.
			if (!isUserSubscribed) {
				hideProgressDialog();
				Utils.showErrorAlert(getString(R.string.restore_subscription_error), this);
			}
		} else {
			hideProgressDialog();
			Utils.showErrorAlert(getString(R.string.restore_subscription_error), this);
		}
	}

	/**
	 * No purchase is started in this class, so these billing callbacks do nothing.
	 */
	@Override
	public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
	}

	@Override
	public void onBillingError(int errorCode, @Nullable Throwable error) {
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}


}
