/*
 * Sends a RouteTrackQueryRequest as query fields to "v1/traffic/track/query". On success it parses
 * the "navi" object into NaviUploadData, shaped by the request's order type and user id, and
 * stamps it with the reply's order time.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Queries the driver's shared route of an order ({"errcode":0,"navi":{...}}). */
public class RouteTrackQueryTask extends BaseTask {

    public RouteTrackQueryTask(Context context, RouteTrackQueryRequest request) {
        super(context, request);
    }

    @Override
    protected String getRequestPath() {
        return "v1/traffic/track/query";
    }

    @Override
    public Map<String, String> getRequestParams() {
        RouteTrackQueryRequest query = (RouteTrackQueryRequest) request;
        // orderType and userId are not sent; they are used only when parsing the reply.
        Map<String, String> params = super.getRequestParams();
        params.put("orderId", query.orderId);
        params.put("routeTime", query.routeTime);
        params.put("trafficTime", query.trafficTime);
        params.put("orderState", String.valueOf(query.orderState));
        return params;
    }

    @Override
    protected Object parseResponse(String result) throws Throwable {
        JSONObject json = new JSONObject(result);
        RouteTrackQueryRequest query = (RouteTrackQueryRequest) request;
        RouteTrackQueryResult track = new RouteTrackQueryResult();
        track.readStatus(json);
        // Without a "navi" object, data stays null and only code and message are set, so callers
        // must check data before use.
        if (json.optJSONObject("navi") != null) {
            track.data = NaviDataUtil.parseNaviUploadInfo(json.getJSONObject("navi"), query.orderType, query.userId);
            // The top-level orderTime is copied onto the parsed data, and optString gives "" when
            // it is absent.
            track.data.orderTime = json.optString("orderTime");
        }
        return track;
    }
}
