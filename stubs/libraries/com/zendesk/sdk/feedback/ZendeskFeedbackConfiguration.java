// Stand-in for Zendesk Support SDK 1.x's ZendeskFeedbackConfiguration (the Zendesk SDK is not
// served by any registry here): only the members this app implements.
package com.zendesk.sdk.feedback;

import java.util.List;

/**
 * Describes the tickets that the contact screens create.
 */
public interface ZendeskFeedbackConfiguration {

    List<String> getTags();

    String getRequestSubject();

    String getAdditionalInfo();
}
