/*
 * Static device checks: the fine location permission via ContextCompat, and network availability
 * delegated to NetUtil.
 */
package cn.belvivo.driver_common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The checks the driver's device must pass before going online.
 */
public class CheckSelfUtils {

    public static boolean isLocationPermisionGranted(Context context) {
        // Only fine location counts; a grant of coarse location alone returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
