/*
 * Builds the user-location request for one order, fixed at construction, and turns the reply into
 * a route-select result. Location data is parsed from the user object only when the reply carries
 * one.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Asks the service where the order's passenger is (20019). */
public class wt extends BaseRequest {
    /**
     * Final and set once, so a wt object always asks about the same order.
     */
    private final String orderId;

    public wt(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int getMessageWhat() {
        return 10014;
    }

    @Override
    public int getMessageArg() {
        return 20019;
    }

    @Override
    public BaseTask createTask(Context context) {
        return new BaseTask(context, this) {
            @Override
            protected String getRequestPath() {
                return "v1/traffic/user/location";
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = super.getRequestParams();
                params.put("orderId", orderId);
                return params;
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                JSONObject json = new JSONObject(result);
                RouteSelectResult select = RouteSelectResult.of(json);
                // optJSONObject gives null for a missing or non-object user field; data is then
                // not set here and the reply keeps only the factory's code and message.
                if (json.optJSONObject("user") != null) {
                    select.data = NaviDataUtil.parseLocationInfo(json.getJSONObject("user"));
                }
                return select;
            }
        };
    }
}
