package com.amap.api.col.route;

import android.content.Context;
import android.provider.Settings;

/** This install's device id for the route-sharing requests. */
public class DeviceUtil2 {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : context.getPackageName();
    }
}
