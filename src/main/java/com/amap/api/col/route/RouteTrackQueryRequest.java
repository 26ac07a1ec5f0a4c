/*
 * Passes a route query to RouteTrackQueryTask. The package-private fields are read directly,
 * timeOrigin and remoteTrace only through getters, and userId is the one field set after
 * construction, through a.
 */
package com.amap.api.col.route;

/** A passenger's query for the driver's route and traffic since the given times. */
public class RouteTrackQueryRequest {
    final String orderId;
    final int orderType;
    final String routeTime;
    final String trafficTime;
    private final long timeOrigin;
    private final boolean remoteTrace;
    final int orderState;
    /**
     * Stays null unless a is called, and is then handed to the navi parsing of the reply.
     */
    String userId;

    public RouteTrackQueryRequest(String orderId, int orderType, String routeTime, String trafficTime, long timeOrigin,
                                  boolean remoteTrace, int orderState) {
        this.orderId = orderId;
        this.orderType = orderType;
        this.routeTime = routeTime;
        this.trafficTime = trafficTime;
        this.timeOrigin = timeOrigin;
        this.remoteTrace = remoteTrace;
        this.orderState = orderState;
    }

    /** the passenger asking (carpool orders) */
    public void a(String userId) {
        this.userId = userId;
    }

    public boolean needsRemoteTrace() { return remoteTrace; }
    public long getTimeOrigin() { return timeOrigin; }
}
