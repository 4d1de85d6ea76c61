/*
 * Opens the shop in a WebView with the user logged in automatically. onCreate asks
 * APIMarketClientManager for a session token, and on success loadMarketPlace sets up the WebView
 * and loads a login URL that carries the token. The done and fail callbacks post their work
 * through runOnUiThread because view changes must run on the main thread. The progress bar is
 * shared by every path and is hidden when a page finishes, a load error occurs, the token request
 * fails or no token is present.
 */
package com.cysavel.blue.market;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.auth.model.SessionToken;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.APIMarketClientManager;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Activity displaying the Market Place Web content (WebView)
 */
public class MarketWebActivity extends AppCompatActivity {

    private static final String TAG = "MarketWebActivity";

    /**
     * Assigned in onCreate before the token request starts, because every callback path hides it.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_web);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Progress bar shown while the market place is loading
        mProgressBar = (ProgressBar) findViewById(R.id.market_progress_bar);

        APIMarketClientManager.getInstance().getSessionToken().
                done(new DoneCallback<SessionToken>() {
                    @Override
                    public void onDone(final SessionToken sessionToken) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMarketPlace(sessionToken);
                            }
                        });
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.showErrorAlert(error.getErrorMessage(), MarketWebActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the screen and reports RESULT_CANCELED to any caller that
            // started it for a result.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Load the Market Place Web content with a WebView
     *
     * @param sessionToken Session Token which will be used to auto-login the user
     */
    private void loadMarketPlace(SessionToken sessionToken) {

        WebView myWebView = (WebView) findViewById(R.id.market_web_view);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // The URL is not logged, it may carry the session token
                Log.i(TAG, "Finished loading URL");
                // Runs for each page the WebView finishes, including later navigations; hiding a
                // bar that is already gone has no further effect.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                Log.d(TAG, "Error: " + description);
                mProgressBar.setVisibility(ProgressBar.GONE);
                // Shows the WebView's own error description, while the token-failure path shows
                // the API exception's message.
                Utils.showErrorAlert(description, MarketWebActivity.this);
            }
        });

        // Both the token object and its string are checked, so a done callback without a usable
        // token still ends in an error alert rather than a blank page.
        if (sessionToken != null && sessionToken.getToken() != null) {
            String loginUrl = "https://shop.example/index.php?fc=module&module=blueconnect&controller=login&code=" + sessionToken.getToken();
            myWebView.loadUrl(loginUrl);
        } else {
            mProgressBar.setVisibility(View.GONE);
            Utils.showErrorAlert(getString(R.string.error), this);
        }
    }

}
