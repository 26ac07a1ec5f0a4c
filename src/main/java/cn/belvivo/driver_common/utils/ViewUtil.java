package cn.belvivo.driver_common.utils;

import android.content.res.Resources;

/**
 * View measures on the device's screen.
 */
public class ViewUtil {

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
