/*
 * Writes any object to logcat at debug level under the tag DDLog, with null turned into the text
 * null.
 */
package com.dd;

import android.util.Log;

public class DDLog {
    static final String TAG = "DDLog";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
