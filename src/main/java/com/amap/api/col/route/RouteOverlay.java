/*
 * Draws a live driving route on an AMap: start and end markers, the route polyline, traffic, an
 * optional user-location marker and a car driven by RouteCarController. Callers push each
 * LocationPoint2 into updateData, which redraws or resets the route, finds the closest route point
 * and hands it to the car controller. It then posts to a background HandlerThread that runs three
 * message kinds. Kind 0 is a route-update tick, kind 1 a camera refresh repeating every
 * refreshInterval, and kind 2 a 120 ms car/route tick. Map touches delay the camera refresh, and
 * destroy quits the looper and removes every overlay.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 驾车路线展示类
 */
public class RouteOverlay implements AMap.OnMapTouchListener {
    protected AMap map;
    private RouteOverlayOptions options;
    //起始点终点
    private LatLng startPoint, endPoint;
    private DriveRouteOverlay routePolyline;
    private TrafficOverlay trafficOverlay;
    private RouteCarController carController;
    //起点，终点
    private Marker startMarker, endMarker;
    private Context context;
    private RouteSelectListener routeCallback;
    /**
     * Chooses the upload interval instead of the refresh interval for car timing, and enables the
     * user-location marker.
     */
    private boolean uploadMode;//轨迹的类型
    private List<LatLng> guidePoints;
    protected boolean drawPassedTrace = false;
    //上次车的位置
    private LatLng lastCarPosition;
    private LatLng viaPoint;

    /**
     * Holds the latest route points. It is read on the handler thread (onCarTick,
     * computeSpanBounds) while updateData replaces it.
     */
    private CopyOnWriteArrayList<LatLng> passedPoints;
    private HandlerThread handlerThread;
    /**
     * 用继承handler的方式处理不同请求
     */
    private Handler handler;
    private boolean followCamera = true;
    /**
     * Period in ms of the camera refresh loop and the delay after a touch ends;
     * setMinRefreshInterval keeps it at 3000 or more.
     */
    private int refreshInterval = 10 * 1000;//默认刷新10s
    //是否需要更新route
    private boolean pendingUpdate = false;
    //用户定位点
    private UserLocationMarker userLocationOverlay = null;
    private int retryCount = 0;
    //是否自动缩放
    private boolean autoZoomToSpan = true;
    /**
     * Last accepted update, read later by onRouteUpdateTick on the handler thread.
     */
    private LocationPoint2 routeData = null;
    //地图触摸
    private boolean touching = false;

    //跟车示意线模式
    private boolean followDriverLine = false;
    //地图偏移量
    private int marginLeft = 200;
    private int marginRight = 200;
    private int marginTop = 300;
    private int marginBottom = 100;
    /**
     * Route status from the last update; statuses 1 and 3 drive the car along the route, and
     * values below 1 suppress camera refreshes.
     */
    private int routeStatus;
    private int routeTotal;
    private boolean isRouteRefresh = false;
    /**
     * Lets only the first accepted update start the camera refresh loop, which then reschedules
     * itself.
     */
    private boolean needRefresh = true;
    private boolean forceZoomOnUpdate = true;
    private int spanMode;
    /**
     * Visibility saved by hideOverlays and restored by showOverlays; without a prior hide,
     * showOverlays hides these overlays.
     */
    boolean startMarkerVisible = false;
    boolean endMarkerVisible = false;
    boolean carVisible = false;

    /**
     * Overlays are built before the handler, so scheduleMessage calls made during initOverlays
     * find no handler and do nothing.
     */
    public RouteOverlay(Context context, AMap map, RouteOverlayOptions options, LatLng startPoint, LatLng endPoint,
            RouteSelectListener routeCallback, boolean uploadMode) {
        this.map = map;
        this.options = options;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.context = context;
        this.routeCallback = routeCallback;
        this.uploadMode = uploadMode;
        //路线绘制
        initOverlays(uploadMode);
        //初始化Handler
        initHandler();

    }

    /**
     * One looper thread runs every tick in order. A throwing tick is caught here, but it then
     * skips the reschedule at the end of its own method.
     */
    private void initHandler() {
        // create the handler thread
        handlerThread = new HandlerThread("RouteOverlay");
        handlerThread.start();
        /**
         * 对请求的分发统一用代码进行处理
         */
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 0:
                            //接收到轨迹更新请求时触发更新
                            onRouteUpdateTick();
                            break;
                        case 1:
                            //接收到地图刷新请求
                            onRefreshTick(msg.arg1);
                            break;
                        case 2:
                            //小车与路线的UI刷新Tick机制
                            onCarTick(false);
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void registerMapTouchListener() {
        if (map != null) {
            map.setOnMapTouchListener(this);
        }
    }

    /**
     * The touch listener and passedPoints exist even with null options, but then no polyline or
     * car controller is made and updateData always returns early. The ignore-distance option sets
     * the car's smooth-slide distance limit. A left margin of -1 keeps the default margins.
     */
    private void initOverlays(boolean uploadMode) {

        //地图触摸事件
        registerMapTouchListener();
        passedPoints = new CopyOnWriteArrayList<>();
        if (options == null) {
            return;
        }

        autoZoomToSpan = options.isAutoZoomToSpanEnable();
        routePolyline = new DriveRouteOverlay(map, options, this, routeCallback);
        trafficOverlay = new TrafficOverlay(map, options);
        drawPassedTrace = options.isDrawPassedTrace();
        if (options.is3DModeOpen() && options.getGl3DModelOptions() == null) {
            GL3DModelOptions gl3DModelOptions = NaviDataUtil.createCarModel(context);
            options.setGL3DModelOptions(gl3DModelOptions);
        }
        carController = new RouteCarController(map, this, options);
        if (options.getIgnoreCarAnimationDistance() > 0) {
            setCarMoveDuration(options.getIgnoreCarAnimationDistance());
        }
        if (uploadMode) {
            carController.setMoveDuration(options.getIntervalUploadDriverPosition());
        } else {
            carController.setMoveDuration(options.getIntervalRefreshDriverPosition());
        }
        if (options.getMarginLeft() != -1) {
            setMargin(options.getMarginLeft(), options.getMarginRight(), options.getMarginTop(), options.getMarginBottom());
        }
        if (uploadMode) {
            userLocationOverlay = new UserLocationMarker(map, options.getUserLocationIcon());
        }
        forceZoomOnUpdate = options.isForceZoomToSpanWhenRouteUpdate();

        //起点终点
        addStartMarker();
        addEndMarker();
    }

    /**
     * 加载起点图标
     */
    private void addStartMarker() {
        // Falls back to the bundled start image when the option's descriptor fails the validity
        // check.
        if (startPoint != null) {
            BitmapDescriptor startDescriptor = null;
            if (options != null) {
                startDescriptor = options.getStartPointDescriptor();
            }
            if (!NaviDataUtil.isValidBitmap(startDescriptor)) {
                startDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_start.png");
            }
            if (DebugLog.enabled) {
                DebugLog.log("RouteOverlay  addStartMarker " + startPoint);
            }
            startMarker = map.addMarker(new MarkerOptions().position(startPoint).title("start").snippet("start point")
                    .icon(startDescriptor));
        }
    }

    /**
     * 加载终点图标
     */
    private void addEndMarker() {
        if (endPoint != null) {
            BitmapDescriptor end = null;
            if (options != null) {
                end = options.getEndPointDescriptor();
            }

            if (!NaviDataUtil.isValidBitmap(end)) {
                end = BitmapDescriptorFactory.fromAsset("amap_sctx_end.png");
            }
            if (DebugLog.enabled) {
                DebugLog.log("RouteOverlay  addEndMarker " + endPoint);
            }
            endMarker = map.addMarker(new MarkerOptions().position(endPoint).title("end").snippet("end point")
                    .icon(end));
        }
    }

    public synchronized void updateData(LocationPoint2 points, boolean pointChanged,
            boolean routeRefresh, boolean zoomOnUpdate) {
        /**
         * 车行路径刷新
         */
        updateData(points, pointChanged, routeRefresh, zoomOnUpdate, false);

    }

    /**
     * Uses 10000 ms when there are no options, otherwise the upload or refresh interval depending
     * on uploadMode.
     */
    public synchronized void updateData(LocationPoint2 data, boolean pointChanged, boolean routeRefresh,
            boolean zoomOnUpdate, boolean onlyChangeMotor) {
        int interval = 10 * 1000;
        if (options != null) {
            if (uploadMode) {
                interval = options.getIntervalUploadDriverPosition();
            } else {
                interval = options.getIntervalRefreshDriverPosition();
            }
        }
        updateData(data, pointChanged, routeRefresh, zoomOnUpdate, onlyChangeMotor, interval);
    }

    /**
     * Motor-only updates need no current position or car controller, and they skip route and car
     * handling. They then only refresh traffic and car timing and schedule ticks.
     */
    public synchronized void updateData(LocationPoint2 data, boolean pointChanged, boolean routeRefresh,
            boolean zoomOnUpdate, boolean onlyChangeMotor, int interval) {
        try {
            //两种不同的刷新类型判空条件
            if (!onlyChangeMotor) {
                if (data == null || data.getCurrentPosition() == null || routePolyline == null
                        || carController == null) {
                    return;
                }
            } else {
                if (data == null || routePolyline == null) {
                    return;
                }
            }
            routeData = data;
            pendingUpdate = false;
            isRouteRefresh = routeRefresh;

            //得到路况点集合
            List<TrafficSegment> trafficLights = data.getTrafficSegments();
            //路况
            if (trafficLights != null && trafficLights.size() > 0 && routePolyline != null) {
                routePolyline.setTrafficStatuses(trafficLights);
            }

            //路径点集合
            List<LatLng> routeData = data.getRoutePoints();
            //路径状态
            routeStatus = data.getRouteStatus();
            routeTotal = data.getRouteTotal();
            if (carController != null) {
                //小车的刷新时间 设置为最少3秒，最多10秒
                int moveDuration = Math.min(10 * 1000, interval);
                moveDuration = Math.max(3 * 1000, moveDuration);
                carController.setMoveDuration(moveDuration);
            }

            //如果是路线则重设路线
            if (!onlyChangeMotor) {
                // For statuses other than 1 and 3 the car is not driven along the route: it is
                // moved directly to the position and the method returns before any tick is
                // scheduled. With routeRefresh set but pointChanged false, nothing is redrawn.
                if (routeData != null && data.getCurrentPosition() != null && routeStatus != 1 && routeStatus != 3) {
                    retryCount = 0;
                    //更新路线
                    if (routeRefresh) {
                        if (pointChanged) {
                            resetRoute();
                            routePolyline.drawRouteLine(routeData);
                            if (carController != null) {
                                carController.setRoutePoints(routeData);
                            }
                        }
                    } else {
                        //重设路线
                        resetRoute();

                        clearTraffic();
                        //小车更新路径
                        carController.setRoutePoints(routeData);
                    }
                    carController.moveCarTo(data.getCurrentPosition());
                    return;
                } else {
                    // A new route with two or more points makes the next slide count from index 0
                    // and clears the old drawing.
                    if (routeData != null && routeData.size() > 1 && pointChanged) {
                        if (carController != null) {
                            carController.requestIndexReset();
                        }
                        resetRoute();
                    }
                    List<LatLng> tmpGuide = data.getGuidePoints();
                    if (tmpGuide != null) {
                        if (guidePoints == null) {
                            guidePoints = new ArrayList<>();
                        }
                        guidePoints.clear();
                        guidePoints.addAll(tmpGuide);
                    }
                }
            }
            if (routePolyline != null) {
                routePolyline.setRemoved(false);
            }

            ClosestPointResult result = null;
            if (!onlyChangeMotor) {
                //查找当前位置最近点
                if (routeData != null && routeData.size() > 1) {
                    //查找当前位置最近点
                    result = NaviDataUtil.findClosestPoint(routeData, data, pointChanged, zoomOnUpdate);
                } else {
                    result = NaviDataUtil.findClosestPoint(passedPoints, data, pointChanged, zoomOnUpdate);
                }
                if (result == null) {
                    return;
                }
                // With no car icon and no route the car is placed straight on the closest point.
                boolean moveCarTo = carController.getCarOverlay() == null
                        && (routeData == null || routeData.size() == 0);
                if (moveCarTo) {
                    //没有小车和路线时直接移动到最近点
                    if (result != null) {
                        lastCarPosition = result.getPosition();
                    }
                    carController.moveCarTo(lastCarPosition);
                    return;
                }
                //数据更新
                if (routeData != null) {
                    passedPoints.clear();
                    passedPoints.addAll(routeData);
                }
            }
            if (!onlyChangeMotor) {
                if (result != null) {
                    boolean smoothMove = false;
                    // After an off-route moveCarTo, isSmoothMoveEnabled is false, so the car
                    // resumes following the route only on an update with pointChanged set.
                    if (result.isOnRoute() && (carController.isSmoothMoveEnabled() || pointChanged)) {
                        smoothMove = true;
                    }
                    if (smoothMove) {
                        carController.updateRoute(passedPoints, result, pointChanged, routeStatus);
                    } else {
                        if (zoomOnUpdate) {
                            removeRoutePolyline();
                        }
                        carController.moveCarTo(result.getPosition());
                    }
                }
            }

            // A changed route cancels the pending car tick and runs the route-update tick at once,
            // which restarts the 120 ms car tick loop.
            if (pointChanged && handler != null) {
                handler.removeMessages(2);
                scheduleMessage(0, 0, 0);
                return;
            }

            if (needRefresh) {
                scheduleMessage(1, 0, 0);
                needRefresh = false;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.report(e, getClass().getSimpleName(), "updateData");
        }
    }

    public void setRouteSegments(List<TrafficSegment> segments) {
        /**
         * 跟路道路状况
         */
        if (segments != null && segments.size() > 0 && routePolyline != null) {
            routePolyline.setTrafficStatuses(segments);
        }
    }

    /**
     * The car is stopped and its index reset before the polyline is removed; removeRoutePolyline
     * also empties the controller's route points.
     */
    private void resetRoute() {
        if (carController != null) {
            carController.resetCar();
        }
        if (guidePoints != null) {
            guidePoints.clear();
        }
        removeRoutePolyline();
    }

    public void clearTraffic() {
        if (trafficOverlay != null) {
            trafficOverlay.clear();
        }
    }

    /**
     * Markers stay on the map; only the route, the passed trace and the car are hidden or cleared.
     */
    public void removeFromMap() {
        try {
            pendingUpdate = false;
            //移除路线图层
            if (routePolyline != null) {
                routePolyline.reset();
            }
            if (carController != null) {
                carController.stopCarMove();
                carController.setCarVisible(false);
            }
            //轨迹
            if (routePolyline != null) {
                routePolyline.clearPassedTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.report(e, getClass().getSimpleName(), "removeFromMap");
        }
    }

    /**
     * Current visibility is saved first so showOverlays can restore each overlay to how it was.
     */
    public void hideOverlays() {
        if (startMarker != null) {
            startMarkerVisible = startMarker.isVisible();
            startMarker.setVisible(false);
        }
        if (endMarker != null) {
            endMarkerVisible = endMarker.isVisible();
            endMarker.setVisible(false);
        }
        if (routePolyline != null) {
            routePolyline.saveAndHide();
        }
        if (carController != null) {
            carVisible = carController.isCarVisible();
            carController.setCarVisible(false);
        }
    }

    public void showOverlays() {
        if (startMarker != null) {
            startMarker.setVisible(startMarkerVisible);
        }
        if (endMarker != null) {
            endMarker.setVisible(endMarkerVisible);
        }
        if (routePolyline != null) {
            routePolyline.restoreVisibility();
        }
        if (carController != null) {
            carController.setCarVisible(carVisible);
        }
        // The map's touch listener is set back to this overlay.
        registerMapTouchListener();
    }

    /**
     * Only reapplies the route margins to the camera; car movement is not started here.
     */
    public void resumeCarMove() {
        if (map == null || routePolyline == null) {

            return;
        }
        routePolyline.updateRouteMargins();
    }

    /**
     * The marker is created on first use; any failure while moving it is caught and printed.
     */
    public void setStartPoint(LatLng start) {
        try {
            this.startPoint = start;
            if (startMarker == null) {
                addStartMarker();
            }
            if (DebugLog.enabled && start != null) {
                DebugLog.log("RouteOverlay setStartPoint " + start.toString());
            }
            startMarker.setPosition(startPoint);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setEndPoint(LatLng end) {
        try {
            this.endPoint = end;
            if (endMarker == null) {
                addEndMarker();
            }
            if (DebugLog.enabled && end != null) {
                DebugLog.log("RouteOverlay setEndPoint " + end.toString());
            }
            endMarker.setPosition(end);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setStartMarkerVisible(boolean visible) {
        if (startMarker != null) {
            startMarker.setVisible(visible);
        }
    }

    public BasePointOverlay getCarOverlay() {
        return carController != null ? carController.getCarOverlay() : null;
    }

    public Marker getStartMarker() {
        return startMarker;
    }

    public Marker getEndMarker() {
        return endMarker;
    }


    public void setMinRefreshInterval(int intervalInMs) {
        // Example: 1000 becomes 3000, 5000 stays 5000.
        refreshInterval = intervalInMs < 3000 ? 3000 : intervalInMs;
    }


    public void setMargin(int left, int right, int top, int bottom) {
        if (DebugLog.enabled) {
            DebugLog.log(
                    "RouteOveraly  setMargin left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        }
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }


    public void setRemainingRoute(List<LatLng> points) {
        if (routePolyline != null) {
            routePolyline.updatePassedTrace(points);
        }
    }

    public void clearRouteDrawing() {
        if (routePolyline != null) {
            routePolyline.clearPassedTrace();
        }
    }

    public void setUserLocation(LatLng location) {
        if (userLocationOverlay != null) {
            userLocationOverlay.updatePosition(location);
        }
    }

    public void clearUserLocation() {
        if (userLocationOverlay != null) {
            userLocationOverlay.removeMarker();
        }
    }

    /**
     * 直接消除路线
     */
    public void removeRoutePolyline() {
        // The car controller's route is emptied as well so later slides have no stale points to
        // follow.
        try {
            pendingUpdate = false;
            if (routePolyline != null) {
                routePolyline.removeRoute();
                carController.setRoutePoints(new ArrayList());
            }
        } catch (Throwable e) {
            ErrorLogger.report(e, getClass().getSimpleName(), "removeRoutePolyline");
            e.printStackTrace();
        }
    }


    /**
     * Unlike removeFromMap, this removes the car icon object itself rather than hiding it.
     */
    public void clearRoute() {
        //清除路线，轨迹，路况与小车

        try {
            removeRoutePolyline();
            clearRouteDrawing();
            clearTraffic();
            if (carController != null) {
                carController.getCarOverlay().remove();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The value goes to the controller's smooth-slide distance limit in metres, not to its move
     * duration.
     */
    public void setCarMoveDuration(int duration) {
        carController.setSmoothDistance(duration);
    }

    public void setFollowCamera(boolean followCamera) {
        this.followCamera = followCamera;
    }

    public RouteCarController getCarController() {
        return carController;
    }

    public CopyOnWriteArrayList<LatLng> getPassedPoints() {
        return passedPoints;
    }

    public List<LatLng> getGuidePoints() {
        return guidePoints;
    }

    public void setDrawPassedTrace(boolean drawPassedTrace) {
        this.drawPassedTrace = drawPassedTrace;
        if (routePolyline != null) {
            routePolyline.clearTraceIfHidden(drawPassedTrace);
        }
    }

    public boolean isDrawPassedTrace() {
        return drawPassedTrace;
    }


    public boolean isFollowCamera() {
        return followCamera;
    }

    public void setUpdating(boolean updating) {
        pendingUpdate = updating;
    }



    /**
     * Other actions, such as moves, are ignored. Lifting the finger replaces any pending camera
     * refresh with one delayed by refreshInterval, and only when auto-zoom is on.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                if (autoZoomToSpan) {
                    long delayTime = refreshInterval;
                    scheduleMessage(1, delayTime, 0);
                }
                touching = false;
                break;
        }

    }

    public void updateTraffic(List<WayPoint> wayPoints) {
        if (trafficOverlay != null) {
            trafficOverlay.clear();
            trafficOverlay.setWayPoints(wayPoints);
        }
    }


    /**
     * Runs only when not touching and the route status is at least 1, and only with auto-zoom or
     * the forced flag from onRouteUpdateTick. It fits the drawn route if it was updated, else the
     * span bounds. Every pass reschedules itself, keeping the loop alive until the looper quits.
     */
    private void onRefreshTick(int forceZoom) {
        if (!touching && routeStatus >= 1 && (autoZoomToSpan || forceZoom > 0)) {
            //有完整的路线时缩放视角以展示路线
            if (routePolyline != null && routePolyline.isRouteUpdated()) {
                routePolyline.updateRouteMargins();
            } else {
                if (carController != null) {
                    //路线未更新时缩放视角以展示目前位置
                    zoomToRouteSpan();
                }
            }
        }

        scheduleMessage(1, refreshInterval, 0);
    }

    /**
     * Reschedules itself every 120 ms; the polyline is redrawn only while pendingUpdate is set and
     * there are passed points.
     */
    private void onCarTick(boolean skipForward) {
        if (pendingUpdate && routePolyline != null && passedPoints.size() > 0) {
            routePolyline.refreshRoute(skipForward);
        }
        scheduleMessage(2, 120, 0);
    }

    /**
     * In follow-driver-line mode with segments, the car tick runs only if the update carried a
     * current position. Both paths pass skipForward true, and forceZoomOnUpdate asks for an
     * immediate forced camera refresh.
     */
    private void onRouteUpdateTick() {
        if (routeData != null) {
            List<RouteData> routeSegments = routeData.getRouteSegments();
            if (followDriverLine && routeSegments != null && routeSegments.size() > 0) {
                //跟车示意线路更新
                routePolyline.setRouteSegments(routeSegments);
                if (routeData.getCurrentPosition() != null) {
                    onCarTick(true);
                }
            } else {
                onCarTick(true);
            }

            if (forceZoomOnUpdate) {
                scheduleMessage(1, 0, 1);
            }
        }
    }

    /**
     * Removing pending messages of the same kind first keeps at most one queued per kind, so a new
     * request replaces the old delay.
     */
    private void scheduleMessage(int what, long delayTime, int arg1) {
        if (handler != null) {
            handler.removeMessages(what);
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessageDelayed(msg, delayTime);
        }
    }


    public void setViaPoint(LatLng viaPoint) {
        this.viaPoint = viaPoint;
    }

    public void setRouteStatus(int routeStatus) {
        this.routeStatus = routeStatus;
    }

    public void setAutoZoomToSpan(boolean autoZoom) {
        autoZoomToSpan = autoZoom;
    }

    public void setForceZoomOnUpdate(boolean forceZoom) {
        forceZoomOnUpdate = forceZoom;
    }

    public void setRouteTexture(String id) {
        if (routePolyline != null) {
            routePolyline.selectRouteById(id);
        }
    }

    public void setFollowDriverLine(boolean followDriverLine) {
        this.followDriverLine = followDriverLine;
    }


    /**
     * The fitted zoom is capped at the options' maximum, 17 without options. Bearing and tilt are
     * reset to 0 so the route is shown north-up and flat.
     */
    public void zoomToRouteSpan() {
        if (map != null) {
            try {
                LatLngBounds bounds = computeSpanBounds();
                if (DebugLog.enabled) {
                    DebugLog.log("RouteOveraly  animate left:" + marginLeft + " right:" + marginRight + " top:"
                            + marginTop + " bottom:" + marginBottom + " Bounds:" + bounds.toString());
                }
                if (bounds != null) {

                    Pair<Float, LatLng> pair = map
                            .calculateZoomToSpanLevel(marginLeft, marginRight, marginTop, marginBottom, bounds.southwest,
                                    bounds.northeast);
                    if (pair != null) {

                        //计算当前地图起始点到终点最大缩放级别
                        float maxZoomLevel = 17f;
                        if (options != null) {
                            maxZoomLevel = options.getMaxZoomLevelForAutoZoomToSpan();
                        }
                        float zoom = Math.min(pair.first, maxZoomLevel);

                        //还原地图方向
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                                .target(pair.second).zoom(zoom).bearing(0f)
                                .tilt(0f).build()));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorLogger.report(e, getClass().getSimpleName(), "zoomSCTXSpan");

            }
        }
    }


    /**
     * SpanPolicy picks which points to include. Route points start just past the car's current
     * index, so only the remaining route counts. Example: car at index 4 includes points 5 onward.
     */
    private LatLngBounds computeSpanBounds() {
        LatLngBounds zoomBounds = null;
        SpanFlags flags =
                SpanPolicy.evaluate(uploadMode, routeStatus, spanMode, isRouteRefresh, routeTotal);
        if (flags != null) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            if (flags.includeStart) {
                builder.include(startMarker == null ? null : startMarker.getPosition());
            }
            if (flags.includeEnd) {
                builder.include(endMarker == null ? null : endMarker.getPosition());
            }
            if (flags.includeCar && carController != null) {
                builder.include(carController.getCarPosition());
            }

            if (flags.includePassed && passedPoints != null && passedPoints.size() > 0) {
                int start = carController != null ? carController.getCurrentIndex() + 1 : 0;

                for (int i = start; i < passedPoints.size(); ++i) {
                    builder.include(passedPoints.get(i));
                }
            }
            if (flags.includeVia && viaPoint != null) {
                builder.include(viaPoint);
            }
            zoomBounds = builder.build();
        }
        return zoomBounds;
    }

    public void setSpanMode(int mode) {
        spanMode = mode;
        zoomToRouteSpan();
    }

    /**
     * removeFromMap runs first, then the looper quits and the handler is nulled, so later
     * scheduleMessage calls do nothing before overlays are released.
     */
    public void destroy() {
        try {

            removeFromMap();
            if (map != null) {
                map.setOnMapTouchListener(null);
            }
            if (handlerThread != null) {
                handlerThread.getLooper().quit();
                handler = null;
            }
            if (routePolyline != null) {
                routePolyline.reset();
                routePolyline = null;
            }

            if (carController != null) {
                carController.destroyCar();
                carController = null;
            }

            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            if (passedPoints != null) {
                passedPoints.clear();
            }
            if (guidePoints != null) {
                guidePoints.clear();
            }
            if (trafficOverlay != null) {
                trafficOverlay.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.report(e, getClass().getSimpleName(), "destroy");
        }
    }

}
