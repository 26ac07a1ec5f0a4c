/*
 * Reads device radio state through Android system services, both the GPS provider and Wi-Fi, and
 * can ask the system to switch Wi-Fi on.
 */
package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class GpsUtils {
    public final static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    public static boolean isWiifiOpen(Context context) {
        // Wi-Fi counts as open by default, so a missing WifiManager and every state other than
        // WIFI_STATE_DISABLED, including enabling or disabling, count as on.
        boolean wifiOpen = true;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            int state = wifiManager.getWifiState();
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                wifiOpen = false;
            }
        }

        return wifiOpen;
    }

    public static boolean openWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns whether the system accepted the enable request.
        return wifiManager.setWifiEnabled(true);
    }
}
