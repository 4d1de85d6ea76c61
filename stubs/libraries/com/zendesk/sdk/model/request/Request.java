// Stand-in for Zendesk Support SDK 1.x's Request (the Zendesk SDK is not served by any registry
// here): only the member this app calls. The stand-in's RequestProvider never returns any.
package com.zendesk.sdk.model.request;

import java.util.Date;

/**
 * A support request (ticket) of the current user.
 */
public class Request {

    private Date updatedAt;

    /**
     * The time of the last update, or null if unknown.
     */
    public Date getUpdatedAt() {
        return updatedAt == null ? null : new Date(updatedAt.getTime());
    }
}
