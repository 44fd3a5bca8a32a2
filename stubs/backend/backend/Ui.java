package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: Ion delivers its callbacks on the main looper. */
public class Ui {
    /**
     * Idles the main looper with 20 ms sleeps until the condition holds, at most 20 s; returns whether it held.
     * The condition is evaluated once per round, so one that consumes (getNextStartedActivity) is safe.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }
}
