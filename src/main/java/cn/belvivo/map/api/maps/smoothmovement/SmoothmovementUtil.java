package cn.belvivo.map.api.maps.smoothmovement;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/** Sums for moving a car marker smoothly. */
public class SmoothmovementUtil {

    /** The marker's rotate angle (degrees, counter-clockwise from north as AMap's markers turn) from one point to the next. */
    public static double computeAngle(LatLng from, LatLng to) {
        double bearing = Math.toDegrees(Math.atan2(to.longitude - from.longitude, to.latitude - from.latitude));
        return (360 - bearing) % 360;
    }

    /** Whether two positions are so close (under 5 m) that the car is set there rather than moved. */
    public static boolean isDistanceClose(LatLng a, LatLng b) {
        return AMapUtils.calculateLineDistance(a, b) < 5;
    }
}
