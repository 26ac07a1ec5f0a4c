package belvivo.sdk.basis.tool.utils;

import android.content.Context;

/**
 * The application context the sdk's tools work with, set by DeviceUtil.init.
 */
public class CommonUtil {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
