// Stand-in for Zendesk Support SDK 1.x's SimpleArticle (the Zendesk SDK is not served by any
// registry here): only the constructor this app calls and what the article screen shows.
package com.zendesk.sdk.model.helpcenter;

/**
 * A help center article known by its id, with the title to show while it loads.
 */
public class SimpleArticle {

    private final Long id;
    private final String title;

    public SimpleArticle(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
