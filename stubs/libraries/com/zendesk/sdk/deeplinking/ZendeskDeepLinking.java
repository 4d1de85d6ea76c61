// Stand-in for Zendesk Support SDK 1.x's ZendeskDeepLinking (the Zendesk SDK is not served by any
// registry here): only the member this app calls. A ticket notification is the help desk's word
// that the ticket was updated: the stand-in's RequestProvider records it, and the request's screen
// (ViewRequestActivity) is shown again if it is showing.
package com.zendesk.sdk.deeplinking;

import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.ViewRequestActivity;

/**
 * Routes ticket notifications to the SDK's open screens.
 */
public enum ZendeskDeepLinking {
    INSTANCE;

    /**
     * Marks the request updated and refreshes its screen if it is showing. Returns whether it
     * was showing (the caller otherwise posts a notification that opens it).
     */
    public boolean refreshComments(String requestId) {
        ZendeskConfig.INSTANCE.provider().requestProvider().markUpdated(requestId);
        return ViewRequestActivity.refreshIfShowing(requestId);
    }
}
