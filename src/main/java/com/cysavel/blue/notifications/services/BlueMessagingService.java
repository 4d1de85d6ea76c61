/*
 * Handles incoming Firebase Cloud Messaging messages and new tokens. A data payload whose
 * eventName is "swpStatusUpdated" is rebroadcast inside the app through LocalBroadcastManager. A
 * notification payload becomes a system notification. If it carries a ticket_id, tapping it opens
 * the Zendesk request screens, unless Zendesk has already refreshed that ticket's comments itself.
 * New tokens are handed to BlueInstanceIdService by starting it with the token as an extra.
 */
package com.cysavel.blue.notifications.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cysavel.blue.R;
import com.cysavel.blue.dashboard.DashboardActivity;
import com.zendesk.sdk.deeplinking.ZendeskDeepLinking;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.requests.ViewRequestActivity;

public class BlueMessagingService extends FirebaseMessagingService {

    private static final String TAG = "BlueMessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // getValueFromRemoteMessageData returns null for an absent key, so the null check
            // below covers messages without an eventName.
            String eventName = getValueFromRemoteMessageData(remoteMessage, "eventName");
            if (eventName != null && eventName.equals("swpStatusUpdated")) {
                // Local receivers must register for the action "swpStatusUpdated". The pool id is
                // copied from the "item" key and is null when that key is missing.
                Intent swpUpdatedStatusIntent = new Intent("swpStatusUpdated");
                swpUpdatedStatusIntent.putExtra("eventName", eventName);
                swpUpdatedStatusIntent.putExtra("swimmingPoolId", getValueFromRemoteMessageData(remoteMessage, "item"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(swpUpdatedStatusIntent);
            }

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // A notification message without data has an empty data map, so it takes the else
            // branch and opens the dashboard.
            if (remoteMessage.getData().containsKey("ticket_id")) {
                String ticketId = remoteMessage.getData().get("ticket_id");

                // When refreshComments returns true, Zendesk has handled the ticket update, and no
                // notification is posted.
                if (!ZendeskDeepLinking.INSTANCE.refreshComments(ticketId)) {
                    sendNotification(remoteMessage.getNotification().getBody(), getDeepLinkIntent(ticketId));
                }
            } else {
                sendNotification(remoteMessage.getNotification().getBody(), null);
            }


        }
    }

    /**
     * Called by Firebase with each new token of this install (FirebaseInstanceIdService is no
     * longer called): BlueInstanceIdService sends it to the backend.
     */
    @Override
    public void onNewToken(String token) {
        startService(new Intent(this, BlueInstanceIdService.class).putExtra(BlueInstanceIdService.EXTRA_TOKEN, token));
    }

    /**
     * Builds a back stack of three activities for the pending intent. The dashboard is at the
     * bottom, then RequestActivity, with ViewRequestActivity on top showing requestId. Pressing
     * back from the ticket therefore returns through the request list to the dashboard.
     * FLAG_UPDATE_CURRENT with the fixed request code 0 replaces the extras of an earlier pending
     * ticket intent with the newest ticket id.
     */
    private PendingIntent getDeepLinkIntent(String ticketId) {
        Intent dashboarrdActivityIntent = new Intent(this, DashboardActivity.class);
        Intent rootRequestActivityIntent = new Intent(this, RequestActivity.class);
        Intent requestActivityIntent = new Intent(this, ViewRequestActivity.class);
        requestActivityIntent.putExtra("requestId", ticketId);

        //Create the deep link PendingIntent
        return PendingIntent.getActivities(this,
                0,
                new Intent[]{dashboarrdActivityIntent, rootRequestActivityIntent, requestActivityIntent},
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the value stored under key, or null when the data map has no such key.
     */
    private String getValueFromRemoteMessageData(RemoteMessage remoteMessage, String key) {
        if (remoteMessage.getData().containsKey(key)) {
            return remoteMessage.getData().get(key);
        }
        else {
            return null;
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, PendingIntent deepLinkIntent) {
        // A null messageBody is treated as empty, because contains() dereferences it below.
        if (messageBody == null) {
            messageBody = "";
        }
        Log.d("Notification", messageBody);

        PendingIntent pendingIntent = deepLinkIntent;
        if (pendingIntent == null) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This fallback opens the dashboard and clears any activities above an existing one.
            // FLAG_ONE_SHOT lets the pending intent be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        String title = "Blue Connect";
        // The first line of a multi-line body becomes the title and the rest becomes the text. For
        // example, "Pool alert\npH low\nCheck" gives the title "Pool alert" and the body "pH
        // low\nCheck". A body with no newline keeps the "Blue Connect" title. For "Title\n", split
        // drops the trailing empty string, so the body becomes "".
        if(messageBody.contains("\n")) {
            String[] calcMsg = messageBody.split("\n");
            title = calcMsg[0];
            messageBody = "";
            // Rejoins the lines after the first, putting "\n" between them but not after the last.
            for (int z = 1; z < calcMsg.length; z++) {
                messageBody += calcMsg[z];
                if (z < calcMsg.length - 1) {
                    messageBody += "\n";
                }
            }
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle shows the whole multi-line body when the notification is expanded.
        // setContentText alone shows a single line.
        NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.badge)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setAutoCancel(true)
                        .setColorized(true)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        Log.d(title, messageBody);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is always 0, so each new notification replaces the one shown before
        // it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
