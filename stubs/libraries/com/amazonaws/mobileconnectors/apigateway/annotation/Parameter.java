// Stand-in for the AWS API Gateway runtime's @Parameter annotation (aws-android-sdk-apigateway-core
// is not served by any registry here): only the elements this app uses.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a method argument to a named path, query or header value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {
    String name() default "";

    /**
     * "path", "query" or "header".
     */
    String location();
}
