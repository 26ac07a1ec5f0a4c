/*
 * Thin pass-through to android.util.Log at the info and error levels, using the caller's tag and
 * message.
 */
package cn.belvivo.pay.utils;

import android.util.Log;

/**
 * The pay module's log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
