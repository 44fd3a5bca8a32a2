// Small stand-in for Firebase Instance ID: the real SDK cannot start here without a Google project
// configuration (and is not served by Maven Central), so the app gets a plain stand-in.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
