package com.amap.api.col.route;

import android.os.Parcelable;

import org.json.JSONObject;

/** The answer to a request sent through calculateRouteForSelect. */
public class RouteSelectResult {
    public int code;
    public String message;
    public Parcelable data;

    /** The service's code ("errcode", -1 when absent) and message ("errmsg") of an answer. */
    static RouteSelectResult of(JSONObject json) {
        RouteSelectResult result = new RouteSelectResult();
        result.code = json.optInt("errcode", -1);
        result.message = json.optString("errmsg");
        return result;
    }
}
