package com.amap.api.col.route;

import android.os.Parcelable;

/** The answer to a request sent through calculateRouteForSelect. */
public class RouteSelectResult {
    public int code;
    public String message;
    public Parcelable data;
}
