/*
 * Wraps Android's Log and drops every message unless setDebugable(true) has been called. The flag
 * is static and package-visible, so it holds for the whole process and classes in this package can
 * set it directly.
 */
package com.belvivo.rxretrofit.util;

import android.util.Log;

@Deprecated
public class LogUtil {
    static boolean sDebugable = false;

    public static void setDebugable(boolean isDebug) {
        sDebugable = isDebug;
        if (sDebugable) {
        }
    }

    public static void d(String tag, String message) {
        if (sDebugable) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (sDebugable) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sDebugable) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sDebugable) {
            Log.e(tag, message);
        }
    }

    public static void wtf(String tag, String message) {
        if (sDebugable) {
            Log.wtf(tag, message);
        }
    }

}
