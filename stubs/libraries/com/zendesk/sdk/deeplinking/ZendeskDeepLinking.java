// Stand-in for Zendesk Support SDK 1.x's ZendeskDeepLinking (the Zendesk SDK is not served by any
// registry here): only the member this app calls.
package com.zendesk.sdk.deeplinking;

/**
 * Routes ticket notifications to the SDK's open screens.
 */
public enum ZendeskDeepLinking {
    INSTANCE;

    /**
     * Refreshes the comments of the given ticket if its screen is showing. The stand-in's
     * screens never show live comments, so this always returns false (the caller then posts a
     * notification).
     */
    public boolean refreshComments(String requestId) {
        return false;
    }
}
