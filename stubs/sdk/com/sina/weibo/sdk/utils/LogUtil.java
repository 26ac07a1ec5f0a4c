/*
 * STAND-IN for the Weibo SDK (served by no registry here): only the members the app calls.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
