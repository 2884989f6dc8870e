/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived logs the
 * message and serialises the data map to JSON text. sendNotification parses that text, reads the
 * nested payload string and its message field, and posts a notification that opens
 * NotificationListingActivity when tapped. On Android O and later it creates the channel before
 * posting. Every notification uses ID 0, so each new one replaces the one shown before it.
 */
package com.ixrilix.flight.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrilix.flight.R;
import com.ixrilix.flight.view.activates.NotificationListingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    int id = (int) ( System.currentTimeMillis() * (int)(Math.random() * 100));
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().get("message"));
        // Passes the data map as JSON object text, which the parser below expects.
        sendNotification(new JSONObject(remoteMessage.getData()).toString());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */
    private void sendNotification(String data) {
        Log.e("message", data);
        // CLEAR_TOP brings an existing listing activity to the front instead of stacking a new
        // one, and FLAG_ONE_SHOT lets the PendingIntent fire only once.
        Intent intent = new Intent(this, NotificationListingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */ 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Expects data such as {"payload":"{\"message\":\"Delayed\"}"}, where payload is itself
        // JSON text that must be parsed a second time. If payload is absent, optString returns "",
        // and new JSONObject("") throws; message_body then stays null and the notification shows
        // no body text.
        String message_body = null;
        try {
            JSONObject  main_object = new JSONObject(data);
            String payload = main_object.optString("payload");
            JSONObject  object = new JSONObject(payload);
            message_body = object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e){
            e.printStackTrace();
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        // Lollipop and later get the ic_launcher1 small icon tinted with the primary colour; older
        // versions use ic_launcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        notificationBuilder.setContentTitle("حالة الرحلة")
                .setContentText(message_body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists leaves that channel in place, so running
            // this on every message is allowed.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
    /**
     * Returns ic_launcher1 on Lollipop and later, otherwise the mipmap ic_launcher.
     */
    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher1 : R.mipmap.ic_launcher;
    }

    private void getNotificationType(String notification_type) {
    }
}
