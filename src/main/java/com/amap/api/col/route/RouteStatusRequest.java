/*
 * Wraps a RouteStatusData for RouteStatusTask, which sends its JSON text.
 */
package com.amap.api.col.route;

/** Uploads a navigation status. */
public class RouteStatusRequest {
    final RouteStatusData data;

    public RouteStatusRequest(RouteStatusData data) {
        this.data = data;
    }
}
