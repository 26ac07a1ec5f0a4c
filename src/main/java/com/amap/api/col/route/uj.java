package com.amap.api.col.route;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

/** The navigation events the driver's route manager follows (handed on by uk). */
public interface uj {
    /** navigation started */
    void a();

    /** a route id was selected */
    void a(int routeId);

    /** the navigation changed to another path */
    void b(int routeId);

    /** traffic along the route changed */
    void b();

    /** the car's navigated position */
    void a(AMapNaviLocation location);

    /** emulated navigation ended */
    void c();

    /** arrived at the destination */
    void d();

    /** route planning failed */
    void a(AMapCalcRouteResult result);

    /** arrived at a way point */
    void c(int index);

    /** what is left of the route */
    void a(NaviInfo naviInfo);

    /** route planning succeeded with these route ids */
    void a(int[] routeIds);

    /** route planning succeeded, with its type */
    void b(AMapCalcRouteResult result);

    /** backup paths changed */
    void a(NaviPath[] paths);

    /** the route is to be drawn and shared anew */
    void e();

    /** the GPS signal became weak (or good again) */
    void a(boolean weak);
}
