// Small stand-in for Google Play services Tasks: the Firebase SDK cannot start here without a
// Google project configuration (and is not served by Maven Central), so the app gets plain stand-ins.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// A task that already holds its result; listeners get it on the main looper.
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }
}
