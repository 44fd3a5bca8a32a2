/*
 * Holds one notification row as six strings: a notification id, title, description, date, type and
 * a separate id. It is Serializable so a whole row can be passed as an intent extra; the tests put
 * it under the key notificationId.
 */
package info.tallemex.model;

import java.io.Serializable;

public class NotificationList implements Serializable {
    String notificationId, notificationTitle, notificationDiscriptions, notificationDate, notificationType, id;

    /**
     * notificationId comes first and id comes last. Both are Strings, so swapping them at a call
     * site still compiles but mixes the two up.
     */
    public NotificationList(String notificationId, String notificationTitle, String notificationDiscriptions, String notificationDate, String notificationType, String id) {
        this.notificationId = notificationId;
        this.notificationTitle = notificationTitle;
        this.notificationDiscriptions = notificationDiscriptions;
        this.notificationDate = notificationDate;
        this.notificationType = notificationType;
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationDiscriptions() {
        return notificationDiscriptions;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getId() {
        return id;
    }
}
