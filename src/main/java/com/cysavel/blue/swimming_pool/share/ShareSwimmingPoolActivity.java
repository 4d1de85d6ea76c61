/*
 * Shows a sharing code for the current swimming pool, as text and as a QR code. onCreate wires the
 * close, copy-to-clipboard and help buttons, then requests a new sharing token for
 * SwimmingPoolUtils.getCurrentId(). On success the token id is stored in mTokenId. The QR bitmap
 * is then built on a one-off HandlerThread, and the views are updated back on the UI thread. On
 * failure both progress bars are hidden and an error alert closes the activity when it is
 * dismissed.
 */
package com.cysavel.blue.swimming_pool.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.zxing.WriterException;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.ZendeskHelpCenter;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.InviteToken;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.QRCodeGenerator;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class ShareSwimmingPoolActivity extends AppCompatActivity {

    /**
     * Token id from the API. It is written in the success callback and read by the clipboard
     * button, the QR generator and the code label; it stays null until the request succeeds.
     */
    private String mTokenId;

    private View mSwpShareCodeView;
    private ImageView mQrCodeImageView;
    private TextView mTvSwpShareCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_swimming_pool);

        // track view share my nwp
        BlueFirebaseEvent.eventShareSwimmingPoolViewed(this);

        // qr code
        mQrCodeImageView = (ImageView) findViewById(R.id.img_qr_code);

        // sharing code
        mSwpShareCodeView = findViewById(R.id.swp_share_code_container);
        mTvSwpShareCode = (TextView) findViewById(R.id.tv_swp_share_code);

        findViewById(R.id.fab_swp_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_share_code_clipboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies mTokenId as plain text; if the button is clicked before the token
                // arrives, null is copied.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", mTokenId));
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sharing_code_copied), Snackbar.LENGTH_SHORT);
                View view = snackbar.getView();
                // Looks up the snackbar's inner text view by the snackbar_text id to recolour its
                // text; the snackbar background is recoloured too.
                TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorValid));
                snackbar.show();
            }
        });

        findViewById(R.id.btn_how_to_share_my_pool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZendeskHelpCenter.startHowToShareMyPoolArticle(ShareSwimmingPoolActivity.this);
            }
        });

        createSwimmingPoolSharingToken();
    }

    private void createSwimmingPoolSharingToken() {
        // Both bars are hidden on either outcome, always from the UI thread.
        final ProgressBar progressBarQrCode = (ProgressBar) findViewById(R.id.progress_qr_code);
        final ProgressBar progressBarSwpSharingCode = (ProgressBar) findViewById(R.id.progress_swp_share_code);
        progressBarQrCode.animate();
        progressBarSwpSharingCode.animate();

        ApiClientManager.getInstance()
                .createSwimmingPoolSharingToken(SwimmingPoolUtils.getCurrentId())
                .done(new DoneCallback<InviteToken>() {
                    @Override
                    public void onDone(InviteToken inviteToken) {

                        // Must be set before the background task is posted, since that task and
                        // the UI runnable both read the field.
                        mTokenId = inviteToken.getTokenId();
                        BlueFirebaseEvent.eventCreateShareCodeSwimmingPool(ShareSwimmingPoolActivity.this);

                        // qr code creation runs on a background thread.
                        final HandlerThread handlerThread = new HandlerThread("");
                        // A new thread for each token. It is quit in finally after its single
                        // task, so it ends even if createQRCode throws.
                        handlerThread.start();
                        Handler handler = new Handler(handlerThread.getLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap qrCodeImage = null;
                                try {
                                    qrCodeImage = QRCodeGenerator.createQRCode(ShareSwimmingPoolActivity.this, mTokenId);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                } finally {
                                    handlerThread.quit();

                                    // update UI, without image if creation failed
                                    final Bitmap finalQrCodeImage = qrCodeImage;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Null checks guard against findViewById having found
                                            // no view in the layout.
                                            if (mQrCodeImageView != null) {
                                                mQrCodeImageView.setImageBitmap(finalQrCodeImage);
                                            }
                                            // remove progress
                                            progressBarQrCode.setVisibility(View.GONE);
                                            progressBarSwpSharingCode.setVisibility(View.GONE);
                                            // update sharing code text
                                            if (mTvSwpShareCode != null) {
                                                mTvSwpShareCode.setText(mTokenId);
                                            }
                                            // The code container is revealed only once the token
                                            // text has been set.
                                            mSwpShareCodeView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException exception) {
                        // View and dialog calls must run on the main thread; runOnUiThread runs
                        // the task at once if it is already there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // remove progress
                                progressBarQrCode.setVisibility(View.GONE);
                                progressBarSwpSharingCode.setVisibility(View.GONE);

                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Without a token there is nothing to share, so dismissing
                                        // the error closes the screen.
                                        finish();
                                    }
                                };
                                Utils.showErrorAlert(exception.getErrorMessage(), ShareSwimmingPoolActivity.this, onClickListener);
                            }
                        });
                    }
                });
    }
}
