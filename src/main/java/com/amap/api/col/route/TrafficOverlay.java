/*
 * Draws one map marker for each way point not yet reached and keeps the markers so clear can
 * remove them. setWayPoints adds to the markers already held, so a caller wanting only the new set
 * calls clear first.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** The way points' markers on the map. */
public class TrafficOverlay {
    private final AMap map;
    private final List<Marker> markers = new ArrayList<>();

    public TrafficOverlay(AMap map, RouteOverlayOptions options) {
        this.map = map;
    }

    public void setWayPoints(List<WayPoint> wayPoints) {
        // A missing map or list leaves the overlay unchanged.
        if (map == null || wayPoints == null) {
            return;
        }
        for (WayPoint wayPoint : wayPoints) {
            // Null entries, entries with no position, and way points already arrived at get no
            // marker.
            if (wayPoint != null && wayPoint.getPosition() != null && !wayPoint.isArrived()) {
                markers.add(map.addMarker(new MarkerOptions().position(wayPoint.getPosition())));
            }
        }
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void destroy() {
        clear();
    }
}
