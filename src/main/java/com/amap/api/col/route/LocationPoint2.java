/*
 * Mutable snapshot of a shared route on the driver's side, filled through setters and read through
 * getters; nothing here computes or checks the values. Several getters return other fields:
 * getLocation returns currentPosition, getSecondaryLocation returns bearing, and getRouteTotal
 * returns remainDistance. getLabel is derived from the first route alternative. clearRoute resets
 * the route-related fields so that a new route can be set.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's side of a shared route at one moment: the car's position and heading, the route ahead with its
 * traffic and alternatives, what is left of it, the trace already driven, and the order's state.
 */
public class LocationPoint2 {
    private LatLng currentPosition;
    private float bearing;
    /**
     * routePoints starts as an empty list rather than null, and clearRoute restores that. The
     * other lists start as null.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    private List<LatLng> guidePoints;
    private List<TrafficSegment> trafficSegments;
    private List<RouteData> routeSegments;
    private int routeStatus;
    private int orderType;
    private long pathId;
    private String dataVersion;
    private int tollCost;
    private int trafficLightCount;
    private int remainDistance;
    private int remainTime;
    private long startTime;
    private SCTXRelayOrderInfo relayOrderInfo;

    public LatLng getCurrentPosition() { return currentPosition; }
    public void setCurrentPosition(LatLng position) { this.currentPosition = position; }
    public LatLng getLocation() { return currentPosition; }
    public float getBearing() { return bearing; }
    public void setBearing(float bearing) { this.bearing = bearing; }
    public float getSecondaryLocation() { return bearing; }
    public List<LatLng> getRoutePoints() { return routePoints; }
    public void setRoutePoints(List<LatLng> points) { this.routePoints = points; }
    public List<LatLng> getGuidePoints() { return guidePoints; }
    public void setGuidePoints(List<LatLng> points) { this.guidePoints = points; }
    public List<TrafficSegment> getTrafficSegments() { return trafficSegments; }
    public void setTrafficSegments(List<TrafficSegment> segments) { this.trafficSegments = segments; }
    public List<RouteData> getRouteSegments() { return routeSegments; }
    public void setRouteSegments(List<RouteData> segments) { this.routeSegments = segments; }
    public int getRouteStatus() { return routeStatus; }
    public void setRouteStatus(int status) { this.routeStatus = status; }
    /**
     * Reads remainDistance, so it returns 0 after clearRoute.
     */
    public int getRouteTotal() { return remainDistance; }
    public int getOrderType() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    /**
     * Returns the label of the first RouteData in routeSegments, or null when that list is null or
     * empty; no later alternative is consulted.
     */
    public String getLabel() { return routeSegments != null && !routeSegments.isEmpty() ? routeSegments.get(0).getLabel() : null; }
    public long getPathId() { return pathId; }
    public void setPathId(long pathId) { this.pathId = pathId; }
    public String getDataVersion() { return dataVersion; }
    public void setDataVersion(String version) { this.dataVersion = version; }
    public int getTollCost() { return tollCost; }
    public void setTollCost(int tollCost) { this.tollCost = tollCost; }
    public int getTrafficLightCount() { return trafficLightCount; }
    public void setTrafficLightCount(int count) { this.trafficLightCount = count; }
    public int getRemainDistance() { return remainDistance; }
    public void setRemainDistance(int distance) { this.remainDistance = distance; }
    public int getRemainTime() { return remainTime; }
    public void setRemainTime(int time) { this.remainTime = time; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public SCTXRelayOrderInfo getRelayOrderInfo() { return relayOrderInfo; }
    public void setRelayOrderInfo(SCTXRelayOrderInfo info) { this.relayOrderInfo = info; }

    /** Forgets the route (a new one is to be planned): its points, traffic, alternatives and what was left of it. */
    public void clearRoute() {
        // Keeps currentPosition, bearing, guidePoints, routeStatus, orderType, dataVersion,
        // tollCost, trafficLightCount, startTime and relayOrderInfo. Only the route points,
        // traffic, alternatives, path id and the remaining distance and time are reset.
        routePoints = new ArrayList<>();
        // Traffic and alternatives are set back to null, not to empty lists, so anything that
        // reads them has to handle null, as getLabel does.
        trafficSegments = null;
        routeSegments = null;
        pathId = 0;
        remainDistance = 0;
        remainTime = 0;
    }
}
