package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;

import java.util.ArrayList;
import java.util.List;

/** The way points of the driver's route: kept in order, marked as reached, with what is left to each. */
public class um {
    private final List<WayPoint> wayPoints = new ArrayList<>();

    public um(List<WayPoint> wayPoints) {
        if (wayPoints != null) {
            this.wayPoints.addAll(wayPoints);
        }
    }

    /** the way points from POIs */
    public synchronized void a(List<Poi> pois) {
        NaviDataUtil.fillWayPointsFromPoi(pois, wayPoints);
    }

    /** the way points from positions */
    public synchronized void b(List<LatLng> positions) {
        NaviDataUtil.fillWayPoints(positions, wayPoints);
    }

    /** no way points */
    public synchronized void a() {
        wayPoints.clear();
    }

    /** adds one */
    public synchronized void a(WayPoint wayPoint) {
        wayPoints.add(wayPoint);
    }

    /** removes the one at a position; false when there is none */
    public synchronized boolean a(LatLng position) {
        for (WayPoint wayPoint : wayPoints) {
            if (wayPoint.getPosition() != null && wayPoint.getPosition().equals(position)) {
                return wayPoints.remove(wayPoint);
            }
        }
        return false;
    }

    /** whether it is still held */
    public synchronized boolean b(WayPoint wayPoint) {
        return wayPoints.contains(wayPoint);
    }

    /** all way points */
    public synchronized List<WayPoint> b() {
        return wayPoints;
    }

    /** how many */
    public synchronized int c() {
        return wayPoints.size();
    }

    /** the positions not reached yet */
    public synchronized List<LatLng> d() {
        List<LatLng> positions = new ArrayList<>();
        for (WayPoint wayPoint : e()) {
            positions.add(wayPoint.getPosition());
        }
        return positions;
    }

    /** the way points not reached yet */
    public synchronized List<WayPoint> e() {
        List<WayPoint> left = new ArrayList<>();
        for (WayPoint wayPoint : wayPoints) {
            if (!wayPoint.isArrived()) {
                left.add(wayPoint);
            }
        }
        return left;
    }

    /** the next way point, the one just reached */
    public synchronized WayPoint f() {
        List<WayPoint> left = e();
        return left.isEmpty() ? null : left.get(0);
    }

    /** where each way point falls on the path (its point index) */
    public synchronized void a(AMapNaviPath path, int[] indexes) {
        List<WayPoint> left = e();
        for (int i = 0; indexes != null && i < indexes.length && i < left.size(); i++) {
            left.get(i).setRouteIndex(indexes[i]);
        }
    }

    /** what is left to each way point, from the current step's remains and the steps after it */
    public synchronized void a(AMapNavi navi, int stepIndex, int stepRemainTime, int stepRemainDistance) {
        AMapNaviPath path = navi == null ? null : navi.getNaviPath();
        if (path == null || path.getSteps() == null) {
            return;
        }
        List<AMapNaviStep> steps = path.getSteps();
        for (WayPoint wayPoint : e()) {
            int distance = stepRemainDistance;
            int time = stepRemainTime;
            for (int s = stepIndex + 1; s < steps.size() && steps.get(s).getStartIndex() < wayPoint.getRouteIndex(); s++) {
                distance += steps.get(s).getLength();
                time += steps.get(s).getTime();
            }
            wayPoint.setRemainDistance(distance);
            wayPoint.setRemainTime(time);
        }
    }
}
