/*
 * Feeds RemoteMessage objects straight into freshly created BlueMessagingService instances and
 * checks the output. A pool status data message becomes a local broadcast, and a message with a
 * body becomes a posted notification whose tap target depends on the payload. A new token starts
 * BlueInstanceIdService, which the test then runs itself. The token test signs up a user first,
 * because the token should be kept only while someone is signed in.
 */
package com.cysavel.blue.notifications;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.cysavel.blue.notifications.services.BlueInstanceIdService;
import com.cysavel.blue.notifications.services.BlueMessagingService;
import com.cysavel.blue.utils.UserManager;
import com.google.firebase.messaging.RemoteMessage;
import com.zendesk.sdk.requests.ViewRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.List;

import backend.LocalBackend;
import backend.Store;

/**
 * Push messages and tokens, handed to the services as Firebase hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueMessagingServiceTest {

    /**
     * Application context used for the notification manager, the broadcast manager and user state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A message as Firebase builds it from the pushed payload. */
    private static RemoteMessage message(String body, String... data) {
        // When body is null only the data pairs go in, which makes a data-only message. data must
        // alternate key and value; an odd count reads past the array's end.
        Bundle payload = new Bundle();
        if (body != null) {
            payload.putString("gcm.n.e", "1");
            payload.putString("gcm.n.body", body);
        }
        for (int i = 0; i < data.length; i += 2) {
            payload.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(payload);
    }

    private static BlueMessagingService service() {
        // Calls create() only, with no start command; tests invoke the message and token callbacks
        // directly.
        return Robolectric.buildService(BlueMessagingService.class).create().get();
    }

    private Notification posted() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must exist, so calling this twice in a test returns the same
        // one.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aPoolStatusDataMessageBecomesTheBroadcastTheDashboardListensFor() {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("swpStatusUpdated"));

        // The first message's eventName does not match the filter, so only the second is received,
        // and its item becomes the swimmingPoolId extra.
        service().onMessageReceived(message(null, "eventName", "otherEvent", "item", "pool-0"));
        service().onMessageReceived(message(null, "eventName", "swpStatusUpdated", "item", "pool-1"));
        // LocalBroadcastManager delivers sendBroadcast asynchronously on the main looper, so
        // nothing is received until the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals("pool-1", received.get(0).getStringExtra("swimmingPoolId"));
        assertEquals("swpStatusUpdated", received.get(0).getStringExtra("eventName"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aNotificationIsShownWithItsFirstLineAsTitleAndOpensTheDashboard() {
        // The body splits at its first newline only: "pH too low" becomes the title, and the
        // remaining two lines stay together as the text.
        service().onMessageReceived(message("pH too low\nAdd pH plus\ntonight"));
        Notification notification = posted();
        assertEquals("pH too low", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Add pH plus\ntonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aNotificationWithATitleButNoBodyIsStillShown() {
        Bundle payload = new Bundle();
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Water too cold");
        service().onMessageReceived(new RemoteMessage(payload));
        // The payload's title key is not what is shown: with no body the notification carries the
        // fixed "Blue Connect" title.
        assertEquals("Blue Connect", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aSupportTicketNotificationOpensTheTicketAboveTheDashboard() {
        service().onMessageReceived(message("New answer", "ticket_id", "4242"));
        ShadowPendingIntent opens = shadowOf(posted().contentIntent);
        // The pending intent holds a back stack of three: the dashboard at the bottom and the
        // ticket screen on top, carrying ticket_id as requestId. The middle entry is not checked.
        Intent[] stack = opens.getSavedIntents();
        assertEquals(3, stack.length);
        assertEquals(DashboardActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(ViewRequestActivity.class.getName(), stack[2].getComponent().getClassName());
        assertEquals("4242", stack[2].getStringExtra("requestId"));
        assertEquals("Blue Connect", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenIsSentToTheBackendAndKeptForLogoutOnlyWhenSignedIn() {
        Store store = LocalBackend.start().store();
        String email = "push" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));

        service().onNewToken("token-" + email);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BlueInstanceIdService.class.getName(), start.getComponent().getClassName());
        // Runs the service from the exact intent that onNewToken started, with start id 1 here and
        // 2 after logout.
        Robolectric.buildService(BlueInstanceIdService.class, start).create().startCommand(0, 1);
        until("the token sent", () -> ("token-" + email).equals(UserManager.getCurrentDeviceTokenIdentifier(app)));
        synchronized (store) {
            assertEquals(1, store.userByEmail(email).pushTokens.size());
        }

        // After logout the new token must not be recorded, so the kept identifier reads null.
        UserManager.logout();
        service().onNewToken("token-after-logout");
        Robolectric.buildService(BlueInstanceIdService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 2);
        assertNull(UserManager.getCurrentDeviceTokenIdentifier(app));
        assertFalse(UserManager.isLogged(app));
    }
}
