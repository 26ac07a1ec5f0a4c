/*
 * Draws driving routes on an AMap as textured polylines in two modes. Until routes are loaded, one
 * main polyline carries per-point traffic textures and an optional trace polyline shows guide and
 * passed points. In that mode, updatePolylines redraws both on review refreshes and otherwise only
 * retextures the main line when traffic changes. addRoutes switches to multi-route mode by
 * replacing everything with one RoutePolylineItem per route and setting routeLoaded; after that,
 * updatePolylines skips the main-line redraw and only advances shown ranges during smooth
 * movement. The class registers itself as the map's polyline click listener, and a click maps the
 * polyline id to a route id, selects that route and notifies the RouteSelectListener.
 */
package com.amap.api.col.route;

import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DriveRoutePolyline implements AMap.OnPolylineClickListener {
    private AMap map = null;
    private Polyline mainPolyline = null; // 主路径，按路况纹理绘制
    private Polyline tracePolyline = null; // 已走过的轨迹
    /**
     * One item per candidate route, filled by addRoutes. While the list is non-empty, zooming,
     * visibility and selection work on these items as well as, or instead of, the main line.
     */
    private List<RoutePolylineItem> routePolylines = new ArrayList<>();
    private RouteStyle style = null;
    private PolylineOptions polylineOptions = null; // 已走轨迹线的绘制参数
    private List<TrafficSegment> trafficStatuses = null; // 记录最后一次绘制的路况，用于判断路况是否变化
    private RouteSelectListener listener = null;
    /**
     * Set by addRoutes or setRouteLoaded. Once true, updatePolylines no longer draws the main or
     * trace line, and removeAll does not reset it.
     */
    private boolean routeLoaded = false;

    public void registerClickListener() {
        if (this.map != null) {
            this.map.setOnPolylineClickListener(this);
        }
    }

    public DriveRoutePolyline(AMap map, RouteStyle style, RouteSelectListener listener) {
        this.map = map;
        this.style = style;
        this.listener = listener;
        registerClickListener();
        initPolylineOptions();
    }

    private void initPolylineOptions() {
        if (this.style != null) {
            // The trace line sits at the base z-index, below both unselected and selected routes
            // in RouteStyle.
            this.polylineOptions = new PolylineOptions().zIndex(style.getBaseZIndex()).width(style.getLineWidth())
                    .setCustomTexture(style.getPassedTraceDescriptor());
        }
    }

    /**
     * 刷新路线：reviewRoute 时重画主路径（及已走轨迹）；未加载多路线时按路况变化刷新纹理；
     * 平滑移动时更新各路线的显示范围
     */
    public synchronized void updatePolylines(CopyOnWriteArrayList<LatLng> pointsParam, LatLng carPosition,
                                             List<TrafficSegment> trafficStatuses, int start, boolean isSetPassedLine, List<LatLng> guidePoints,
                                             boolean updateTrace, boolean reviewRoute, boolean useSmoothMove) {
        // A start index beyond the point count aborts the refresh. A start equal to the count
        // passes, and projectIndex then maps it to the last index.
        if (null == pointsParam || map == null) {
            return;
        }
        try {
            int size = pointsParam.size();
            if (start > size) {
                return;
            }
            float shownStart = 0;
            if (useSmoothMove && carPosition != null) {
                // 平滑移动的情况下，计算起点索引
                shownStart = projectIndex(pointsParam, start, carPosition);
            }
            if (!routeLoaded) {
                if (reviewRoute) {
                    if (isSetPassedLine) {
                        // Guide points are placed before the passed points, so the trace runs from
                        // the guide path into the driven path.
                        if (guidePoints != null && guidePoints.size() != 0) {
                            List<LatLng> pointsTrace = new ArrayList<>();
                            pointsTrace.addAll(guidePoints);
                            pointsTrace.addAll(pointsParam);
                            drawTracePolyline(pointsTrace);
                        } else {
                            drawTracePolyline(pointsParam);
                        }
                    }
                    // The fractional start is applied only when updateTrace is set; otherwise the
                    // full line is shown from index 0.
                    float shownStartPoint = 0;
                    if (updateTrace) {
                        shownStartPoint = shownStart;
                    }
                    if (DebugLog.enabled) {
                        DebugLog.log("DriverRoutePolyline   addPolyline");
                    }
                    //会按照路况绘制一遍
                    this.drawMainPolyline(pointsParam, trafficStatuses, shownStartPoint, true);
                    // The traffic list is recorded only here, so later non-review refreshes
                    // compare against the list from the last full redraw. The return also skips
                    // the shown-range step below.
                    this.trafficStatuses = trafficStatuses;
                    return;
                } else {
                    /**
                     * 路况变化时刷新纹理下标
                     */
                    if (isTrafficChanged(trafficStatuses)) {
                        applyTextureIndices(trafficStatuses, size);
                    }
                }
            }
            // 更新已走部分之后的显示范围
            if (updateTrace && shownStart < size && useSmoothMove) {
                if (this.mainPolyline != null) {
                    mainPolyline.setShownRange(shownStart, size - 1);
                }
                if (routePolylines != null) {
                    updateRouteRanges(carPosition, useSmoothMove);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.logException(e, this.getClass().getSimpleName(), "updatePolylines");
            e.printStackTrace();
        }
    }

    private void updateRouteRanges(LatLng carPosition, boolean useSmoothMove) {
        if (routePolylines != null) {
            for (RoutePolylineItem item : routePolylines) {
                if (item != null) {
                    List<LatLng> points = item.getRoutePoints();
                    if (points != null) {
                        CopyOnWriteArrayList<LatLng> clone = new CopyOnWriteArrayList<>();
                        for (LatLng latLng : points) {
                            clone.add(latLng.clone());
                        }
                        // The route point nearest the car, found by the map library's
                        // SpatialRelationUtil, gives each candidate route its own start index,
                        // because the controller's index applies only to the main point list.
                        Pair<Integer, LatLng> result = SpatialRelationUtil.calShortestDistancePoint(clone, carPosition);
                        if (result != null) {
                            int current = result.first;
                            int size = clone.size();
                            if (current <= size) {
                                float shownStart = 0;
                                if (useSmoothMove && carPosition != null) {
                                    // 平滑移动的情况下，计算起点索引
                                    shownStart = projectIndex(clone, current, carPosition);
                                }
                                Polyline polyline = item.getPolyline();
                                if (polyline != null) {
                                    polyline.setShownRange(shownStart, size - 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a fractional index along the points: the integer part is start, and the fraction is
     * the car's progress toward the next point, measured along whichever axis (latitude or
     * longitude) differs more between the two points. Example: with start 2, point 2 at longitude
     * 0, point 3 at longitude 0.004 and a latitude change of 0.001, a car at longitude 0.001 gives
     * 2 + 0.001/0.004 = 2.25. Coincident points return start, a start on or past the last point
     * returns the last index, and a null car position returns 0.
     */
    private float projectIndex(CopyOnWriteArrayList<LatLng> points, int start, LatLng carPosition) {
        LatLng a;
        LatLng b;
        float result = 0;
        if (carPosition != null) {
            int size = points.size();
            if (size > start + 1) {
                a = points.get(start);
                b = points.get(start + 1);
                double longdis = Math.abs(a.longitude - b.longitude);
                double latdis = Math.abs(a.latitude - b.latitude);
                if (longdis == 0 && latdis == 0) {
                    result = start;
                } else if (longdis < latdis) {
                    result = start + (float) (Math.abs(a.latitude - carPosition.latitude) / latdis);
                } else {
                    result = start + (float) (Math.abs(a.longitude - carPosition.longitude) / longdis);
                }
            } else {
                result = size - 1;
            }
        }
        return result;
    }

    private void applyTextureIndices(List<TrafficSegment> trafficStatuses, int size) {
        // A null or empty list leaves the current texture indices untouched.
        if (trafficStatuses != null && trafficStatuses.size() != 0) {
            List<Integer> indices = NaviDataUtil.expandTrafficStatus(trafficStatuses, size);
            if (mainPolyline != null) {
                mainPolyline.setCustemTextureIndex(indices);
            }
        }
    }

    /**
     * Reports a change when exactly one list is null or the sizes differ. With equal sizes, it
     * compares entries by position with equals and skips null entries of the new list; two null
     * lists count as unchanged.
     */
    private boolean isTrafficChanged(List<TrafficSegment> trafficStatusesNow) {
        boolean result = false;
        if (trafficStatusesNow == null && this.trafficStatuses == null) {
            return false;
        }
        if (trafficStatusesNow == null || this.trafficStatuses == null) {
            return true;
        }
        int sizeNow = trafficStatusesNow.size();
        if (sizeNow == this.trafficStatuses.size()) {
            for (int i = 0; i < sizeNow; i++) {
                TrafficSegment segmentNow = trafficStatusesNow.get(i);
                TrafficSegment segement = this.trafficStatuses.get(i);
                if (segmentNow == null)
                    continue;
                else if (!segmentNow.equals(segement)) {
                    return true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    private void drawTracePolyline(List<LatLng> pointsTrace) {
        // The shared options object is mutated and reused, so each call replaces the previous
        // trace line with one built from the new points.
        if ((tracePolyline != null)) {
            tracePolyline.remove();
        }
        if (pointsTrace != null && map != null && polylineOptions != null) {
            polylineOptions.visible(true);
            polylineOptions.setPoints(pointsTrace);
            tracePolyline = map.addPolyline(polylineOptions);
        }
    }

    private void drawMainPolyline(CopyOnWriteArrayList<LatLng> points, List<TrafficSegment> trafficStatuses, float shownStart,
                                  boolean isSelectRoute) {
        // The old main line is removed before the input is checked, so empty points leave no main
        // line on the map.
        if (mainPolyline != null) {
            mainPolyline.remove();
        }
        if (points == null || points.size() == 0) {
            return;
        }

        PolylineOptions options = newRouteOptions();
        if (options == null || style == null) {
            return;
        }
        // The texture list from newRouteOptions is replaced here by the selected or unselected
        // set, while the z-index stays at the selected level either way.
        if (isSelectRoute) {
            options.setCustomTextureList(style.getSelectedDescriptors());
        } else {
            options.setCustomTextureList(style.getUnselectedDescriptors());
        }
        options.setPoints(points);
        int size = points.size();
        // Texture indices are built from the traffic segments and the point count, and each index
        // picks an entry of the descriptor list set above.
        List<Integer> indices = NaviDataUtil.expandTrafficStatus(trafficStatuses, size);
        options.setCustomTextureIndex(indices);
        options.setShownRange(shownStart, size - 1);
        if (map != null) {
            mainPolyline = map.addPolyline(options);
        }
    }

    public synchronized boolean addRoutes(List<RouteData> routes) {

        // Null or empty input keeps the current routes and returns false.
        if (routes == null || routes.size() == 0) {
            return false;
        }
        // Existing items are removed from the map before the list is rebuilt, so repeated calls
        // leave no old route lines behind.
        if (routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                item.removePolyline();
            }
            routePolylines.clear();
        }
        // Null routes are skipped, yet the method still marks routes as loaded and returns true
        // even if every entry was null.
        for (RouteData route : routes) {
            if (route == null) {
                continue;
            }
            RoutePolylineItem polyline = new RoutePolylineItem(route, map, style);
            routePolylines.add(polyline);
        }
        routeLoaded = true;
        return true;
    }

    private PolylineOptions newRouteOptions() {
        if (style == null) {
            return null;
        }
        PolylineOptions options = new PolylineOptions().zIndex(style.getSelectedZIndex()).width(style.getLineWidth())
                .setCustomTextureList(style.getSelectedDescriptors());
        return options;
    }

    public boolean isAnyVisible() {
        // Checks the main line, then the trace line, then each candidate route, and returns on the
        // first visible one.
        boolean result = false;
        if (mainPolyline != null) {
            result = mainPolyline.isVisible();
            if (result) {
                return result;
            }
        }
        if (this.tracePolyline != null) {
            result = this.tracePolyline.isVisible();
            if (result) {
                return result;
            }
        }
        if (this.routePolylines != null && this.routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                result = item.getPolyline().isVisible();
                if (result) {
                    return result;
                }
            }
        }
        return result;
    }

    public void setVisible2(boolean isVisible) {
        // The same flag is applied to the main line, the trace line and every candidate route.
        if (mainPolyline != null) {
            mainPolyline.setVisible(isVisible);
        }
        if (tracePolyline != null) {
            tracePolyline.setVisible(isVisible);
        }
        if (routePolylines != null && routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                item.getPolyline().setVisible(isVisible);
            }
        }
    }

    public void removeAll() {
        // Clearing the record makes the next isTrafficChanged call report a change whenever a
        // traffic list is given.
        this.trafficStatuses = null; // 清空记录
        if (this.tracePolyline != null) {
            tracePolyline.remove();
            tracePolyline = null;
        }
        if (this.mainPolyline != null) {
            mainPolyline.remove();
            mainPolyline = null;
        }
        if (routePolylines != null && routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                item.getPolyline().remove();
            }
            routePolylines.clear();
        }
        if (DebugLog.enabled) {
            DebugLog.log("DriverRoutePolyline   remove");
        }
    }

    public void removeTracePolyline() {
        if (this.tracePolyline != null) {
            tracePolyline.remove();
            tracePolyline = null;
        }
    }

    public boolean containsRoute(String routeId) {
        if (routePolylines != null && routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                if (TextUtils.equals(item.getRouteId(), routeId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void selectRoute(String routeId) {
        // 1 设置优先级，哪个最上层，哪个最下层
        // 2 设置纹理
        if (routePolylines != null && routePolylines.size() > 0) {
            // Every item is updated, so only items whose id matches end up selected. The listener
            // is called once for each matching item.
            for (RoutePolylineItem item : routePolylines) {
                if (TextUtils.equals(item.getRouteId(), routeId)) {
                    item.setSelected(true);
                    if (listener != null) {
                        listener.onRouteSelected(item.getRouteData());
                    }
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (routePolylines != null && routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                // The clicked polyline's id is compared with each item's polyline id; a match
                // selects that route, which unselects all the others.
                if (polyline.getId().equals(item.getPolylineId())) {
                    selectRoute(String.valueOf(item.getRouteId()));
                }
            }
        }
    }

    public void zoomToRoutes(int mLeft, int mTop, int mRight, int mBottom) {
        // Candidate route points take precedence; the main line's points are used only when no
        // candidate routes exist.
        List<LatLng> points = new ArrayList<>();
        if (routePolylines != null && routePolylines.size() > 0) {
            for (RoutePolylineItem item : routePolylines) {
                List<LatLng> temp = item.getRoutePoints();
                if (temp != null && temp.size() > 0) {
                    points.addAll(temp);
                }
            }
        } else if (mainPolyline != null) {
            List<LatLng> temp = mainPolyline.getPoints();
            if (temp != null && temp.size() > 0) {
                points.addAll(temp);
            }
        }
        if (points.size() > 0) {
            NaviDataUtil.moveCameraToBounds(map, points, mLeft, mTop, mRight, mBottom);
        }
    }

    public void setRouteLoaded(boolean routeLoaded) {
        this.routeLoaded = routeLoaded;
    }
}
