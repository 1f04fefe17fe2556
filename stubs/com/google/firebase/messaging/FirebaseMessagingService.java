/*
 * Stand-in for Firebase's messaging service (the push host, whose package needs Google-only
 * packages). The host builds the service and hands each message to onMessageReceived; here a
 * test or the start does that.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
