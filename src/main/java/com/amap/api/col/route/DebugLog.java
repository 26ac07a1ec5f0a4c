package com.amap.api.col.route;

import android.util.Log;

/** Debug output of the route-sharing code, off unless enabled. */
public class DebugLog {
    public static boolean enabled = false;

    public static void log(String message) {
        Log.d("sctx", message);
    }
}
