package com.autonavi.amap.mapcore;

import android.location.Location;

import com.amap.api.location.AMapLocation;

/**
 * STAND-IN for AMap's inner location type (the route-sharing code names it; the served AMap 10.x no longer has it):
 * a location fix as AMap's location client reports it, with its location type.
 */
public class Inner_3dMap_location extends AMapLocation {

    public Inner_3dMap_location(Location location) {
        super(location);
    }
}
