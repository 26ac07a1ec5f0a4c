/*
 * Wraps a LocationCore built from the given context and forwards each call to it unchanged:
 * listener registration, start, interval, stop, destroy, distance calculation and the current
 * location. Any ordering or state rules between these calls belong to LocationCore.
 */
package com.amap.api.col.route;

import android.content.Context;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

public class LocationHelper {
    private LocationCore locationCore;

    public LocationHelper(Context context) {
        locationCore = new LocationCore(context);
    }

    public void setLocationListener(LocationListener locationListener) {
        locationCore.setLocationListener(locationListener);
    }

    public void start() {
        locationCore.start();
    }

    public void setInterval(long intervalTime) {
        locationCore.setInterval(intervalTime);
    }

    public void stop() {
        locationCore.stop();
    }

    public void destroy() {
        locationCore.destroy();
    }

    /**
     * Returns whatever distance LocationCore computes for the given latitude and longitude; no
     * conversion happens here.
     */
    public float calculateDistance(double lat, double lng) {
        return locationCore.calculateDistance(lat, lng);
    }

    public Inner_3dMap_location getLocation() {
        return locationCore.getLocation();
    }
}
