package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The pick-up point, destination and way points a passenger is about to submit. */
public class ub {
    private LatLng start;
    private LatLng end;
    private final List<LatLng> wayPoints = new ArrayList<>();

    public void a(LatLng start) { this.start = start; }
    public void b(LatLng end) { this.end = end; }
    public LatLng a() { return start; }
    public LatLng b() { return end; }
    public List<LatLng> c() { return wayPoints; }

    public void a(List<LatLng> points) {
        wayPoints.clear();
        wayPoints.addAll(points);
    }
}
