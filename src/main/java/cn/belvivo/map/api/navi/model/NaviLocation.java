/*
 * Wraps the navigation engine's AMapNaviLocation and reads its values on demand. Each getter
 * passes the wrapped value through without converting it.
 */
package cn.belvivo.map.api.navi.model;

import cn.belvivo.map.api.DTO.NaviLatLng;

import com.amap.api.navi.model.AMapNaviLocation;

/**
 * The position the navigation engine reports: point, speed (km/h), accuracy, bearing, altitude.
 */
public class NaviLocation {

    private final AMapNaviLocation location;

    public NaviLocation(AMapNaviLocation location) {
        this.location = location;
    }

    public NaviLatLng getCoord() {
        // Builds a new NaviLatLng on every call, copying latitude and then longitude from the
        // engine's coordinate; a null wrapped location or coordinate throws a NullPointerException
        // here.
        return new NaviLatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public double getAltitude() {
        return location.getAltitude();
    }
}
