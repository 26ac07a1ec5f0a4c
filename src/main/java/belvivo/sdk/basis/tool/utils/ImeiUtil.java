package belvivo.sdk.basis.tool.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's IMEIs by SIM slot; null where the device or its permissions don't give one.
 */
public class ImeiUtil {

    public static String getImei1(Context context) {
        return imei(context, 0);
    }

    public static String getImei2(Context context) {
        return imei(context, 1);
    }

    private static String imei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei(slot);
        } catch (Exception e) {
            return null;
        }
    }
}
