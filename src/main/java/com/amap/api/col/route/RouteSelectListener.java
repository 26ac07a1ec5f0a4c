package com.amap.api.col.route;

/** Told when the user taps one of the drawn routes. */
public interface RouteSelectListener {
    void onRouteSelected(RouteData route);
}
