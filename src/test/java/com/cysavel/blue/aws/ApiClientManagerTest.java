/*
 * Tests the signed session that ApiClientManager holds, against the local backend started in
 * signUp. Each test registers a fresh user whose email carries System.nanoTime(), then calls the
 * manager's API methods and waits on their promises with done or rejected. Where a test needs a
 * state the app cannot reach itself (an ended session, a paid subscription), it edits the backend
 * store directly while holding the store's monitor.
 */
package com.cysavel.blue.aws;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.rejected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.BlueAPIClient;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.model.UserSubscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import backend.LocalBackend;
import backend.Store;

/**
 * The signed session that ApiClientManager keeps, and the backend rules that sign-in and the
 * Blue+ plan rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientManagerTest {

    private Store store;
    private String email;

    @Before
    public void signUp() {
        store = LocalBackend.start().store();
        // nanoTime keeps each run's address new, so register does not meet an address already in
        // the store.
        email = "manager" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
    }

    @Test
    public void anExpiredSessionSignsInAgainBeforeTheCall() {
        ApiClientManager manager = ApiClientManager.getInstance();
        // Read straight from the manager's field; the test changes only its expiry.
        com.cysavel.blue.aws.model.AWSCredentials old = manager.credentials;
        // Same key, secret and token with an expiry long past, so the manager has to sign in again
        // before getUserInfo.
        manager.setCredential(new com.cysavel.blue.aws.model.AWSCredentials(old.getAWSAccessKeyId(),
                old.getAWSSecretKey(), old.getSessionToken(), "2000-01-01T00:00:00.000Z"));

        assertEquals(email, done(manager.getUserInfo()).getUserInfo().getEmail());
        // A new access key proves a fresh sign-in took place, not a reuse of the old session.
        assertNotEquals(old.getAWSAccessKeyId(), manager.credentials.getAWSAccessKeyId());
    }

    @Test
    public void unknownOrExpiredKeysAreRefused() {
        // A key the backend never issued; the no-op refresh leaves it unchanged.
        AWSCredentialsProvider unknown = new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return new BasicSessionCredentials("AKIDUNKNOWN", "secret", "token");
            }

            @Override
            public void refresh() {
            }
        };
        try {
            new BlueApiClientFactory().credentialsProvider(unknown).build(BlueAPIClient.class).userGet();
            fail("an unknown key must be refused");
        } catch (ApiClientException e) {
            assertEquals(403, e.getStatusCode());
            // The backend answers an unknown key with the same 403 and message as an expired one.
            assertTrue(e.getErrorMessage(), e.getErrorMessage().contains("Signature expired"));
        }

        // The server ends the session while the app still holds it.
        synchronized (store) {
            // Date(0) is the epoch, so the session the manager still holds is already past its
            // expiry.
            store.sessions.get(ApiClientManager.getInstance().credentials.getAWSAccessKeyId()).expires = new java.util.Date(0);
        }
        // This time the call is rejected, unlike the expiry set on the client's side in the first
        // test.
        ApiClientException refused = rejected(ApiClientManager.getInstance().getUserInfo());
        assertTrue(refused.getErrorMessage(), refused.getErrorMessage().contains("Signature expired"));
    }

    @Test
    public void receiptsAreUnpaidAndPlusNeedsAPaidSubscription() {
        ApiClientManager manager = ApiClientManager.getInstance();
        SwimmingPool pool = new SwimmingPool();
        pool.setName("Garden pool");
        String poolId = done(manager.createSwimmingPool(pool)).getSwimmingPoolId();
        SwimmingPoolBlueLinkRequest link = new SwimmingPoolBlueLinkRequest();
        link.setSwimmingPoolId(poolId);
        // Masks nanoTime to its low 32 bits and prints eight uppercase hex digits; 0x1A2B3C4D
        // gives 1A2B3C4D, so each run links a new serial.
        String serial = String.format("%08X", System.nanoTime() & 0xFFFFFFFFL);
        link.setBlueDeviceSerial(serial);
        link.setBlueDeviceEoSerialNumber("EO" + serial);
        link.setForceUnlink(false);
        done(manager.linkBlueToSwimmingPool(link));

        // A receipt alone does not make a subscription: the post is rejected and none is recorded.
        rejected(manager.postAndroidReceipt("{\"productId\":\"blue_connect_sub_blue_plus_1_annual\"}"));
        assertNull(done(manager.getUserSubscription()));
        // Without a paid subscription the Blue cannot join Blue+, and its plan stays basic.
        rejected(manager.addBlueConnectToBluePlus(serial));
        assertEquals("basic", done(manager.getBlueInfo(serial, false)).getContractServicePlan());

        // Paid in the store, as only a test may do.
        synchronized (store) {
            UserSubscription paid = new UserSubscription();
            paid.setStatus("active");
            paid.setStore("play");
            paid.setQty(BigDecimal.ONE);
            // Set under the store's lock, like the session edit above.
            store.userByEmail(email).subscription = paid;
        }
        // The same call that was refused now succeeds, and the plan reads plus.
        done(manager.addBlueConnectToBluePlus(serial));
        assertEquals("plus", done(manager.getBlueInfo(serial, false)).getContractServicePlan());
    }

    @Test
    public void theMarketSessionTokenIsBoundToTheSignedInUser() {
        String token = done(APIMarketClientManager.getInstance().getSessionToken()).getToken();
        synchronized (store) {
            // The token from the market client maps to the signed-in user's id in the backend.
            assertEquals(store.userByEmail(email).id, store.marketTokens.get(token).userId);
        }
    }
}
