/*
 * Builds the route-plan request from a fixed start and end and an order id, and parses every path
 * in the reply into the result's data. The endpoints are fixed by the constructor, while the order
 * id comes from a setter and is read when the task builds its parameters.
 */
package com.amap.api.col.route;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Map;

/** Asks the service for routes between the passenger's start and end, to choose from (20011). */
public class wb extends BaseRequest {
    private final LatLng start;
    private final LatLng end;
    private String orderId;

    /**
     * Both points are kept as given; nothing here checks them for null.
     */
    public wb(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }

    /** the order the routes are for */
    public void a(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int getMessageWhat() {
        return 10017;
    }

    @Override
    public int getMessageArg() {
        return 20011;
    }

    @Override
    public BaseTask createTask(Context context) {
        return new BaseTask(context, this) {
            @Override
            protected String getRequestPath() {
                return "v1/traffic/route/plan";
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = super.getRequestParams();
                // Both endpoints go through the same formatter, so origin and destination share
                // one text form.
                params.put("origin", NaviDataUtil.latLngToString(start));
                params.put("destination", NaviDataUtil.latLngToString(end));
                // Put as null if a(String) was never called.
                params.put("orderId", orderId);
                return params;
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                JSONObject json = new JSONObject(result);
                RouteSelectResult plan = RouteSelectResult.of(json);
                // Unlike the version and location requests, data is set for every parsed reply,
                // from the whole JSON object rather than one nested key.
                plan.data = NaviDataUtil.parseRoutePaths(json);
                return plan;
            }
        };
    }
}
