/*
 * Builds the request that posts an order id, SDK version and route version to the route-version
 * path, and turns the JSON reply into a route-select result. The setters only store fields. The
 * anonymous task reads those fields when its parameters are built, not when createTask runs, so a
 * setter called later still takes effect. A route summary is attached only when the reply holds a
 * route object.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports the driver's navigation route version for an order; the service answers with the route bound to the
 * order, if the passenger chose one (20013).
 */
public class vx extends BaseRequest {
    private String orderId;
    private String sdkVersion;
    private String routeVersion;

    public void a(String orderId) { this.orderId = orderId; }
    public void b(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void c(String routeVersion) { this.routeVersion = routeVersion; }

    @Override
    public int getMessageWhat() {
        // The what/arg pair returned here and by getMessageArg labels this request's result for
        // its receiver.
        return 10013;
    }

    @Override
    public int getMessageArg() {
        return 20013;
    }

    @Override
    public BaseTask createTask(Context context) {
        return new BaseTask(context, this) {
            @Override
            protected String getRequestPath() {
                return "v1/traffic/route/version";
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = super.getRequestParams();
                params.put("orderId", orderId);
                // String.valueOf turns an unset version into the text "null", while an unset order
                // id is put as null itself.
                params.put("sdkVersion", String.valueOf(sdkVersion));
                params.put("routeVersion", String.valueOf(routeVersion));
                return params;
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                JSONObject json = new JSONObject(result);
                RouteSelectResult select = RouteSelectResult.of(json);
                // optJSONObject gives null when the key is missing or is not an object, so
                // getJSONObject below cannot throw; with no route, data is not set here.
                if (json.optJSONObject("route") != null) {
                    select.data = NaviDataUtil.parseRouteSummary(json.getJSONObject("route"));
                }
                return select;
            }
        };
    }
}
