// Stand-in for the AWS API Gateway runtime's ApiClientFactory (aws-android-sdk-apigateway-core is
// not served by any registry here): only the members this app calls.
//
// The app's BlueApiClientFactory extends this class, overrides the fluent setters and build(), and
// declares its own package-private helpers (getHandler, getEndpoint, getApiName, getSigner,
// getRegion). This stand-in declares none of those helpers, so they can never clash with a
// public or protected method here.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;

/**
 * Collects the settings of an API client and builds it.
 */
public class ApiClientFactory {

    private String endpoint;
    private String apiKey;
    private String region;
    private ClientConfiguration clientConfiguration;
    private AWSCredentialsProvider credentialsProvider;

    public ApiClientFactory() {
    }

    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public ApiClientFactory apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public ApiClientFactory region(String region) {
        this.region = region;
        return this;
    }

    public ApiClientFactory clientConfiguration(ClientConfiguration clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
        return this;
    }

    public ApiClientFactory credentialsProvider(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
        return this;
    }

    /**
     * The app only builds clients through BlueApiClientFactory, which overrides this method and
     * creates its own proxy; this stand-in does not rebuild the library's HTTP client.
     */
    public <T> T build(Class<T> apiClass) {
        throw new UnsupportedOperationException(
                "the app's BlueApiClientFactory builds its own client");
    }
}
