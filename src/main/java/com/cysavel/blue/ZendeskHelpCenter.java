package com.cysavel.blue;

import android.content.Context;

import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.support.ViewArticleActivity;

/**
 * Opens the help center articles the app links to.
 */
public class ZendeskHelpCenter {

    /**
     * Id of the article on faulty measurements in the help center the Zendesk SDK is set up with.
     */
    private static final long FAULTY_DATA_ARTICLE_ID = 1L;

    /**
     * Id of the article on sharing a pool with another account, in the same help center.
     */
    private static final long SHARE_POOL_ARTICLE_ID = 2L;

    /**
     * The article that explains how to share a pool with another account.
     */
    public static void startHowToShareMyPoolArticle(Context context) {
        startArticle(context, SHARE_POOL_ARTICLE_ID, R.string.help_article_share_pool);
    }

    /**
     * The article on why a measurement can look faulty and what to do about it (the ORP fault
     * card of the dashboard, the faulty data row of the doctor).
     */
    public static void startFaultyDataArticle(Context context) {
        startArticle(context, FAULTY_DATA_ARTICLE_ID, R.string.help_article_faulty_data);
    }

    private static void startArticle(Context context, long articleId, int titleRes) {
        if (context != null) {
            ViewArticleActivity.startActivity(context, new SimpleArticle(articleId, context.getString(titleRes)));
        }
    }
}
