package com.amap.api.col.route;

/** The answer to a navigation status upload. */
public class RouteStatusResult extends ServiceResult {
}
