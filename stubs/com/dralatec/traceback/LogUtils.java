// Stand-in for the Traceback host SDK: its log, written to Android's.
package com.dralatec.traceback;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }
}
