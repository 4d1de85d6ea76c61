// Stand-in for Zendesk Support SDK 1.x's ErrorResponse (the Zendesk SDK is not served by any
// registry here): the app only uses it as a parameter type, so it has no members.
package com.zendesk.service;

/**
 * Describes a failed Zendesk call (type only).
 */
public interface ErrorResponse {
}
