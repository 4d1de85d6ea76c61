// Stand-in for the AWS API Gateway runtime's ApiResponse (aws-android-sdk-apigateway-core is not
// served by any registry here): the app only uses it as a type, in
// BlueAPIClient.execute(ApiRequest), so it has no members.
package com.amazonaws.mobileconnectors.apigateway;

/**
 * A generic response from an API Gateway endpoint (type only).
 */
public class ApiResponse {
}
