/*
 * Feeds push payloads to the SNSDataHandler messaging service and inspects what it posts, through
 * Robolectric's shadow of the NotificationManager. Each payload is a JSON string under the
 * "payload" data key. A payload with an "android" object becomes a notification whose title is its
 * subject and whose text is its alert. A payload without one is logged as an exception and posts
 * nothing.
 */
package com.beldevo.snsdatahandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.beldevo.activity.UnityPlayerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.talrator.mysdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SNSDataHandlerTest extends SdkTestSupport {

    /**
     * JUnit makes a new test instance for each test, so each test builds and creates its own
     * service.
     */
    private final SNSDataHandler service = Robolectric.buildService(SNSDataHandler.class).create().get();
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Wraps the JSON in a RemoteMessage whose only data entry is keyed "payload", the form
     * onMessageReceived is given here.
     */
    private void receive(String payload) {
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("payload", payload)));
    }

    @Test
    public void eachPushPostsItsOwnNotificationOpeningTheGame() {
        receive("{\"android\":{\"subject\":\"Dragons\",\"alert\":\"Your eggs hatched\"}}");
        receive("{\"android\":{\"subject\":\"Camp\",\"alert\":\"Come back\"}}");
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        Notification first = posted.get(0);
        assertEquals("Dragons", shadowOf(first).getContentTitle());
        assertEquals("Your eggs hatched", shadowOf(first).getContentText());
        assertEquals("md_notifications_channel_id", first.getChannelId());
        assertNotNull(first.getLargeIcon());
        // Tapping the notification opens the game's UnityPlayerActivity, read from the intent
        // saved inside the pending intent.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        // From Android 12 a pending intent must state its mutability, or creating it throws.
        assertTrue(shadowOf(first.contentIntent).isImmutable());
        // Looking the notifications up by ids 0 and 1 and finding them different shows that the
        // second post did not replace the first under a shared id.
        assertNotEquals(shadowOf(notifications).getNotification(0), shadowOf(notifications).getNotification(1));
    }

    @Test
    public void aPayloadWithoutAndroidPostsNothing() {
        receive("{\"ios\":{\"alert\":\"Hi\"}}");
        // The "ios"-only payload ends in a logged "Exception message" entry rather than a thrown
        // crash, and the notification list stays empty.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SNSDataHandler").stream().anyMatch(l -> l.msg.startsWith("Exception message")));
    }
}
