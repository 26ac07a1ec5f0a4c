/*
 * Plain holder of the driver data a passenger's query returns; its public fields are set by
 * whatever parses the answer. Some getters read fields with other names: getStatus returns
 * orderStatus and getStartTime returns orderChangeTime. getWayPoints flattens the way-point group
 * into a list of positions. The Parcelable form writes only a subset of the fields.
 */
package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** What the service last got from the driver for an order, as a passenger's query receives it. */
public class NaviUploadData implements Parcelable {
    public int dataType;
    public int errorCode;
    public LatLng position;
    public float direction;
    public List<LatLng> points;
    public List<LatLng> routePoints;
    public String pathId;
    public int tollCost;
    public int trafficLightCount;
    public String dataVersion;
    public int distance;
    public int duration;
    public List<UserInfo> userInfos;
    public WayPointGroup wayPointGroup;
    public String yawTime;
    public String trafficStatus;
    public String tsTime;
    public String uploadTime;
    public int orderStatus;
    public String orderChangeTime;
    public String orderTime;
    public List<RouteData> naviPaths;
    public String naviPathUpdateTime;

    public int getStatus() { return orderStatus; }
    public float getDirection() { return direction; }
    public String getTrafficStatus() { return trafficStatus; }
    public String getStartTime() { return orderChangeTime; }

    /** the way points' positions */
    public List<LatLng> getWayPoints() {
        // Always returns a new list, which is empty when there is no group or the group has no way
        // points.
        List<LatLng> positions = new ArrayList<>();
        if (wayPointGroup != null && wayPointGroup.getWayPoints() != null) {
            for (WayPoint wayPoint : wayPointGroup.getWayPoints()) {
                positions.add(wayPoint.getPosition());
            }
        }
        return positions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only dataType, position, direction, points and orderStatus, in that order; every
        // other field is left out of the parcel.
        dest.writeInt(dataType);
        dest.writeParcelable(position, flags);
        dest.writeFloat(direction);
        dest.writeTypedList(points);
        dest.writeInt(orderStatus);
    }
}
