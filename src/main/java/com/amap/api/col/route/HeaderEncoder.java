package com.amap.api.col.route;

import android.content.Context;

/** The X-INFO header: the app and the device a request comes from. */
public class HeaderEncoder {

    public static String encodeInfo(Context context) {
        return "pkg=" + context.getPackageName() + "&diu=" + DeviceUtil2.getDeviceId(context);
    }
}
