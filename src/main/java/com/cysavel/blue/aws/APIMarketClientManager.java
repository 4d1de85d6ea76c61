/*
 * Keeps one shared manager that fetches a session token from the auth API, using credentials taken
 * from ApiClientManager. getSessionToken first waits for ApiClientManager's refresh promise. On
 * the first success with no credentials held, it copies those credentials and calls
 * shouldRefreshCredential. That call rebuilds the signing factory and secured client around a
 * provider that reads the session token from the copied credentials. The token request then runs
 * on a new thread and settles the returned promise; shouldRefreshCredential replaces the shared
 * fields blueCredentialProvider, securedFactory and SecuredClient.
 */
package com.cysavel.blue.aws;

import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.cysavel.auth.AuthServiceAPIClient;
import com.cysavel.auth.model.SessionToken;
import com.cysavel.blue.aws.model.AWSCredentials;

import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class APIMarketClientManager implements MarketAPIResources {

    /**
     * Created eagerly when the class loads, so getInstance never builds anything and its lock only
     * guards the read.
     */
    private static APIMarketClientManager instance = new APIMarketClientManager();

    private BlueApiClientFactory factory = new BlueApiClientFactory();
    public AWSCredentials credentials = null;

    private AWSCredentialsProvider blueCredentialProvider;
    /**
     * Field initializers run in declaration order and blueCredentialProvider is still null here,
     * so this first factory has no provider and the client built from it gets no signer until
     * shouldRefreshCredential replaces both.
     */
    private BlueApiClientFactory securedFactory = (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
    /**
     * Built from a factory with no provider, so its handler is created with a null signer.
     */
    public final AuthServiceAPIClient client = factory.build(AuthServiceAPIClient.class);
    private AuthServiceAPIClient SecuredClient = securedFactory.build(AuthServiceAPIClient.class);

    private APIMarketClientManager(){ }

    public static synchronized APIMarketClientManager getInstance(){
        return instance;
    }

    @Override
    public Promise<SessionToken, ApiClientException, Double> getSessionToken() {
        final Deferred deferred = new DeferredObject();
        final Promise promise = deferred.promise();

        // The token request only starts after ApiClientManager's own refresh step succeeds; if
        // that step fails, its exception is passed straight to this promise.
        ApiClientManager.getInstance().shouldRefreshCredential().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {

                // Credentials are copied and the secured client rebuilt only the first time; later
                // calls keep the same credentials object even if ApiClientManager has since
                // replaced its own.
                if(APIMarketClientManager.this.credentials == null){
                    APIMarketClientManager.this.credentials = com.cysavel.blue.aws.ApiClientManager.getInstance().credentials;
                    shouldRefreshCredential();
                }

                // The generated client call blocks until the response arrives, so it runs on its
                // own thread and the promise is settled from that thread.
                new Thread(new Runnable() {
                    public void run() {
                        SessionToken u = null;
                        try {
                            u = SecuredClient.loginOauth2SessionTokenGet();
                            deferred.resolve(u);
                        } catch (ApiClientException ex) {
                            deferred.reject(ex);
                        } catch (Exception e) {
                            // Other exceptions are wrapped so the fail callback still receives an
                            // ApiClientException, with the original exception as its cause.
                            deferred.reject(new ApiClientException(e.getMessage(), e));
                        }
                    }
                }).start();
            }

        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Must run after credentials is set, since the identity client is built from it and getToken
     * reads it. The new provider is assigned before the factory is rebuilt, so the factory sees a
     * provider and creates a signer.
     */
    private void shouldRefreshCredential(){

        blueCredentialProvider = new BlueCredentialProvider(new AWSCognitoIdentityProvider() {
            @Override
            public void setLogins(Map<String, String> map) {

            }

            @Override
            public Map<String, String> getLogins() {
                return null;
            }

            @Override
            public void registerIdentityChangedListener(IdentityChangedListener identityChangedListener) {

            }

            @Override
            public void identityChanged(String s) {

            }

            @Override
            public void clearListeners() {

            }

            @Override
            public boolean isAuthenticated() {
                return true;
            }

            @Override
            public String refresh() {
                return null;
            }

            @Override
            public String getToken() {
                // Read on every call, so it returns the session token of whatever credentials
                // object the field holds when a request is signed.
                return APIMarketClientManager.this.credentials.getSessionToken();
            }

            @Override
            public String getIdentityId() {
                return "";
            }

            @Override
            public String getIdentityPoolId() {
                return null;
            }

            @Override
            public void unregisterIdentityChangedListener(IdentityChangedListener identityChangedListener) {

            }
        }, new AmazonCognitoIdentityClient(APIMarketClientManager.this.credentials));

        // With a non-null provider the factory creates a SigV4 signer, so requests from the
        // rebuilt SecuredClient are signed.
        securedFactory = (BlueApiClientFactory) new BlueApiClientFactory().credentialsProvider(blueCredentialProvider);
        SecuredClient = securedFactory.build(AuthServiceAPIClient.class);
    }
}
