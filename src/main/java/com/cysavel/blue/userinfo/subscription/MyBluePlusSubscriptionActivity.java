/*
 * Shows the user's Blue Plus subscription status and allowed quantity in a list header, with the
 * user's devices listed below in two sections built by BluePlusSelectionAdapter. onCreate reads
 * the subscription from the launching intent, fills the header with updateHeader, then fetches
 * devices with getBlueDevices. Row buttons call back through OnBluePlusSelectionListener. An add
 * stores the device in currentBlueDevice and hands the counts to the inherited
 * checkBluePlusSubscription; the overridden hooks linkBlueDeviceToBluePlusAccepted and
 * changeServicePlanCancelled then use or clear that device. After a successful add, or a RESULT_OK
 * from the subscription screen, the subscription is fetched again, which refreshes the header and
 * then the devices; a removal refetches only the devices.
 */
package com.cysavel.blue.userinfo.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ContractServicePlan;
import com.cysavel.blue.aws.model.ParcelableUserSubscription;
import com.cysavel.blue.aws.model.UserSubscriptionStatus;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.GetBluesResult;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.adapter.BluePlusSelectionAdapter;
import com.cysavel.blue.userinfo.subscription.listener.OnBluePlusSelectionListener;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueRowView;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class MyBluePlusSubscriptionActivity extends BluePlusSubscriptionValidationActivity implements OnBluePlusSelectionListener {

	/**
	 * Intent extra key; onCreate casts its value to ParcelableUserSubscription, so callers must
	 * put that type under this key.
	 */
	public static final String EXTRA_BLUE_PLUS_SUBSCRIPTION = "bluePlusSubscription";

	private ListView mListView;
	private BluePlusSelectionAdapter mAdapter;
	private BlueRowView mRowSubscriptionState;
	private UserSubscription mBluePlusSubscription;
	private TextView tvCurrentUpgradedBlueConnect;
	private TextView tvMaxUpgradedBlueConnect;

	/**
	 * Number of devices already upgraded, taken from the last successful getBlues result; it stays
	 * 0 until that first result arrives.
	 */
	private double mCurrentUpgradedBlueConnect;
	/**
	 * Quantity allowed by the subscription, set from getQty in updateHeader; together with the
	 * current count it goes to checkBluePlusSubscription.
	 */
	private double mMaxUpgradedBlueConnect;
	/**
	 * Device waiting between addBlueToBluePlus and the accept or cancel hook; it is set back to
	 * null on cancel, on link success and on link failure.
	 */
	private BlueDevice currentBlueDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_blue_plus_subscription);
		if (getIntent() != null) {
			// Without this extra the subscription stays null, and updateHeader leaves the header
			// empty until a later fetch fills it.
			mBluePlusSubscription = (ParcelableUserSubscription) getIntent().getParcelableExtra(EXTRA_BLUE_PLUS_SUBSCRIPTION);
		}

		mListView = (ListView) findViewById(R.id.list_blue_connect);
		mAdapter = new BluePlusSelectionAdapter(this);
		mAdapter.setOnBluePlusSelectionListener(this);

		// The list is passed as parent only for layout parameters; attachToRoot is false because
		// addHeaderView attaches the header below.
		ViewGroup header = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.header_my_subscription_detail, mListView, false);

		mRowSubscriptionState = (BlueRowView) header.findViewById(R.id.row_subscription_state);
		tvCurrentUpgradedBlueConnect = ((TextView) header.findViewById(R.id.tv_current_upgraded_blue_connect));
		tvMaxUpgradedBlueConnect = ((TextView) header.findViewById(R.id.tv_max_upgraded_blue_connect));

		header.findViewById(R.id.btn_change_subscription).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBluePlusSubscriptionActivity(mBluePlusSubscription);
			}
		});

		// Passing false for isSelectable keeps the header from being clicked; the header takes
		// list position 0, ahead of every adapter row.
		mListView.addHeaderView(header, null, false);

		mListView.setAdapter(mAdapter);

		// The header is drawn from the intent data first, and getBlueDevices then fills the
		// current count and the device rows.
		updateHeader();
		getBlueDevices();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Text defaults to expired with a red background; active switches to blue, canceled keeps red
	 * with its own text, and any other status shows expired. Nothing happens while the
	 * subscription is null.
	 */
	private void updateHeader() {
		if (mBluePlusSubscription != null) {
			UserSubscriptionStatus status = UserSubscriptionStatus.valueOfName(mBluePlusSubscription.getStatus());
			String stateText = getString(R.string.expired);
			int drawableId = R.drawable.red_rounded_btn;
			switch (status) {
				case active:
					stateText = getString(R.string.active);
					drawableId = R.drawable.blue_rounded_btn;
					break;
				case canceled:
					stateText = getString(R.string.canceled);
					break;
				default:
					break;
			}
			mRowSubscriptionState.setStatus(stateText, ContextCompat.getDrawable(this, drawableId));
			// Kept as a double so it can be compared against mCurrentUpgradedBlueConnect in the
			// inherited check.
			mMaxUpgradedBlueConnect = mBluePlusSubscription.getQty().doubleValue();
			tvMaxUpgradedBlueConnect.setText(Utils.convertBigDecimalToString(mBluePlusSubscription.getQty()));
		}
	}

	/**
	 * Refetches the subscription and, on the UI thread, redraws the header and then chains to
	 * getBlueDevices. The device rows and the current count are therefore always reloaded after
	 * the quantity or status.
	 */
	private void getBluePlusSubscription() {
		showProgressDialog();
		ApiClientManager.getInstance().getUserSubscription()
				.done(new DoneCallback<UserSubscription>() {
					@Override
					public void onDone(UserSubscription result) {
						hideProgressDialog();
						mBluePlusSubscription = result;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateHeader();
								getBlueDevices();
							}
						});
					}
				})
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Utils.showErrorAlert(result.getErrorMessage(), MyBluePlusSubscriptionActivity.this);
                            }
                        });
                    }
                });
	}

	/**
	 * On success this stores the upgraded count, rebuilds the adapter's sections and scrolls to
	 * the top. A null result only hides the dialog, so the previous rows stay on screen.
	 */
	private void getBlueDevices() {
		showProgressDialog();
		ApiClientManager.getInstance().getBlues()
				.done(new DoneCallback<GetBluesResult>() {
					@Override
					public void onDone(final GetBluesResult result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								if (result != null) {
									mCurrentUpgradedBlueConnect = result.getUpgradedToPlusCount().doubleValue();
									tvCurrentUpgradedBlueConnect.setText(Utils.convertBigDecimalToString(result.getUpgradedToPlusCount()));
									mAdapter.updateBluePlusSelection(result.getBlues());
									// Position 0 is the header, so the user sees the refreshed
									// counts first.
									mListView.smoothScrollToPosition(0);
								}
							}
						});
					}
				})
				.fail(new FailCallback<ApiClientException>() {
					@Override
					public void onFail(final ApiClientException result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								Utils.showErrorAlert(result.getErrorMessage(), MyBluePlusSubscriptionActivity.this);
							}
						});
					}
				});
	}

	/**
	 * The request code must match the check in onActivityResult.
	 */
	@Override
	protected void startBluePlusSubscriptionActivity(UserSubscription mBluePlusSubscription) {
		Intent i = new Intent(this, BluePlusSubscriptionsActivity.class);
		// The subscription is wrapped so it can travel as a Parcelable; the other screen's result
		// comes back through onActivityResult.
		i.putExtra("currentSubscription", new ParcelableUserSubscription(mBluePlusSubscription));
		startActivityForResult(i, BluePlusSubscriptionsActivity.BLUE_PLUS_SUBSCRIPTION_REQUEST_CODE);
	}

	@Override
	protected void changeServicePlanCancelled() {
		// Drops the pending device so a later accept cannot link it.
		currentBlueDevice = null;
	}

	@Override
	protected void linkBlueDeviceToBluePlusAccepted() {
		// With no pending device the accept does nothing.
		if (currentBlueDevice != null) {
			showProgressDialog();
			ApiClientManager.getInstance().addBlueConnectToBluePlus(currentBlueDevice.getSerial())
					.done(new DoneCallback<Success>() {
						@Override
						public void onDone(Success result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The serial is read before currentBlueDevice is cleared
									// below; swapping the two lines would dereference null.
									if (currentBlueDevice.getSerial().equals(BlueDeviceUtils.getCurrentSerial())) {
										// Updates the locally stored plan when the linked device
										// is the currently selected one.
										BlueDeviceUtils.setIsBluePlus(ContractServicePlan.plus.getNameValue());
									}
									currentBlueDevice = null;
									// A new link changes both the counts and the rows, so the
									// subscription is reloaded, and that reload also reloads the
									// devices.
									getBluePlusSubscription();
								}
							});
						}
					})
					.fail(new FailCallback<ApiClientException>() {
						@Override
						public void onFail(final ApiClientException result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									currentBlueDevice = null;
									hideProgressDialog();
									Utils.showErrorAlert(result.getErrorMessage(), MyBluePlusSubscriptionActivity.this);
								}
							});
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and results other than RESULT_OK, are ignored.
		if (requestCode == BluePlusSubscriptionsActivity.BLUE_PLUS_SUBSCRIPTION_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				getBluePlusSubscription();
			}
		}
	}

	@Override
	public void addBlueToBluePlus(BlueDevice blueDevice) {
		currentBlueDevice = blueDevice;
		// Any status other than expired goes to the quota check. For example, with a quantity of 3
		// and 2 devices upgraded, it receives 3.0 and 2.0. An expired subscription opens the
		// subscription screen instead.
		if (!UserSubscriptionStatus.expired.getNameValue().equals(mBluePlusSubscription.getStatus())) {
			checkBluePlusSubscription(mMaxUpgradedBlueConnect, mCurrentUpgradedBlueConnect, mBluePlusSubscription);
		} else {
			startBluePlusSubscriptionActivity(null);
		}
	}

	@Override
	public void removeBlueFromBluePlus(final BlueDevice blueDevice) {
		showProgressDialog();
		// The progress dialog shown here is hidden by the getBlueDevices callback on success, or
		// by the fail callback below.
		ApiClientManager.getInstance().removeBlueConnectToBluePlus(blueDevice.getSerial())
				.done(new DoneCallback<Success>() {
					@Override
					public void onDone(Success result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (blueDevice.getSerial().equals(BlueDeviceUtils.getCurrentSerial())) {
									// Sets the stored plan back to basic when the removed device
									// is the currently selected one.
									BlueDeviceUtils.setIsBluePlus(ContractServicePlan.basic.getNameValue());
								}
								// Only the devices are reloaded; the subscription quantity is
								// unchanged by a removal.
								getBlueDevices();
							}
						});
					}
				})
				.fail(new FailCallback<ApiClientException>() {
					@Override
					public void onFail(final ApiClientException result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								Utils.showErrorAlert(result.getErrorMessage(), MyBluePlusSubscriptionActivity.this);
							}
						});
					}
				});
	}
}
