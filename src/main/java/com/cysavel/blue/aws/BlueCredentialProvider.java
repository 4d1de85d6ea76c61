/*
 * Supplies AWS session credentials to SDK clients by extending CognitoCredentialsProvider, but the
 * two calls that matter at run time go to the ApiClientManager singleton instead. Every
 * constructor only forwards its arguments to the matching superclass constructor, so any Cognito
 * or STS setup they do belongs to the superclass. getCredentials reads the credentials field held
 * by ApiClientManager.getInstance(), and refresh asks that same manager to refresh. Both calls
 * therefore depend on that manager's state, not on anything this object fetched itself.
 */
package com.cysavel.blue.aws;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;

public class BlueCredentialProvider extends CognitoCredentialsProvider {

    public BlueCredentialProvider(String accountId, String identityPoolId, String unauthRoleArn, String authRoleArn, Regions region) {
        super(accountId, identityPoolId, unauthRoleArn, authRoleArn, region);
    }

    public BlueCredentialProvider(String accountId, String identityPoolId, String unauthRoleArn, String authRoleArn, Regions region, ClientConfiguration cc) {
        super(accountId, identityPoolId, unauthRoleArn, authRoleArn, region, cc);
    }

    public BlueCredentialProvider(String accountId, Regions region) {
        super(accountId, region);
    }

    public BlueCredentialProvider(String accountId, Regions region, ClientConfiguration cc) {
        super(accountId, region, cc);
    }

    public BlueCredentialProvider(String accountId, String identityPoolId, String unauthRoleArn, String authRoleArn, AmazonCognitoIdentityClient cib, AWSSecurityTokenService sts) {
        super(accountId, identityPoolId, unauthRoleArn, authRoleArn, cib, sts);
    }

    public BlueCredentialProvider(AWSCognitoIdentityProvider cip, String accountId, String identityPoolId) {
        super(cip, accountId, identityPoolId);
    }

    public BlueCredentialProvider(AWSCognitoIdentityProvider cip, String accountId, String identityPoolId, AWSSecurityTokenService sts) {
        super(cip, accountId, identityPoolId, sts);
    }

    public BlueCredentialProvider(AWSCognitoIdentityProvider cip, Regions region) {
        super(cip, region);
    }

    public BlueCredentialProvider(AWSCognitoIdentityProvider cip, Regions region, ClientConfiguration cc) {
        super(cip, region, cc);
    }

    public BlueCredentialProvider(AWSCognitoIdentityProvider cip, AmazonCognitoIdentityClient cib) {
        super(cip, cib);
    }

    @Override
    public AWSSessionCredentials getCredentials() {
        return ApiClientManager.getInstance().credentials;
    }

    @Override
    public void refresh() {
        ApiClientManager.getInstance().shouldRefreshCredential();
    }

}
