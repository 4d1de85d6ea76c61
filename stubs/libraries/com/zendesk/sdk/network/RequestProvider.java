// Stand-in for the request provider of Zendesk Support SDK 1.x (the Zendesk SDK is not served by
// any registry here): only the member this app calls. The app reaches it only through
// ZendeskConfig.INSTANCE.provider().requestProvider() and never names this type.
// Zendesk is a remote help-desk service that is not rebuilt here: there are never any requests.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.Request;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the support requests (tickets) of the current user.
 */
public class RequestProvider {

    /**
     * Answers at once with an empty list: no Zendesk account is reachable from here.
     *
     * @param status comma-separated statuses, such as "new,open,pending,hold,solved"
     */
    public void getRequests(String status, ZendeskCallback<List<Request>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<Request>());
        }
    }
}
