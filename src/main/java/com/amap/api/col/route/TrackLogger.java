/*
 * Writes to Android's Log with a "class.method: message" line. Info, warn and error always go out,
 * while debug goes out only when enabled is true.
 */
package com.amap.api.col.route;

import android.util.Log;

/** The route-sharing code's log: tag, class, method and message; debug lines only when enabled. */
public class TrackLogger {
    /**
     * Public and static, so any code can toggle it at runtime, and only debug reads it.
     */
    public static boolean enabled = false;

    private static String line(String cls, String method, String message) {
        // For example, line("Push", "connect", "ok") gives "Push.connect: ok".
        return cls + "." + method + ": " + message;
    }

    public static void debug(String tag, String cls, String method, String message) {
        if (enabled) Log.d(tag, line(cls, method, message));
    }

    public static void info(String tag, String cls, String method, String message) {
        Log.i(tag, line(cls, method, message));
    }

    public static void warn(String tag, String cls, String method, String message) {
        Log.w(tag, line(cls, method, message));
    }

    public static void error(String tag, String cls, String method, String message, Throwable e) {
        Log.e(tag, line(cls, method, message), e);
    }

    /**
     * Does nothing, so calling it at any time has no effect.
     */
    public static void flush() {
    }
}
