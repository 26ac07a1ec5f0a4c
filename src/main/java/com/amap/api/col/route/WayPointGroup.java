package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/** The way points and the start and end an upload carries; valid when it holds any of them. */
public class WayPointGroup {
    private List<WayPoint> wayPoints;
    private LatLng start;
    private LatLng end;

    public boolean isValid() { return (wayPoints != null && !wayPoints.isEmpty()) || start != null || end != null; }
    public List<WayPoint> getWayPoints() { return wayPoints; }
    public void setWayPoints(List<WayPoint> wayPoints) { this.wayPoints = wayPoints; }
    public LatLng getStart() { return start; }
    public void setStart(LatLng start) { this.start = start; }
    public LatLng getEnd() { return end; }
    public void setEnd(LatLng end) { this.end = end; }
}
