/*
 * A plain bean for one planned route: id, traffic-light count, toll, distance, estimated time and
 * label. No setter checks its input, and every int field starts at 0.
 */
package com.amap.sctx;

/** One route the navigation planned, as offered to the screen for choosing. */
public class NaviPathInfo {
    private String routeId;
    private int trafficLightCount;
    private int tollCost;
    private int distance;
    private int estimatedTime;
    private String label;

    public String getRouteId() { return routeId; }
    public void setRouteId(String routeId) { this.routeId = routeId; }
    public int getTrafficLightCount() { return trafficLightCount; }
    public void setTrafficLightCount(int trafficLightCount) { this.trafficLightCount = trafficLightCount; }
    public int getTollCost() { return tollCost; }
    public void setTollCost(int tollCost) { this.tollCost = tollCost; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public int getEstimatedTime() { return estimatedTime; }
    public void setEstimatedTime(int estimatedTime) { this.estimatedTime = estimatedTime; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
