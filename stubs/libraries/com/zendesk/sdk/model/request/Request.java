// Stand-in for Zendesk Support SDK 1.x's Request (the Zendesk SDK is not served by any registry
// here): a support request (ticket) that the stand-in's RequestProvider keeps in memory. The app
// calls getUpdatedAt; the stand-in's screens show the rest.
package com.zendesk.sdk.model.request;

import java.text.DateFormat;
import java.util.Date;

/**
 * A support request (ticket) of the current user.
 */
public class Request {

    private final String id;
    private final String subject;
    private final String description;
    private String status = "new";
    private Date updatedAt = new Date();

    public Request(String id, String subject, String description) {
        this.id = id;
        this.subject = subject;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    /**
     * "new" until the help desk first updates it, then "open".
     */
    public String getStatus() {
        return status;
    }

    /**
     * The time of the last update, or null if unknown.
     */
    public Date getUpdatedAt() {
        return updatedAt == null ? null : new Date(updatedAt.getTime());
    }

    /**
     * Its subject, status and last update, as the stand-in's screens list it.
     */
    public String getSummary() {
        return subject + "\n" + status + ", updated " + DateFormat.getDateTimeInstance().format(updatedAt);
    }

    /**
     * Records an update of the help desk (an answer to the ticket) made now.
     */
    public void updated() {
        if ("new".equals(status)) {
            status = "open";
        }
        updatedAt = new Date();
    }
}
