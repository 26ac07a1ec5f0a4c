/*
 * Reads the status bar height in pixels from the system's status_bar_height dimen, and returns 0
 * when that resource isn't found.
 */
package belvivo.cn.lib_base.utils;

import android.content.Context;

/**
 * Status bar measures.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
