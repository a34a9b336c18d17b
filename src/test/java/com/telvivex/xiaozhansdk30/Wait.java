package com.telvivex.xiaozhansdk30;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds: replies from the stand-ins arrive on it. Its clock
 * moves on as it waits, so that frames are drawn and what is due runs.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // Fifteen seconds of real time; idleFor moves the looper's clock ahead separately.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Gives other threads time to post their replies to the looper.
            Thread.sleep(5);
        }
        // Runs whatever was still queued when the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
