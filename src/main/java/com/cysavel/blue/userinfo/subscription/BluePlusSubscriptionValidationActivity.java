/*
 * Checks whether the user can take or extend a Blue Plus subscription, then hands the outcome to a
 * subclass. checkBluePlusSubscription() shows a shared loading dialog and fetches the user's
 * subscription. Unless that subscription is expired, getBlueDevices() then fetches the device list
 * and picks one of three outcomes: an alert, the quantity check in the three-argument overload, or
 * startBluePlusSubscriptionActivity. Every success and failure branch of the two chained calls
 * dismisses the dialog on the UI thread. Subclasses supply the three abstract hooks that these
 * checks end in.
 */
package com.cysavel.blue.userinfo.subscription;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.UserSubscriptionStatus;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.GetBluesResult;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public abstract class BluePlusSubscriptionValidationActivity extends AppCompatActivity {

    /**
     * Non-null only while a dialog is showing, so repeated show calls never stack dialogs and
     * repeated hide calls do nothing.
     */
    private ProgressDialog progressDialog;

    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog shown here stays up across both API calls and is closed by whichever callback
     * ends the chain. Callbacks may run off the UI thread, which is why dialog and alert work is
     * posted with runOnUiThread.
     */
    protected void checkBluePlusSubscription() {
        showProgressDialog();

        ApiClientManager.getInstance().getUserSubscription()
                .done(new DoneCallback<UserSubscription>() {
                    @Override
                    public void onDone(final UserSubscription subscription) {
                        if (subscription != null) {
                            // A status other than the expired name, including a null status, goes
                            // on to the device check. An expired subscription skips the device
                            // check and opens the subscription screen with null, the same argument
                            // used for a first subscription.
                            if (!UserSubscriptionStatus.expired.getNameValue().equals(subscription.getStatus())) {
                                getBlueDevices(subscription);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        startBluePlusSubscriptionActivity(null);
                                    }
                                });
                            }
                        } else {
                            // With no subscription, the device check runs with null, which selects
                            // its Blue Connect branch.
                            getBlueDevices(null);
                        }
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Utils.showErrorAlert(result.getErrorMessage(), BluePlusSubscriptionValidationActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Compares the plan quantity with the number of devices already upgraded. For example, qty 5
     * and upgraded 5 gives the maximum alert, qty 3 and upgraded 3 asks for a plan change, and qty
     * 3 and upgraded 2 has a free slot, so linking is accepted. The 5/5 test must come first,
     * because 5 == 5 would also match the second branch.
     */
    protected void checkBluePlusSubscription(double subscriptionQty, double upgradeCount, UserSubscription currentSubscription) {
        if (subscriptionQty == 5 && upgradeCount == 5) {
            showAlertSubscriptionMax();
        } else if (upgradeCount == subscriptionQty) {
            showAlertMustChangeServicePlan(currentSubscription);
        } else {
            linkBlueDeviceToBluePlusAccepted();
        }
    }

    private void showAlertSubscriptionMax() {
        Utils.showErrorAlert(getString(R.string.Max_reached), this);
    }

    /**
     * The positive button passes the current subscription on so the plan screen knows what it is
     * upgrading from. The negative button hands control back through changeServicePlanCancelled.
     */
    private void showAlertMustChangeServicePlan(final UserSubscription subscription) {
        DialogInterface.OnClickListener onChangeServicePlanPositive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startBluePlusSubscriptionActivity(subscription);
            }
        };

        DialogInterface.OnClickListener onChangeServicePlanNegative = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                changeServicePlanCancelled();
            }
        };

        Utils.showAlert(getString(R.string.Upgrade_service_plan_title), getString(R.string.Upgrade_service_plan_instructions), getString(R.string.Change), this, onChangeServicePlanPositive, onChangeServicePlanNegative);
    }

    /**
     * Second step of the check. A null subscriptionBluePlus selects the Blue Connect path, where
     * there is no plan yet.
     */
    private void getBlueDevices(final UserSubscription subscriptionBluePlus) {
        ApiClientManager.getInstance().getBlues()
                .done(new DoneCallback<GetBluesResult>() {
                    @Override
                    public void onDone(final GetBluesResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();

                                // Blue Plus
                                if (subscriptionBluePlus != null) {
                                    // A null device result with a subscription only hides the
                                    // dialog and shows nothing further.
                                    if (result != null) {
                                        checkBluePlusSubscription(subscriptionBluePlus.getQty().doubleValue(), result.getUpgradedToPlusCount().doubleValue(), subscriptionBluePlus);
                                    }
                                // Blue Connect
                                } else {
                                    // With no devices there is nothing a subscription could apply
                                    // to, so the unavailable alert is shown instead.
                                    if (result != null && result.getBlues() != null && result.getBlues().size() != 0) {
                                        if (containsOnlyBlueConnectPlus(result.getBlues())) {
                                            Utils.showAlert(
                                                    getString(R.string.no_need_for_blue_plus),
                                                    getString(R.string.blue_connect_already_Blue_Plus),
                                                    BluePlusSubscriptionValidationActivity.this);
                                        } else {
                                            startBluePlusSubscriptionActivity(null);
                                        }
                                    } else {
                                        Utils.showAlert(getString(R.string.blue_plus_unavailable), getString(R.string.impossible_to_take_subscription), BluePlusSubscriptionValidationActivity.this);
                                    }
                                }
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
                        Utils.showErrorAlert(result.getErrorMessage(), BluePlusSubscriptionValidationActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Counts the devices whose contract flag is explicitly false, meaning not basic; a null flag
     * is not counted. It returns true only when every device was counted. For example, flags
     * [false, null] give 1 of 2, so false. An empty list would return true, but the caller never
     * passes one.
     */
    private boolean containsOnlyBlueConnectPlus(List<BlueDevice> blues) {
        List<BlueDevice> listBlueConnectPlus = new ArrayList<>();

        for (int i = 0; i < blues.size(); i++) {
            BlueDevice blue = blues.get(i);
            if (blue.getContractIsBasic() != null && !blue.getContractIsBasic()) {
                listBlueConnectPlus.add(blue);
            }
        }

        return listBlueConnectPlus.size() == blues.size();
    }

    /**
     * Called with null for a first subscription, or with the current subscription when a plan
     * change is wanted.
     */
    protected abstract void startBluePlusSubscriptionActivity(UserSubscription subscription);
    protected abstract void changeServicePlanCancelled();
    protected abstract void linkBlueDeviceToBluePlusAccepted();
}
