package belvivo.sdk.log;

import android.util.Log;

/**
 * The app's log facade: info and error lines under a tag, "L" when none is given.
 */
public class L {

    private static final String DEFAULT_TAG = "L";

    private static boolean sLogEnable = true;

    public static void setlogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
