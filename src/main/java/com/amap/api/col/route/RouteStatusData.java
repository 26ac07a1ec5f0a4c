/*
 * Holds a status report whose fields toString serialises into the JSON body that RouteStatusTask
 * sends.
 */
package com.amap.api.col.route;

import org.json.JSONObject;

/** A navigation status report of an order. */
public class RouteStatusData {
    public String product;
    public String channel;
    public String requestOrderId;
    public int status;
    public int type;
    public String token;
    public int userType;
    public String deviceToken;
    public String orderId;

    @Override
    public String toString() {
        try {
            // A new object is used, and org.json's put with a null value removes the key, so null
            // string fields are simply absent from the JSON.
            return new JSONObject().put("product", product).put("channel", channel).put("requestOrderId", requestOrderId)
                    .put("status", status).put("type", type).put("token", token).put("userType", userType)
                    .put("deviceToken", deviceToken).put("orderId", orderId).toString();
        } catch (Exception e) {
            // On failure the body is still valid JSON, just empty.
            return "{}";
        }
    }
}
