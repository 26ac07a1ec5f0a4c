package com.amap.api.col.route;

import com.amap.sctx.UserInfo;

/** A carpool passenger with his pick-up and drop-off way points; point type 0 before pick-up, 1 after. */
public class UserRouteInfo extends UserInfo {
    private WayPoint startWayPoint;
    private WayPoint endWayPoint;
    private int pointType;

    public WayPoint getStartWayPoint() { return startWayPoint; }
    public void setStartWayPoint(WayPoint wayPoint) { this.startWayPoint = wayPoint; }
    public WayPoint getEndWayPoint() { return endWayPoint; }
    public void setEndWayPoint(WayPoint wayPoint) { this.endWayPoint = wayPoint; }
    public int getPointType() { return pointType; }
    public void setPointType(int pointType) { this.pointType = pointType; }
}
