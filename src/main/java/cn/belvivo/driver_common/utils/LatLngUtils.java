package cn.belvivo.driver_common.utils;

import com.amap.api.maps.model.LatLng;

/**
 * Coordinate comparisons.
 */
public class LatLngUtils {

    /** True when both points are the same to six decimal places (about 0.1 m). */
    public static boolean isLatLngsIdentical(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Math.round(a.latitude * 1e6) == Math.round(b.latitude * 1e6)
                && Math.round(a.longitude * 1e6) == Math.round(b.longitude * 1e6);
    }
}
