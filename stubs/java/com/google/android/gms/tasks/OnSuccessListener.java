// Small stand-in for Google Play services Tasks: the Firebase SDK cannot start here without a
// Google project configuration (and is not served by Maven Central), so the app gets plain stand-ins.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
