/*
 * Extends NaviPathInfo with the drawn points, the traffic segments and two flags. The flags tell
 * the primary route, and the one the user picked, apart from the alternatives.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.NaviPathInfo;

import java.util.List;

/** A planned route with its points and traffic, as drawn and as shared. */
public class RouteData extends NaviPathInfo {
    private List<LatLng> points;
    private List<TrafficSegment> trafficSegments;
    private boolean primary;
    private boolean selected;

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = points; }
    public List<TrafficSegment> getTrafficSegments() { return trafficSegments; }
    public void setTrafficSegments(List<TrafficSegment> segments) { this.trafficSegments = segments; }
    /**
     * Returns the same list as getTrafficSegments.
     */
    public List<TrafficSegment> getTrafficStatuses() { return trafficSegments; }
    public boolean isPrimary() { return primary; }
    /**
     * Setting primary sets selected to the same value, so call setSelected after setPrimary when
     * the two should differ; setPrimary(false) also deselects.
     */
    public void setPrimary(boolean primary) { this.primary = primary; this.selected = primary; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

}
