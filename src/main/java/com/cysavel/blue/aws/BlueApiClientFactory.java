/*
 * Builds API Gateway client objects. Each build call takes the endpoint from the interface's
 * Service annotation, unless the factory or a system property overrides it. It returns a dynamic
 * proxy that passes every method call to a BlueApiClientHandler. The fluent setters only store
 * values for later build calls. A signer for a fixed region is created only when a credentials
 * provider has been set, so the provider must be set before build for requests to be signed.
 */
package com.cysavel.blue.aws;

import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.Signer;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import java.lang.reflect.Proxy;

/**
 * Custom ApiClientFactory
 */
public class BlueApiClientFactory extends ApiClientFactory {

    /**
     * The service name used in the SigV4 signing scope of API Gateway requests.
     */
    private static final String AMAZON_API_GATEWAY_SERVICE_NAME = "execute-api";

    private String endpoint;
    private String regionOverride;
    private AWSCredentialsProvider provider;
    private String apiKey;


    public BlueApiClientFactory() {
    }

    @Override
    public ApiClientFactory apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public ApiClientFactory credentialsProvider(AWSCredentialsProvider credentialsProvider) {
        this.provider = credentialsProvider;

        return this;
    }

    @Override
    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    @Override
    public ApiClientFactory region(String region) {
        this.regionOverride = region;
        return this;
    }

    @Override
    public <T> T build(Class<T> apiClass)
    {
        if (apiClass == null) {
            throw new IllegalArgumentException("Missing API class");
        }
        final String url = getEndpoint(apiClass);
        if (url == null) {
            throw new IllegalArgumentException("Missing endpoint information");
        }

        // The API name passed on is the interface's simple name; for example,
        // AuthServiceAPIClient.class gives AuthServiceAPIClient.
        BlueApiClientHandler handler =
                getHandler(url, getApiName(apiClass));
        // Proxy requires apiClass to be an interface and throws IllegalArgumentException
        // otherwise; the proxy also routes the equals, hashCode and toString calls inherited from
        // Object to the handler.
        final T proxy = (T) Proxy.newProxyInstance(apiClass.getClassLoader(),
                new Class[]{apiClass},
                handler);
        return apiClass.cast(proxy);
    }

    BlueApiClientHandler getHandler(String url,
                                        String apiName) {
        // Without a provider, the handler is built with a null signer and the region lookup is
        // skipped.
        final Signer signer = provider == null ?
                null : getSigner(this.getRegion(url));
        return new BlueApiClientHandler(url, apiName, signer, provider, apiKey);
    }

    String getEndpoint(Class<?> apiClass) {
        final Service service = apiClass.getAnnotation(Service.class);
        if (service == null) {
            throw new IllegalArgumentException("Can't find annotation Service");
        }
        // An endpoint set on the factory overrides the one in the annotation, and so does the
        // setting "endpoint.<API name>", which points a run at another server.
        String setting = System.getProperty("endpoint." + getApiName(apiClass));
        // For example, when no endpoint is set on the factory and the system property
        // endpoint.AuthServiceAPIClient is set, that property's value is used instead of the
        // annotation's endpoint.
        return this.endpoint != null ? this.endpoint : setting != null ? setting : service.endpoint();
    }

    String getApiName(Class<?> apiClass) {
        return apiClass.getSimpleName();
    }

    Signer getSigner(String region) {
        final AWS4Signer signer = new AWS4Signer();
        signer.setServiceName(AMAZON_API_GATEWAY_SERVICE_NAME);
        signer.setRegionName(region);
        return signer;
    }

    String getRegion(String endpoint) {
        // The endpoint argument is ignored, so every signer is scoped to eu-west-1 whatever region
        // the URL names.
        return "eu-west-1";
    }
}
