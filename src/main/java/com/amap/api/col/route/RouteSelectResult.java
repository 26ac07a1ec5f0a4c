package com.amap.api.col.route;

import android.os.Parcelable;

import org.json.JSONObject;

/** The answer to a request sent through calculateRouteForSelect. */
public class RouteSelectResult extends ServiceResult {
    public Parcelable data;

    /** An answer with the service's code and message read from it. */
    static RouteSelectResult of(JSONObject json) {
        RouteSelectResult result = new RouteSelectResult();
        result.readStatus(json);
        return result;
    }
}
