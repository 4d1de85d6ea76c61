// Stand-in for the AWS API Gateway runtime's ApiClientException (aws-android-sdk-apigateway-core is
// not served by any registry here): only the members this app calls. getErrorMessage(),
// getStatusCode() and the other accessors are inherited from aws-android-sdk-core 2.6.0.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

/**
 * An error reported by an API Gateway call.
 */
public class ApiClientException extends AmazonServiceException {

    private static final long serialVersionUID = 1L;

    public ApiClientException(String errorMessage) {
        super(errorMessage);
    }

    public ApiClientException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
    }
}
