// Small stand-in for Firebase Cloud Messaging: the real SDK cannot start here without a Google project
// configuration (and is not served by Maven Central), so the app gets a plain stand-in. Nothing
// delivers messages to it; a caller passes a RemoteMessage to onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
