// Stand-in for the request provider of Zendesk Support SDK 1.x (the Zendesk SDK is not served by
// any registry here): the user's support requests, kept in memory. The app calls getRequests,
// through ZendeskConfig.INSTANCE.provider().requestProvider(), and never names this type; the
// stand-in's contact screen creates requests and ZendeskDeepLinking marks them updated.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.Request;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and creates the support requests (tickets) of the current user.
 */
public class RequestProvider {

    private final List<Request> requests = new ArrayList<>();

    /**
     * Answers at once with the requests in one of the given statuses, oldest first.
     *
     * @param status comma-separated statuses, such as "new,open,pending,hold,solved"
     */
    public void getRequests(String status, ZendeskCallback<List<Request>> callback) {
        List<String> statuses = Arrays.asList(status.split(","));
        List<Request> found = new ArrayList<>();
        synchronized (this) {
            for (Request request : requests) {
                if (statuses.contains(request.getStatus())) {
                    found.add(request);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    /**
     * Every request, oldest first.
     */
    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * The request of this id, or null.
     */
    public synchronized Request getRequest(String id) {
        for (Request request : requests) {
            if (request.getId().equals(id)) {
                return request;
            }
        }
        return null;
    }

    /**
     * A new request, with the next id.
     */
    public synchronized Request createRequest(String subject, String description) {
        Request request = new Request(String.valueOf(requests.size() + 1), subject, description);
        requests.add(request);
        return request;
    }

    /**
     * Records an update of the help desk to the request of this id, if there is one.
     */
    public synchronized void markUpdated(String id) {
        Request request = getRequest(id);
        if (request != null) {
            request.updated();
        }
    }
}
