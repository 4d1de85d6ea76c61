/*
 * Declares no fields, so Gson reading a reply into it keeps none of its keys.
 */
package com.cysavel.blue.model;

public class GetUserSubscriptionsResult {
}
