/*
 * Holds one order's state and exposes it in two forms. toString builds a compact JSON text in
 * which every position becomes a string through NaviDataUtil.latLngToString. The Parcelable
 * methods copy the scalar, position and Poi fields across processes. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them, so the two change together.
 */
package com.amap.api.col.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** The order as the driver's side reports it: id, type, status, the driver's last position, start, end and way points. */
public class OrderInfo implements Parcelable {
    public String orderId;
    public int orderType;
    public int orderStatus;
    public LatLng location;
    public String time;
    public Poi start;
    public Poi end;
    public List<WayPoint> wayPoints;
    /**
     * Travels last in the parcel, after the end point, on both the write and the read side.
     */
    public String cipher = "";

    public OrderInfo() {
    }

    @Override
    public String toString() {
        // Any failure while building the JSON yields "" instead of an exception, so callers
        // printing or sending this text get an empty string on error.
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("orderType", orderType);
            json.put("orderStatus", orderStatus);
            // putOpt skips null values, so an absent location, time, start or end leaves its key
            // out of the JSON rather than writing null.
            json.putOpt("location", location == null ? null : NaviDataUtil.latLngToString(location));
            json.putOpt("time", time);
            json.putOpt("start", start == null ? null : NaviDataUtil.latLngToString(start.getCoordinate()));
            json.putOpt("end", end == null ? null : NaviDataUtil.latLngToString(end.getCoordinate()));
            // The "wayPoints" key appears only when the list exists; an empty list gives
            // "wayPoints":[].
            if (wayPoints != null) {
                JSONArray points = new JSONArray();
                for (WayPoint wayPoint : wayPoints) {
                    // Each way point becomes one "lng,lat"-style string entry, kept in list order.
                    points.put(NaviDataUtil.latLngToString(wayPoint.getPosition()));
                }
                json.put("wayPoints", points);
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads id, type, status, location, time, start, end and cipher, which is the order
     * writeToParcel uses; moving one read shifts every later field.
     */
    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        orderType = in.readInt();
        orderStatus = in.readInt();
        // The class loaders let Parcel instantiate the map SDK's LatLng and Poi types.
        location = in.readParcelable(LatLng.class.getClassLoader());
        time = in.readString();
        start = in.readParcelable(Poi.class.getClassLoader());
        end = in.readParcelable(Poi.class.getClassLoader());
        cipher = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(orderType);
        dest.writeInt(orderStatus);
        dest.writeParcelable(location, flags);
        dest.writeString(time);
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeString(cipher);
    }

    /**
     * Android needs CREATOR to rebuild an OrderInfo from a Parcel; it hands the work to the
     * protected constructor.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
