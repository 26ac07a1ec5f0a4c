package com.amap.api.col.route;

/** The answer to a route query. */
public class RouteTrackQueryResult {
    public int code;
    public String message;
    public NaviUploadData data;
}
