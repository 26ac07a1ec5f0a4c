/*
 * An immutable pair of a position and a time, both fixed at construction.
 */
package com.amap.sctx.trace;

import com.amap.api.maps.model.LatLng;

/** One point of a driven trace. */
public class SCTXTraceLocation {
    private final LatLng location;
    private final long time;

    public SCTXTraceLocation(LatLng location, long time) {
        this.location = location;
        this.time = time;
    }

    public LatLng getLocation() { return location; }
    public long getTime() { return time; }
}
