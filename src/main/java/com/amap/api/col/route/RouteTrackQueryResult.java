package com.amap.api.col.route;

/** The answer to a route query. */
public class RouteTrackQueryResult extends ServiceResult {
    public NaviUploadData data;
}
