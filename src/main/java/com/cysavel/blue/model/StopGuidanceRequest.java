/*
 * Has no fields, so Gson writes it as an empty JSON object.
 */
package com.cysavel.blue.model;

public class StopGuidanceRequest {
}
