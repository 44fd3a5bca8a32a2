/*
 * Handles Firebase Cloud Messaging callbacks: it logs each new registration token and turns each
 * incoming message into a system notification built from the "title" and "body" entries of its
 * data map.
 */
package info.tallemex.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import info.tallemex.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("newToken", s);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        // Only the data payload is read; a missing key yields null here.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("body");


        // Notification channels exist only from Android O on, and the "tips" channel must exist
        // before the notification below, which targets that id, is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("tips", "Tips", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(this, "tips")
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.betnumber_logo)
                .build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManagerCompat.notify(0, notification);


    }
}
