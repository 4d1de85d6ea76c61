// Stand-in for the AWS API Gateway runtime's @Operation annotation (aws-android-sdk-apigateway-core
// is not served by any registry here): only the elements this app uses.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an interface method to a resource path and an HTTP method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {
    String path();

    String method();
}
