/*
 * Sends caught exceptions to the Android log at warning level under the tag "sctx", labelled
 * className.method. All three entry points behave the same way.
 */
package com.amap.api.col.route;

import android.util.Log;

/** Where the route-sharing code reports what it caught. */
public class ErrorLogger {

    public static void report(Throwable e, String className, String method) {
        Log.w("sctx", className + "." + method, e);
    }

    public static void logException(Throwable e, String className, String method) {
        report(e, className, method);
    }

    public static void record(Throwable e, String className, String method) {
        report(e, className, method);
    }
}
