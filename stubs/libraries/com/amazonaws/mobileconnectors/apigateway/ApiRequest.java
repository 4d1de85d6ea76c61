// Stand-in for the AWS API Gateway runtime's ApiRequest (aws-android-sdk-apigateway-core is not
// served by any registry here): the app only uses it as a type, in
// BlueAPIClient.execute(ApiRequest), so it has no members.
package com.amazonaws.mobileconnectors.apigateway;

/**
 * A generic request to an API Gateway endpoint (type only).
 */
public class ApiRequest {
}
