package com.amap.api.col.route;

import org.json.JSONObject;

/** Builds the result messages the driver's side reports to the service (route choice, errors). */
public class vt {

    public static String a(String routeId, String requestId, int type, int code, String detail) {
        try {
            return new JSONObject().put("routeId", routeId).put("requestId", requestId).put("type", type)
                    .put("code", code).put("detail", detail).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String a(String requestId, int type, int code, String detail) {
        return a("", requestId, type, code, detail);
    }
}
