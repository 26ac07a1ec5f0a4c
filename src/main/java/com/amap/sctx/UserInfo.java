/*
 * A bean for one passenger's id, order status, start and end points, and their way-point indexes.
 * Nothing checks the values.
 */
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

/** A passenger on the shared route: his status, and where his start and end stand among the way points. */
public class UserInfo {
    private String userId;
    private int orderStatus;
    /**
     * Both indexes start at 0, so an unset index cannot be told apart from one that was set to 0.
     */
    private int startWayPointIndex;
    private int endWayPointIndex;
    /**
     * The points start null until their setters are called.
     */
    private LatLng startPoint;
    private LatLng endPoint;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public int getStartWayPointIndex() { return startWayPointIndex; }
    public void setStartWayPointIndex(int index) { this.startWayPointIndex = index; }
    public int getEndWayPointIndex() { return endWayPointIndex; }
    public void setEndWayPointIndex(int index) { this.endWayPointIndex = index; }
    public LatLng getStartPoint() { return startPoint; }
    public void setStartPoint(LatLng startPoint) { this.startPoint = startPoint; }
    public LatLng getEndPoint() { return endPoint; }
    public void setEndPoint(LatLng endPoint) { this.endPoint = endPoint; }
}
