/*
 * Shows whether the current pool's data is shared with an organization, and lets the user accept,
 * reject or stop that sharing. onCreate wires the views and starts a fetch under a progress
 * dialog. The fetch result sets mEula, organization and vpcSharingStatus, and
 * updatePoolFollowerStatus then picks one of three layouts. Accept is enabled only while
 * isVPCAccepted is true, which the checkbox or an OK result from the contract web view sets. Each
 * post of a new status ends, on success, in a fresh fetch, so the screen is redrawn from the
 * server's answer; mProgressDialog is shared by every request and nulled by whichever callback
 * dismisses it.
 */
package com.cysavel.blue.virtual_pool_care;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.VpcModificationStatus;
import com.cysavel.blue.aws.model.VpcSharingStatus;
import com.cysavel.blue.model.Eula;
import com.cysavel.blue.model.GetSwimmingPoolVpcSharingResult;
import com.cysavel.blue.model.Organization;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPoolVpcSharingModificationRequest;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.utils.ValidableWebViewActivity;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class VirtualPoolCareActivity extends AppCompatActivity {

    private ImageView imgSharingDataCollapse;
    private View containerSharingData;
    private TextView tvPoolFollowStatus;
    private CheckBox checkboxVPC;
    private Button btnAccept;

    /**
     * Shared by the initial fetch and every post; each callback dismisses it and sets it to null,
     * so a second dismiss is skipped.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Organization from the last fetch; its name fills the status text and it is sent along with
     * each post.
     */
    private Organization organization;
    /**
     * Contract from the last fetch; null until a fetch succeeds, and while it is null taps on the
     * disclaimer card do nothing.
     */
    private Eula mEula;
    /**
     * Whether the user has agreed to the contract; checkVPCChanged turns it into the accept
     * button's state, and it is reset after any successful post.
     */
    private boolean isVPCAccepted = false;
    /**
     * Starts as notShared, so a fetch whose result has no sharing record shows the no-follower
     * layout.
     */
    private VpcSharingStatus vpcSharingStatus = VpcSharingStatus.notShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_pool_care);

        tvPoolFollowStatus = (TextView) findViewById(R.id.tv_pool_follow_status);

        // Sharing Data SECTION
        imgSharingDataCollapse = (ImageView) findViewById(R.id.img_sharing_data_collapse);
        containerSharingData = findViewById(R.id.layout_sharing_data_detail);
        // The panel's visibility is the only record of whether the detail is expanded, so this tap
        // simply flips it.
        findViewById(R.id.card_sharing_data_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (containerSharingData.getVisibility() == View.GONE) {
                    expandSharingDataDetail();
                } else {
                    collapseSharingDataDetail();
                }
            }
        });

        // VPC CONTRACT SECTION
        checkboxVPC = (CheckBox) findViewById(R.id.checkbox_vpc_contract);
        checkboxVPC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener also fires when onActivityResult checks the box, so both ways of
                // accepting reach the accept button.
                isVPCAccepted = isChecked;
                checkVPCChanged();
            }
        });
        findViewById(R.id.card_disclaimer_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the app's language only when the contract lists it; otherwise falls back to
                // "en".
                String lang = mEula != null && mEula.getAvailableLanguages().contains(LocaleUtils.getLanguageCode())
                        ? LocaleUtils.getLanguageCode()
                        : "en"; // If the lang used in the application is not in the list order, select english by default

                if (mEula == null) {
                    return;
                }
                Intent intent = new Intent(VirtualPoolCareActivity.this, ValidableWebViewActivity.class);
                // The {lang} placeholder in the contract URL is swapped for the chosen code, e.g.
                // the app language or "en".
                intent.putExtra("extraUrl", mEula.getUrl().replace("{lang}", lang));
                intent.putExtra("extraTitleRes", R.string.vpc_contract_title);
                // The request code must match the check in onActivityResult.
                startActivityForResult(intent, ValidableWebViewActivity.REQUEST_CODE);
            }
        });
        btnAccept = (Button) findViewById(R.id.btn_accept_vpc);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlueFirebaseEvent.eventAcceptVPC(getApplicationContext());
                // Reachable only while the button is enabled, i.e. after the contract was agreed
                // to.
                postSwimmingPoolVpcSharing(VpcModificationStatus.accepted);
            }
        });

        // REJECT BUTTON
        findViewById(R.id.btn_reject_vpc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectVPC();
            }
        });

        // STOP FOLLOWER BUTTON
        findViewById(R.id.btn_stop_follower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopFollowedVPC();
            }
        });

        // Shown before the first fetch; that fetch's done or fail callback dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        getSwimmingPoolVpcSharing();
    }

    //------------------------------//
    // region [General]
    //------------------------------//

    private void updatePoolFollowerStatus() {
        // Any status other than pending or shared falls through to the no-follower layout.
        switch (vpcSharingStatus) {
            case notShared:
            default:
                // NO POOL FOLLOWER
                showNoPoolFollower();
                break;
            case pending:
                // POOL FOLLOWER REQUEST
                showRequestPoolFollower();
                break;
            case shared:
                // POOL FOLLOWED
                showPoolFollowed();
                break;
        }
    }

    /**
     * Leaves only the status text; every card and action button is hidden.
     */
    private void showNoPoolFollower() {
        tvPoolFollowStatus.setText(R.string.no_pool_follower);
        findViewById(R.id.card_sharing_data).setVisibility(View.GONE);
        findViewById(R.id.card_disclaimer).setVisibility(View.GONE);
        findViewById(R.id.btn_accept_vpc).setVisibility(View.GONE);
        findViewById(R.id.btn_reject_vpc).setVisibility(View.GONE);
        findViewById(R.id.btn_stop_follower).setVisibility(View.GONE);
    }
    private void showRequestPoolFollower() {
        // Falls back to an empty name when no organization was returned, so the format string
        // still gets its argument.
        String orgaName = organization != null
                ? organization.getName()
                : "";
        tvPoolFollowStatus.setText(getString(R.string.pool_follower_request, orgaName));
        findViewById(R.id.card_sharing_data).setVisibility(View.VISIBLE);
        findViewById(R.id.card_disclaimer).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_accept_vpc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_reject_vpc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_stop_follower).setVisibility(View.GONE);
        // Showing this layout always resets the detail to collapsed and syncs the accept button
        // with the current flag.
        collapseSharingDataDetail();
        checkVPCChanged();
    }
    private void showPoolFollowed() {
        String orgaName = organization != null
                ? organization.getName()
                : "";
        tvPoolFollowStatus.setText(getString(R.string.pool_followed, orgaName));
        findViewById(R.id.card_sharing_data).setVisibility(View.VISIBLE);
        // Once sharing is in place the contract and accept/reject are hidden, and only stopping
        // the follower is offered.
        findViewById(R.id.card_disclaimer).setVisibility(View.GONE);
        findViewById(R.id.btn_accept_vpc).setVisibility(View.GONE);
        findViewById(R.id.btn_reject_vpc).setVisibility(View.GONE);
        findViewById(R.id.btn_stop_follower).setVisibility(View.VISIBLE);
        collapseSharingDataDetail();
    }

    private void collapseSharingDataDetail() {
        // Logged on every call, including those made while switching layouts, not only on taps.
        BlueFirebaseEvent.eventCollapseSharingDatClicked(this);
        containerSharingData.setVisibility(View.GONE);
        imgSharingDataCollapse.setRotation(0);
    }
    private void expandSharingDataDetail() {
        BlueFirebaseEvent.eventExpandSharingDataClicked(this);
        containerSharingData.setVisibility(View.VISIBLE);
        // Turns the arrow icon upside down; collapsing sets it back to 0.
        imgSharingDataCollapse.setRotation(180);
    }
    private void checkVPCChanged() {
        if (isVPCAccepted) {
            btnAccept.setEnabled(true);
            btnAccept.setAlpha(1f);
        } else {
            btnAccept.setEnabled(false);
            // Half alpha makes the disabled button look dimmed.
            btnAccept.setAlpha(.5f);
        }
    }

    // endregion

    //------------------------------//
    // region [Requests]
    //------------------------------//

    private void getSwimmingPoolVpcSharing() {
        String poolId = SwimmingPoolUtils.getCurrentId();
        ApiClientManager.getInstance().getSwimmingPoolVpcSharing(poolId)
                .done(new DoneCallback<GetSwimmingPoolVpcSharingResult>() {
                    @Override
                    public void onDone(final GetSwimmingPoolVpcSharingResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismiss progressDialog
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }

                                // Replaced on every fetch, even when the result has no sharing
                                // record.
                                mEula = result.getCurrentEula();
                                // Without a sharing record, organization and status keep their
                                // previous values before the layout is redrawn.
                                if (result.getVpcSharing() != null) {
                                    organization = result.getVpcSharing().getOrganization();
                                    // Converts the server's status string into the enum that
                                    // updatePoolFollowerStatus switches on.
                                    vpcSharingStatus = VpcSharingStatus.valueOfName(result.getVpcSharing().getSharingStatus());
                                }

                                updatePoolFollowerStatus();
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
                                // Dismiss progressDialog
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                // The layout is left as it was; only the error message is shown.
                                Utils.showErrorAlert(result.getErrorMessage(), VirtualPoolCareActivity.this);
                            }
                        });
                    }
                });
    }

    private void postSwimmingPoolVpcSharing(VpcModificationStatus status) {
        String poolId = SwimmingPoolUtils.getCurrentId();

        SwimmingPoolVpcSharingModificationRequest request = new SwimmingPoolVpcSharingModificationRequest();
        // The request carries the status as its name string, e.g. the one for accepted, denied or
        // revoked.
        request.setStatus(status.getNameValue());

        // Overwrites the shared field; on success this dialog stays up until the refetch below
        // dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        ApiClientManager.getInstance().postSwimmingPoolVpcSharing(poolId, organization, request)
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success success) {
                        // Clears the agreement so that, if a pending layout is shown again,
                        // checkVPCChanged leaves the accept button disabled.
                        isVPCAccepted = false;
                        // Refetches instead of updating locally, so the layout reflects the
                        // server's state after the change.
                        getSwimmingPoolVpcSharing();
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismiss progressDialog
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                // Only the dialog is cleared; status, organization and the
                                // agreement flag stay unchanged.
                                Utils.showErrorAlert(result.getErrorMessage(), VirtualPoolCareActivity.this);
                            }
                        });
                    }
                });
    }

    private void rejectVPC() {
        // The event is logged before the user has confirmed anything in the dialog.
        BlueFirebaseEvent.eventRejectVPC(this);
        Utils.showAlert(getString(R.string.virtual_pool_care), getString(R.string.message_reject_vpc_dialog), getString(R.string.reject), this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The denied status is posted from the dialog's click callback rather than
                // directly from the button.
                postSwimmingPoolVpcSharing(VpcModificationStatus.denied);
            }
        }, true);
    }

    private void stopFollowedVPC() {
        // As with rejecting, the event is logged before the dialog is answered.
        BlueFirebaseEvent.eventRevokeVPC(this);
        Utils.showAlert(getString(R.string.virtual_pool_care), getString(R.string.message_stop_follower_vpc_dialog), getString(R.string.stop_follower), this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posting revoked ends sharing; the refetch after success then shows whatever
                // status the server returns.
                postSwimmingPoolVpcSharing(VpcModificationStatus.revoked);
            }
        }, true);
    }

    // endregion

    //------------------------------//
    // region [Life Cycle]
    //------------------------------//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the contract web view counts as agreement; any other result
        // leaves the flag as it was.
        if (requestCode == ValidableWebViewActivity.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // Eula has been accepted
            isVPCAccepted = true;
            // Checking the box fires its listener, which re-runs checkVPCChanged; if the box was
            // already checked no callback fires, but the flag is already true.
            checkboxVPC.setChecked(isVPCAccepted);
        }
    }

    // endregion

}
