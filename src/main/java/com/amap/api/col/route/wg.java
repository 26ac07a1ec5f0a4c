/*
 * Builds the route-select request, which posts the chosen route id with its order id and order
 * state. The reply is read only for the fields the shared result factory takes; no data is
 * attached.
 */
package com.amap.api.col.route;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Sends the route the passenger chose for his order (20015). */
public class wg extends BaseRequest {
    private String orderId;
    private String routeId;
    private int orderState;

    public void a(String orderId) { this.orderId = orderId; }
    public void b(String routeId) { this.routeId = routeId; }
    /**
     * Overloads a(String) by parameter type: a(String) sets the order id, a(int) the order state.
     */
    public void a(int orderState) { this.orderState = orderState; }

    @Override
    public int getMessageWhat() {
        return 10016;
    }

    @Override
    public int getMessageArg() {
        return 20015;
    }

    @Override
    public BaseTask createTask(Context context) {
        return new BaseTask(context, this) {
            @Override
            protected String getRequestPath() {
                return "v1/traffic/route/select";
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = super.getRequestParams();
                params.put("orderId", orderId);
                params.put("routeId", routeId);
                // An int field defaults to 0, so if a(int) is never called the order state is sent
                // as "0", not left out.
                params.put("orderState", String.valueOf(orderState));
                return params;
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                // A reply that is not valid JSON makes the constructor throw, and parseResponse
                // declares Throwable so that error passes to its caller.
                return RouteSelectResult.of(new JSONObject(result));
            }
        };
    }
}
