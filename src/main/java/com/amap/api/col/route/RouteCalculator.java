/*
 * Wraps RouteSearch. requestRoute turns two LatLng values into LatLonPoint ends and starts an
 * asynchronous walk or drive search, and the search's callbacks forward results to the Listener.
 * The running flag is checked only when a request is made, so answers to requests started before
 * stop still arrive.
 */
package com.amap.api.col.route;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.PassengerRouteManager;

/**
 * Plans the passenger's side routes with AMap's route search: the driver's drive to the pick-up point, or the
 * passenger's walk to it. Running, it takes requests; stopped, it drops them.
 */
public class RouteCalculator implements RouteSearch.OnRouteSearchListener {

    public interface Listener {
        void onDriveRouteResult(DriveRouteResult result);

        void onWalkRouteResult(WalkRouteResult result);
    }

    private RouteSearch search;
    private Listener listener;
    private boolean running;

    /**
     * If RouteSearch construction throws, the error is reported and search stays null, which turns
     * every later requestRoute into a no-op.
     */
    public RouteCalculator(Context context, PassengerRouteManager manager) {
        try {
            search = new RouteSearch(context);
            search.setRouteSearchListener(this);
        } catch (Exception e) {
            ErrorLogger.report(e, "RouteCalculator", "<init>");
        }
    }

    public void setListener(Listener listener) { this.listener = listener; }
    /**
     * running starts false, so nothing is requested until start is called.
     */
    public void start() { running = true; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }

    /**
     * Returns without any callback when stopped, without a search, or with a missing end.
     */
    public void requestRoute(LatLng src, LatLng dst, boolean walking) {
        if (!running || search == null || src == null || dst == null) {
            return;
        }
        // LatLonPoint takes latitude first, the reverse of the "lng,lat" text form.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(src.latitude, src.longitude),
                new LatLonPoint(dst.latitude, dst.longitude));
        if (walking) {
            search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
        } else {
            // Uses the default driving strategy with no pass-by points, no avoid polygons and an
            // empty avoid road.
            search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ""));
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
        // Code 1000 passes the result through, while any other code delivers null, so listeners
        // must handle null; with no listener the result is dropped.
        if (listener != null) listener.onDriveRouteResult(code == 1000 ? result : null);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
        if (listener != null) listener.onWalkRouteResult(code == 1000 ? result : null);
    }

    /**
     * Bus and ride searches are never started here, so these callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int code) {
    }
}
