// Stand-in for Zendesk Support SDK 1.x's ViewArticleActivity (the Zendesk SDK is not served by any
// registry here): only the members this app calls. Zendesk's help center is a remote service that
// is not rebuilt here: this is a plain Activity that says which article it stands for. It must be
// declared in the app's manifest like any other Activity.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.model.helpcenter.SimpleArticle;

/**
 * One help center article.
 */
public class ViewArticleActivity extends Activity {

    private static final String EXTRA_ARTICLE_ID = "com.zendesk.sdk.support.EXTRA_ARTICLE_ID";
    private static final String EXTRA_ARTICLE_TITLE = "com.zendesk.sdk.support.EXTRA_ARTICLE_TITLE";

    /**
     * Starts this screen for the article; its id and title go along as extras.
     */
    public static void startActivity(Context context, SimpleArticle simpleArticle) {
        if (context == null || simpleArticle == null) {
            return;
        }
        Intent intent = new Intent(context, ViewArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, simpleArticle.getId());
        intent.putExtra(EXTRA_ARTICLE_TITLE, simpleArticle.getTitle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_ARTICLE_TITLE);
        TextView view = new TextView(this);
        view.setText((title == null ? "" : title + "\n\n")
                + "Zendesk help center article " + getIntent().getLongExtra(EXTRA_ARTICLE_ID, 0)
                + " (stand-in: the Zendesk service is not available here)");
        setContentView(view);
    }
}
