package com.amap.api.col.route;

/**
 * What the span takes in for a route status: picking up or waiting, the car and the pick-up point; driving, the car,
 * the route ahead, the way point and the end; finished, start and end; before any route, all markers.
 */
public class SpanPolicy {

    public static SpanFlags evaluate(boolean uploadMode, int routeStatus, int spanMode, boolean routeRefresh, int routeTotal) {
        SpanFlags flags = new SpanFlags();
        switch (routeStatus) {
            case 1:
            case 2:
                flags.includeCar = true;
                flags.includeStart = true;
                flags.includePassed = routeStatus == 1;
                break;
            case 3:
                flags.includeCar = true;
                flags.includeEnd = true;
                flags.includePassed = true;
                flags.includeVia = true;
                break;
            case 4:
                flags.includeStart = true;
                flags.includeEnd = true;
                break;
            default:
                flags.includeCar = true;
                flags.includeStart = true;
                flags.includeEnd = true;
                break;
        }
        return flags;
    }
}
