package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;

/** The route point nearest a position: its segment index, the point, and whether the position is on the route. */
public class ClosestPointResult {
    private final int segmentIndex;
    private final LatLng position;
    private final boolean onRoute;

    public ClosestPointResult(int segmentIndex, LatLng position, boolean onRoute) {
        this.segmentIndex = segmentIndex;
        this.position = position;
        this.onRoute = onRoute;
    }

    public int getSegmentIndex() { return segmentIndex; }
    public LatLng getPosition() { return position; }
    public boolean isOnRoute() { return onRoute; }
}
