/*
 * Holds an order change and writes itself as the JSON body of the order-change request.
 */
package com.amap.api.col.route;

import org.json.JSONObject;

import java.util.List;

/** A passenger's change to his order: new way points, new start and end. */
public class xi {
    public String a;
    public List<com.amap.api.maps.model.LatLng> b;
    public List<com.amap.api.maps.model.LatLng> c;
    public int d;

    @Override
    public String toString() {
        try {
            // org.json's put removes the key for a null value, so a null a leaves out orderId; d
            // is an int and is always written.
            JSONObject json = new JSONObject().put("orderId", a).put("type", d);
            // putOpt skips a null value, so a null list leaves out its key instead of writing
            // null.
            json.putOpt("viaPoints", b == null ? null : NaviDataUtil.latLngListToString(b));
            json.putOpt("startEnd", c == null ? null : NaviDataUtil.latLngListToString(c));
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
