/*
 * Schedules a runnable on the main looper after a delay in seconds, truncated to whole
 * milliseconds, so 0.0015 s gives 1 ms.
 */
package com.dd;

import android.os.Handler;
import android.os.Looper;

public class DDTimer {
    /** Runs the runnable on the main thread after the given number of seconds. */
    public static void runOnUIThread(Runnable runnable, double seconds) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, (long) (seconds * 1000));
    }
}
