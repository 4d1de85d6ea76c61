/*
 * Shows a web page and reports whether the user accepted it. The page comes from the EXTRA_URL
 * extra, with an optional title resource from EXTRA_TITLE_RES. The Accept button is enabled only
 * once a page has finished loading and is disabled again whenever a link starts a new load.
 * Accepting sets RESULT_OK, while the home button or back sets RESULT_CANCELED, so a caller gets a
 * result after starting it for REQUEST_CODE.
 */
package com.cysavel.blue.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cysavel.blue.R;

public class ValidableWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_TITLE_RES = "extraTitleRes";
    public static final int REQUEST_CODE = 700;
    private static final String TAG = "ValidableWebViewActivity";

    private WebView webview;
    private ProgressBar progressBar;
    private Button mAcceptBtn;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.validable_webview_activity);

        // Activate home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String url = getIntent().getStringExtra(ValidableWebViewActivity.EXTRA_URL);
        // A value of 0 means no title was supplied, so the activity keeps its default title.
        int titleResourceID = getIntent().getIntExtra(ValidableWebViewActivity.EXTRA_TITLE_RES, 0);
        if(titleResourceID != 0)
        {
            setTitle(titleResourceID);
        }

        webview = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mAcceptBtn = (Button) findViewById(R.id.btn_accept);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // One dialog is created up front and reused for every load error, getting a new message
        // each time.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loads the link inside this WebView instead of handing it to another app, and
                // disables acceptance until the new page finishes.
                mAcceptBtn.setEnabled(false);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The progress bar is hidden after the first page and isn't shown again for later
                // navigations.
                progressBar.setVisibility(View.GONE);
                mAcceptBtn.setEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                alertDialog.setTitle(getApplicationContext().getString(R.string.error));
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}});
                alertDialog.show();
            }
        });

        if(url != null) {
            webview.loadUrl(url);
        }
        else {
            // With no URL extra, a fixed default page is loaded.
            webview.loadUrl("http://www.google.com");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Sets the result before the default back handling finishes the activity, so the caller
        // sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void onAcceptClick(View view)
    {
        // The result is set before finish() so it reaches the caller.
        setResult(RESULT_OK);
        finish();
    }
}
