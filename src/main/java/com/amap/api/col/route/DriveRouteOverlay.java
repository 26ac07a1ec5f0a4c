/*
 * Keeps a driving route and its passed trace on an AMap in step with a RouteOverlay data source.
 * The constructor builds one RouteStyle and shares it between a DriveRoutePolyline for routes and
 * a PassedTracePolyline for the trace, but only when both map and data source are non-null;
 * otherwise those fields stay null and the null-checked methods do nothing. refreshRoute reads car
 * position, current index and passed points from the data source and passes them to
 * DriveRoutePolyline.updatePolylines. removeRoute sets a removed flag that blocks later refreshes
 * until setRemoved(false), and saveAndHide must come before restoreVisibility, which reapplies the
 * visibility that saveAndHide recorded.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.RouteOverlayOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DriveRouteOverlay {
    private AMap map;
    private DriveRoutePolyline routeOverlay;
    private PassedTracePolyline passedTrace;
    private RouteOverlay dataSource;
    private RouteOverlayOptions options;
    private RouteStyle style;
    private List<TrafficSegment> trafficStatuses;
    /**
     * Set by removeRoute and cleared only through setRemoved; while it is true, drawHistoryLine
     * draws nothing.
     */
    private boolean removed;
    /**
     * True once setRouteSegments has loaded candidate routes; removeRoute sets it back to false.
     */
    private  boolean routeUpdated = false;

    /**
     * Visibility captured by saveAndHide and reapplied by restoreVisibility.
     */
    boolean passedTraceVisible = false;
    boolean routeVisible = false;
    public DriveRouteOverlay(AMap map, RouteOverlayOptions options, RouteOverlay dataSource,RouteSelectListener listener) {
        if (map != null && dataSource != null) {
            this.map = map;
            this.options = options;
            style = new RouteStyle(options);
            passedTrace = new PassedTracePolyline(this.map, style);
            routeOverlay = new DriveRoutePolyline(this.map, style,listener);
            this.dataSource = dataSource;
        }
    }

    /**
     * Null or empty lists are ignored, so the last non-empty traffic list stays in use for later
     * redraws.
     */
    public void setTrafficStatuses(List<TrafficSegment> trafficStatuses) {
        if (trafficStatuses != null && trafficStatuses.size() > 0)
            this.trafficStatuses = trafficStatuses;
    }

    private void drawHistoryLine(boolean reviewRoute) { // 在地图上刷新路线
        try {
            // With a car controller, the points are copied and the controller supplies car
            // position, current index and the smooth-move setting. Without one, the raw passed
            // points are drawn from index 0 with no car position and smooth move off.
            RouteCarController driveController = dataSource.getCarController();
            CopyOnWriteArrayList<LatLng> points = dataSource.getPassedPoints();
            List<LatLng> guidePoints = dataSource.getGuidePoints();
            if (driveController != null) {
                LatLng carPosition = driveController.getCarPosition();
                int start = driveController.getCurrentIndex();
                // Each point is cloned into a new list, so later changes to the data source's
                // passed points do not reach the list handed to the polyline.
                CopyOnWriteArrayList<LatLng> pointsParam = new CopyOnWriteArrayList<>();
                for (LatLng latLng : points) {
                    pointsParam.add(latLng.clone());
                }
                if (removed) {
                    if (DebugLog.enabled) {
                        DebugLog.log("updateRoutePolyline isRemoveRoutePolyline " + removed);
                    }
                } else {
                    // An empty passed-point list ends the refresh without touching the existing
                    // lines.
                    if (pointsParam.size() == 0) {
                        if (DebugLog.enabled) {
                            DebugLog.log("updateRoutePolyline point size is 0 ");
                        }
                        return;
                    } else {
                        routeOverlay.updatePolylines(pointsParam, carPosition, this.trafficStatuses, start,
                                dataSource.isDrawPassedTrace(), guidePoints, dataSource.isFollowCamera(),reviewRoute,driveController.isSmoothMoveEnabled());
                    }

                }
            } else {
                if (removed) {
                    return;
                }
                routeOverlay.updatePolylines(points, null, this.trafficStatuses, 0,dataSource.isDrawPassedTrace(),
                        guidePoints,dataSource.isFollowCamera(),reviewRoute,false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.logException(e, this.getClass().getSimpleName(), "drawHistoryLineTimerTick");
        }
    }

    public void drawRouteLine(List<LatLng> points) {
        if (routeOverlay != null && points != null && points.size() > 0) {
            CopyOnWriteArrayList<LatLng> routes = new CopyOnWriteArrayList<>();
            routes.addAll(points);
            // Draws the given points as the main line at full range, since reviewRoute is true and
            // no passed trace, car position or smooth move is used. Once candidate routes are
            // loaded, DriveRoutePolyline ignores this redraw, but the camera is still fitted to
            // the points with the option margins.
            routeOverlay.updatePolylines(routes, null, this.trafficStatuses, 0,false, null,false,true,false);
            //放大到屏幕区域
            NaviDataUtil.moveCameraToBounds(map, points, options.getMarginLeft(), options.getMarginTop(), options
                    .getMarginRight(), options.getMarginBottom());
        }
    }

    public void removeRoute() {
        if (routeOverlay != null) {
            // The lines are hidden before removal. Marking the overlay removed stops later
            // refreshes, and routeUpdated goes back to false so callers see no loaded routes.
            routeOverlay.setVisible2(false);
            routeOverlay.removeAll();
            removed = true;
            routeUpdated = false;
        }
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void reset() {
        // The passed trace is cleared before the route lines, and both steps are null-checked, so
        // reset does nothing on an overlay built without a map or data source.
        clearPassedTrace();
        removeRoute();
    }

    public void refreshRoute(boolean reviewRoute) {
        drawHistoryLine(reviewRoute);
    }

    public void saveAndHide() {
        // Reads the current visibility before hiding. Calling this twice without restoreVisibility
        // in between records the hidden state.
        passedTraceVisible = isPassedTraceVisible();
        routeVisible = isRouteVisible();
        this.setVisibility(false,false);
    }

    public void clearTraceIfHidden(boolean isTrace) {
        // Only the trace line owned by DriveRoutePolyline is removed here; the PassedTracePolyline
        // is left alone.
        if (!isTrace) {
            routeOverlay.removeTracePolyline();
        }
    }

    public void setRouteSegments(List<RouteData> routes) {
        if (routeOverlay != null) {
            boolean added = routeOverlay.addRoutes(routes);
            // routeUpdated becomes true only when addRoutes accepted a non-empty list.
            if (added) {
                routeUpdated = true;
                if (routeOverlay != null) {
                    routeOverlay.setRouteLoaded(true); // 路线已加载，之后不再重画主路径
                }
            }
        }
    }

    public void restoreVisibility() {
        this.setVisibility(passedTraceVisible,routeVisible);
        if (routeOverlay != null) {
            // Makes clicks on route polylines reach route selection again after visibility is
            // restored.
            routeOverlay.registerClickListener(); // 重新注册路线点击监听
        }
    }

    private void setVisibility(boolean passedTraceVisible, boolean routeVisible) {
        if (passedTrace != null) {
            passedTrace.setVisible(passedTraceVisible);
        }
        if (routeOverlay != null) {
            routeOverlay.setVisible2(routeVisible);
        }
    }

    private boolean isPassedTraceVisible() {
        return (passedTrace != null) ? passedTrace.isVisible() : false;
    }

    public boolean isRouteVisible() {
        return (routeOverlay != null) ? routeOverlay.isAnyVisible() : false;
    }

    public void clearPassedTrace() {
        if (passedTrace != null) {
            passedTrace.removePolyline();
        }
    }

    public void updatePassedTrace(List<LatLng> pointList) {
        if (passedTrace != null) {
            passedTrace.updatePoints(pointList);
        }
    }

    public void selectRouteById(String id) {
        if (routeOverlay != null && routeOverlay.containsRoute(id)) {
            routeOverlay.selectRoute(id);
        }
    }

    public boolean isRouteUpdated() {
        return  routeUpdated;
    }

    /**
     * 按边距将地图缩放到路线范围
     * */
    public void updateRouteMargins(){
        // Uses the candidate routes' points, or the main line's points when no candidate routes
        // are loaded; the camera does not move when there are no points.
        if (routeOverlay != null) {
            routeOverlay.zoomToRoutes(options.getMarginLeft(), options.getMarginTop(), options.getMarginRight(), options.getMarginBottom());
        }
    }
}
