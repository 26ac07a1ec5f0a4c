/*
 * Holds the fields of one track upload and turns them into the JSON text that TrackUploadTask
 * sends. Callers fill the public fields directly, and toString is the only behaviour. Several
 * service keys differ in case from the field names, such as orderstatus, trafficstatus, userinfos,
 * dataversion and navipaths. The upload time is stamped when toString runs, not when the fields
 * are set.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;

import org.json.JSONObject;

import java.util.List;

/** What one track upload carries: the driver's position and heading, the route with its traffic, and the order's state. */
public class TrackUploadPayload {
    public String orderId;
    public List<LatLng> points;
    public LatLng position;
    public float direction;
    public int seq;
    public int distance;
    public int duration;
    public String orderType;
    public int tollCost;
    public String trafficStatus;
    public String userInfos;
    public int orderStatus;
    public String dataVersion;
    public List<RouteData> naviPaths;
    public int trafficLightCount;
    public String pathId;
    public SCTXRelayOrderInfo relayOrder;
    public int relayFlag;
    public String extra;

    @Override
    public String toString() {
        // Any JSON or helper failure is swallowed and yields the empty object "{}", so a payload
        // that can't be serialised goes out as an empty body instead of raising.
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("position", NaviDataUtil.latLngToString(position));
            json.put("direction", direction);
            json.put("seq", seq);
            json.put("distance", distance);
            json.put("duration", duration);
            json.put("orderstatus", orderStatus);
            json.put("trafficLightCount", trafficLightCount);
            // The upload time comes from NaviDataUtil on each call, so two serialisations of the
            // same payload can carry different times.
            json.put("uploadtime", NaviDataUtil.getCurrentTimeString());
            // putOpt does nothing for a null value, so unset optional fields such as points,
            // navipaths and relayOrder are left out of the JSON. put on primitives always writes
            // the key, a value of 0 included.
            json.putOpt("points", points == null ? null : NaviDataUtil.latLngListToString(points));
            json.putOpt("pathId", pathId);
            json.put("tollCost", tollCost);
            json.putOpt("orderType", orderType);
            json.putOpt("trafficstatus", trafficStatus);
            json.putOpt("userinfos", userInfos);
            json.putOpt("dataversion", dataVersion);
            json.putOpt("navipaths", naviPaths == null ? null : NaviDataUtil.routePathsToJson(naviPaths));
            json.putOpt("relayOrder", relayOrder == null ? null : relayOrder.toString());
            json.put("relayFlag", relayFlag);
            json.putOpt("extra", extra);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
