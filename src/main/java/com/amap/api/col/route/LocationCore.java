/*
 * Wraps an AMapLocationClient. The constructor configures the client with a 2000 ms interval and
 * registers itself as the client's listener. start and stop control the fixes, and
 * onLocationChanged keeps the latest good fix and forwards it to the one registered listener. That
 * stored fix also backs calculateDistance and getLocation. After destroy, start and stop do
 * nothing and no further fixes are forwarded.
 */
package com.amap.api.col.route;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

/** The device's location through AMap's location client, every interval (2 s unless set), to one listener. */
public class LocationCore implements AMapLocationListener {
    private AMapLocationClient client;
    private final AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener listener;
    private Inner_3dMap_location location;

    public LocationCore(Context context) {
        try {
            client = new AMapLocationClient(context.getApplicationContext());
            option.setInterval(2000);
            client.setLocationOption(option);
            client.setLocationListener(this);
        } catch (Exception e) {
            // If the client can't be built, the failure is only logged and client stays null, so
            // start, stop and setInterval leave the client untouched.
            ErrorLogger.report(e, "LocationCore", "<init>");
        }
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (client != null) client.startLocation();
    }

    public void setInterval(long interval) {
        // The option object is kept and shared, so the new interval takes effect only when the
        // whole option is handed to the client again.
        option.setInterval(interval);
        if (client != null) client.setLocationOption(option);
    }

    public void stop() {
        if (client != null) client.stopLocation();
    }

    public void destroy() {
        if (client != null) client.onDestroy();
        client = null;
        listener = null;
    }

    public float calculateDistance(double lat, double lng) {
        // Returns -1 before the first good fix. Otherwise it returns the straight-line distance in
        // metres from the given point to the last stored fix.
        return location == null ? -1 : AMapUtils.calculateLineDistance(new LatLng(lat, lng),
                new LatLng(location.getLatitude(), location.getLongitude()));
    }

    public Inner_3dMap_location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(AMapLocation fix) {
        // Fixes that are null or have a non-zero error code are dropped, so location only ever
        // holds the last successful fix.
        if (fix == null || fix.getErrorCode() != 0) {
            return;
        }
        location = new Inner_3dMap_location(fix);
        location.setLocationType(fix.getLocationType());
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
