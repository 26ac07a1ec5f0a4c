/*
 * Posts runnables to the main thread through one shared Handler, so every caller's pending work
 * sits in the same queue.
 */
package com.belvivo.im.imui.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs IM work on the main thread, now or after a delay.
 */
public class UiThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runUI(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void runUIDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance.
     */
    public static void removeCallback(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    public static void clearCallBack() {
        // Drops every pending runnable posted through this class, from all callers, not just the
        // caller's own.
        HANDLER.removeCallbacksAndMessages(null);
    }
}
