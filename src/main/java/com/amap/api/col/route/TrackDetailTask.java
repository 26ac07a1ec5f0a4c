/*
 * Hits the same path as RouteTrackQueryTask but sends only the order id. It parses "navi" with
 * order type 0 and no user id, and leaves data null when the reply has no "navi" object.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Queries an order's track details; the points come back as the driver uploaded them. */
public class TrackDetailTask extends BaseTask {

    public TrackDetailTask(Context context, TrackDetailRequest request) {
        super(context, request);
    }

    @Override
    protected String getRequestPath() {
        return "v1/traffic/track/query";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // Only orderId is added to BaseTask's common parameters.
        params.put("orderId", ((TrackDetailRequest) request).orderId);
        return params;
    }

    @Override
    protected Object parseResponse(String result) throws Throwable {
        JSONObject json = new JSONObject(result);
        TrackDetailResult detail = new TrackDetailResult();
        detail.readStatus(json);
        if (json.optJSONObject("navi") != null) {
            // Fixed 0 and null stand in for order type and user id, since TrackDetailRequest
            // carries neither.
            detail.data = NaviDataUtil.parseNaviUploadInfo(json.getJSONObject("navi"), 0, null);
        }
        return detail;
    }
}
