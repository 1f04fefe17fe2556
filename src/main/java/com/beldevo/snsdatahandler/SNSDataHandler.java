/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. The "payload"
 * data entry is parsed as JSON, and its "android" object supplies the title ("subject") and the
 * body ("alert"). Tapping the notification opens the Unity player activity. On Android O and
 * later, a high-importance channel is created and attached to the builder before posting. A static
 * counter gives each notification its own id.
 */
package com.beldevo.snsdatahandler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norbevik.localnotification.R;

import org.json.JSONObject;

public class SNSDataHandler extends FirebaseMessagingService {

    private static String TAG = "SNSDataHandler";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e(TAG, "onMessageReceived");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Returns early because every later step needs the manager.
        if (notificationManager == null) {
            Log.e(TAG, "NotificationManager is null");
            return;
        }

        // Any failure here is logged and no notification is shown: an absent "payload" entry,
        // missing "android", "subject" or "alert" keys, or an activity class that can't be found.
        try {
            String CLASS_NAME_PLAYER_ACTIVITY = "com.beldevo.activity.UnityPlayerActivity";

            String data = remoteMessage.getData().get("payload");
            // The activity is looked up by name at runtime.
            Intent intent = new Intent(this, Class.forName(CLASS_NAME_PLAYER_ACTIVITY));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            JSONObject jsonObject = new JSONObject(data);
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(jsonObject.getJSONObject("android").getString("subject"))
                    .setContentText(jsonObject.getJSONObject("android").getString("alert"))
                    .setSmallIcon(R.drawable.default_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_512))
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL);

            // NotificationChannel and setChannelId exist only from API 26; older versions rely on
            // the builder's priority and defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SetNotificationChannel(notificationManager, builder);
            }
            // Post-increment gives the first notification id 0, the next 1, and so on, so new ones
            // don't replace earlier ones.
            notificationManager.notify(id++, builder.build());

        } catch (Exception e) {
            Log.e(TAG, "Exception message: " + e.getMessage());
        }

    }

    /**
     * Running this on every message is harmless, since re-creating an existing channel ID does not
     * reset its importance.
     */
    private void SetNotificationChannel(NotificationManager notificationManager, Notification.Builder builder) {
        String CHANNEL_ID = "md_notifications_channel_id";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                "General",
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        builder.setChannelId(CHANNEL_ID);
    }

    private static int id;

}
