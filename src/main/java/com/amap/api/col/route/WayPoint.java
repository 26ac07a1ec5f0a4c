/*
 * Extends WayPointInfo with an index fixed at construction and with mutable route state. That
 * state covers where the point falls on the path (routeIndex), the distance and time left to reach
 * it, and flags for start, end and arrival. um sets routeIndex and the remaining distance and
 * time. TrafficOverlay draws a marker only while arrived is false.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.WayPointInfo;

/** A way point on the driver's route, with where it falls on the route and what is left to reach it. */
public class WayPoint extends WayPointInfo {
    /**
     * index is final, so a way point keeps the number it was created with even after others are
     * removed from a list.
     */
    private final int index;
    private String poiId;
    private int dt;
    private int time;
    private int routeIndex;
    /**
     * um fills remainDistance and remainTime from the current step's remains plus each later step
     * that starts before routeIndex. They are only as fresh as the last such update.
     */
    private int remainDistance;
    private int remainTime;
    private int startValue;
    private int endValue;
    private boolean startPoint;
    private boolean endPoint;
    private boolean arrived;

    public WayPoint(int type, String userId, LatLng position, int index) {
        super(type, userId, position);
        this.index = index;
    }

    /**
     * Copies type, user id and position from an existing WayPointInfo, so info must not be null.
     */
    public WayPoint(WayPointInfo info, int index) {
        this(info.getType(), info.getUserId(), info.getPosition(), index);
    }

    public int getIndex() { return index; }
    public String getPoiId() { return poiId; }
    public void setPoiId(String poiId) { this.poiId = poiId; }
    public int getDt() { return dt; }
    public void setDt(int dt) { this.dt = dt; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getRouteIndex() { return routeIndex; }
    public void setRouteIndex(int routeIndex) { this.routeIndex = routeIndex; }
    public int getRemainDistance() { return remainDistance; }
    public void setRemainDistance(int remainDistance) { this.remainDistance = remainDistance; }
    public int getRemainTime() { return remainTime; }
    public void setRemainTime(int remainTime) { this.remainTime = remainTime; }
    public int getStartValue() { return startValue; }
    public void setStartValue(int startValue) { this.startValue = startValue; }
    public int getEndValue() { return endValue; }
    public void setEndValue(int endValue) { this.endValue = endValue; }
    public boolean isStartPoint() { return startPoint; }
    public void setStartPoint(boolean startPoint) { this.startPoint = startPoint; }
    public boolean isEndPoint() { return endPoint; }
    public void setEndPoint(boolean endPoint) { this.endPoint = endPoint; }
    public boolean isArrived() { return arrived; }
    public void setArrived(boolean arrived) { this.arrived = arrived; }
}
