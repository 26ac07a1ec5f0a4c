package com.amap.api.col.route;

import com.amap.sctx.OrderProperty;

import org.json.JSONObject;

/**
 * Reads a push by its data type: "0_1" way points and start/end changed (20004), "0_2" a route bound to the order
 * (20013), "0_3" the passenger's position changed (20019), "0_4" the passenger chose a route (20008). Others, and
 * pushes of another order, are dropped.
 */
public class PushMessageParser {

    public static PushMessage parse(String what, String message, OrderProperty orderProperty) {
        try {
            JSONObject json = new JSONObject(message);
            if (orderProperty != null && json.has("orderId") && !json.optString("orderId").equals(orderProperty.getOrderId())) {
                return null;
            }
            switch (what) {
                case "0_1":
                    return new PushMessage(what, 20004, NaviDataUtil.parseViaPointsInfo(json));
                case "0_2":
                    return new PushMessage(what, 20013, NaviDataUtil.parseRouteSummary(json));
                case "0_3":
                    return new PushMessage(what, 20019, NaviDataUtil.parseLocationInfo(json));
                case "0_4":
                    return new PushMessage(what, 20008, new vv(json.optString("routeId"), json.optString("requestId"), json.optInt("code"), json.optString("detail")));
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
