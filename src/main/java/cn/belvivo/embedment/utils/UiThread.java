package cn.belvivo.embedment.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the collector's answers on the main thread, where DataUtil keeps its state.
 */
public class UiThread {

    private static Handler sHandler;

    public static void init() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Runnable runnable) {
        init();
        sHandler.post(runnable);
    }
}
