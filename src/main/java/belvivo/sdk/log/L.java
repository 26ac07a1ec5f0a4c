package belvivo.sdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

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

    public static void e(Throwable throwable) {
        e(DEFAULT_TAG, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Appends the line, with the time, to the file in the folder (made when missing).
     */
    public static void saveToLog(File dir, String msg, String fileName) {
        if (!sLogEnable || dir == null) {
            return;
        }
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "saveToLog: " + e);
        }
    }
}
