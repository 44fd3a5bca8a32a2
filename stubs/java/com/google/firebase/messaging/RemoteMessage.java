// Small stand-in for Firebase Cloud Messaging: the real SDK cannot start here without a Google project
// configuration (and is not served by Maven Central), so the app gets a plain stand-in.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
