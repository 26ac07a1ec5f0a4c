/*
 * Runs a passenger-side route selection session on an AMap map. startPassengerSelectRoute builds a
 * RouteOverlay from a margin-adjusted clone of the overlay options and triggers a refresh. Route
 * lists then arrive through onSelectRouteResult or updateRouteInfos, are kept in the shared
 * routeResult, drawn on the overlay and passed to the callback as NaviPathInfo lists. Network work
 * goes to RouteTrackManager on a private HandlerThread via message codes 1005–1007. orderState
 * picks the path: states 0–2 fetch or upload through calculateRouteForSelect, while state 3
 * refreshes through PassengerRouteManager and pushes the choice with uploadRouteStatusAsync.
 */
package com.amap.sctx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.col.route.RouteData;
import com.amap.api.col.route.LocationPoint2;
import com.amap.api.col.route.TrackLogger;
import com.amap.api.col.route.RouteOverlay;
import com.amap.api.col.route.RouteSelectListener;
import com.amap.api.col.route.RouteTrackManager;
import com.amap.api.col.route.vt;
import com.amap.api.col.route.vv;
import com.amap.api.col.route.wb;
import com.amap.api.col.route.RoutePathResult;
import com.amap.api.col.route.wg;
import com.amap.api.col.route.NaviDataUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Expected lifecycle: construct (which starts the worker thread), initMap, then applyOrderProperty
 * and setOrderState, then start, select, stop, and finally release. Only release quits the thread.
 * Fields are written both from the caller's thread and from handler callbacks.
 */
public class PassengerSelectRouteManager {
    private final String TAG = "PassengerSelectRouteManager";
    private final String CLASS_NAME = "PassengerSelectRouteManager";
    /**
     * Sentinel id. It marks "nothing chosen" in selectedRouteId and focusedRouteId, and it is also
     * the id of the synthetic single route built in updateRouteInfos. The same literal is written
     * inline throughout the class.
     */
    private final String SINGLE_ROUTE_ID = "select_route_only_one_000001";
    /**
     * Label given to the synthetic route when the incoming route info carries no label of its own.
     */
    private final String CURRENT_ROUTE_LABEL = "当前路线";
    private AMap aMap;
    private HandlerThread handlerThread;
    private Handler handler;
    private PassengerRouteManager routeManager;
    private Context context;
    private RouteOverlayOptions overlayOptions;
    private RouteTrackManager requestManager;
    private RouteFocusListener focusListener;
    private SelectStateListener selectStateListener;
    /**
     * Set once in initMap from the listener's isSameMap answer. It stays false when no listener is
     * present.
     */
    private boolean sameMap = false;
    /**
     * Wall-clock millis of the last delivered route update. refreshSelectRoute compares it against
     * a 6000 ms window, and startPassengerSelectRoute resets it to 0 so the first refresh always
     * passes.
     */
    private long lastRefreshTime;
    /**
     * These margins (default 100 each) are applied to every fresh options clone and forwarded to
     * the live overlay by setNavigationLineMargin.
     */
    private int leftMargin = 100;
    private int rightMargin = 100;
    private int topMargin = 100;
    private int bottomMargin = 100;
    private String orderId;
    /**
     * Shared route model holding segments, points, driver position, bearing and status. The
     * overlay draws from it and the callback reads it. release sets it to null, which is why every
     * use checks for null.
     */
    private LocationPoint2 routeResult;
    /**
     * Created lazily by initOverlay and destroyed and nulled by removeFromMap. A null value means
     * no drawing happens.
     */
    private RouteOverlay routeOverlay = null;
    /**
     * Private clone of overlayOptions with the margins applied. The old clone is recycled before
     * each re-clone and again on release.
     */
    private RouteOverlayOptions selectOverlayOptions;
    /**
     * In states 1–2 this is set when selectRoute posts an upload. In state 3 it takes the first
     * route id after a change. setOrderState(3) resets it to the sentinel.
     */
    private String selectedRouteId = "select_route_only_one_000001";
    /**
     * Route highlighted on the overlay, set either by a tap through RouteFocusListener or by
     * setRouteFocus. stopPassengerSelectRoute resets it.
     */
    private String focusedRouteId = "select_route_only_one_000001";
    private PassengerRouteSelectCallback selectCallback = null;
    /**
     * Holds 0 before the first start, 1 while selecting and -1 after stop. Only the value 1 allows
     * selectRoute and setRouteFocus to act.
     */
    private int selectState = 0;
    /**
     * Values 0–2 take the pre-trip path and 3 the in-trip path (see the log texts in
     * refreshSelectRoute). Any other value is only logged.
     */
    private int orderState;
    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * Told when selection starts or stops, and asked once in initMap whether the given map is its
     * own.
     */
    interface SelectStateListener {
        void onSelectStateChanged(boolean selecting);

        boolean isSameMap(AMap aMap);
    }

    /**
     * onError receives codes with details from SCTXConfig.getErrorDetail or from the driver
     * result. Every call to onError, and most calls to onSelectRoute, are wrapped so exceptions
     * thrown by the callback are swallowed.
     */
    public interface PassengerRouteSelectCallback {
        void onError(int errorCode, String errorDetail);

        void onFocusRoute(NaviPathInfo naviPathInfo);

        boolean onSelectRoute(List<NaviPathInfo> list);
    }

    /**
     * Handed to RouteOverlay. When the user picks a route on the map, it records the route id and
     * forwards the RouteData itself as the NaviPathInfo, so RouteData must be a NaviPathInfo. A
     * null pick is ignored.
     */
    private class RouteFocusListener implements RouteSelectListener {
        @Override
        public void onRouteSelected(RouteData routeData) {
            if (routeData != null) {
                PassengerSelectRouteManager.this.focusedRouteId = routeData.getRouteId();
                if (PassengerSelectRouteManager.this.selectCallback != null) {
                    PassengerSelectRouteManager.this.selectCallback.onFocusRoute(routeData);
                }
            }
        }
    }

    /**
     * The worker thread starts immediately here, so every instance needs release to stop it.
     * routeResult starts as an empty model that later updates fill in.
     */
    PassengerSelectRouteManager(PassengerRouteManager passengerRouteManager, Context context, RouteTrackManager requestManager, RouteOverlayOptions routeOverlayOptions, SelectStateListener selectStateListener) {
        this.routeManager = passengerRouteManager;
        this.context = context;
        this.overlayOptions = routeOverlayOptions;
        this.requestManager = requestManager;
        this.selectStateListener = selectStateListener;
        this.routeResult = new LocationPoint2();
        this.focusListener = new RouteFocusListener();
        initHandler();
        TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "<init>", "初始化");
    }

    /**
     * Must run before startPassengerSelectRoute, because initOverlay builds nothing while aMap is
     * null.
     */
    public void initMap(AMap aMap) {
        this.aMap = aMap;
        if (this.selectStateListener != null) {
            this.sameMap = this.selectStateListener.isSameMap(this.aMap);
        }
        TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "initMap", "是在地图对象，与同显是否同一个地图：" + this.sameMap);
    }

    /**
     * Recycles any previous clone and clones afresh so the current margins are used. If
     * overlayOptions is null, the existing selectOverlayOptions (possibly null) is passed on
     * unchanged. The overlay itself is built only once per start/stop cycle, because removeFromMap
     * nulls it.
     */
    private void initOverlay() {
        if (this.aMap != null) {
            if (this.overlayOptions != null) {
                if (this.selectOverlayOptions != null) {
                    this.selectOverlayOptions.recycle();
                    this.selectOverlayOptions = null;
                }
                if (this.selectOverlayOptions == null) {
                    this.selectOverlayOptions = this.overlayOptions.clone();
                    this.selectOverlayOptions.margin(this.leftMargin, this.rightMargin, this.topMargin, this.bottomMargin);
                }
            }
            if (this.routeOverlay == null) {
                this.routeOverlay = new RouteOverlay(this.context, this.aMap, this.selectOverlayOptions, this.startPoint, this.endPoint, this.focusListener, false);
                this.routeOverlay.setFollowDriverLine(true);
            }
        }
    }

    /**
     * Codes 1005, 1006 and 1007 run uploadPushMessage, requestRoutes and uploadSelectRoute on the
     * worker thread. If thread creation throws, handler stays null and every later request is
     * silently dropped.
     */
    private void initHandler() {
        try {
            this.handlerThread = new HandlerThread("PassengerSelectRefreshThread");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case 1005:
                            PassengerSelectRouteManager.this.uploadPushMessage((String) message.obj);
                            return;
                        case 1006:
                            PassengerSelectRouteManager.this.requestRoutes();
                            return;
                        case 1007:
                            PassengerSelectRouteManager.this.uploadSelectRoute((String) message.obj);
                            return;
                        default:
                            return;
                    }
                }
            };
        } catch (Throwable throwable) {
            TrackLogger.error("PassengerSelectRouteManager", "PassengerSelectRouteManager", "initHandler", "初始化handler出错！！", throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * Removing pending messages of the same code first keeps only the newest request. For example,
     * two quick selectRoute calls in state 1 upload only the second id if the first has not yet
     * been handled.
     */
    private void sendDelayedMessage(int what, long delay, Object obj) {
        if (this.handler != null) {
            this.handler.removeMessages(what);
            Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = what;
            obtainMessage.obj = obj;
            this.handler.sendMessageDelayed(obtainMessage, delay);
        }
    }

    /**
     * Runs on the worker thread. It fills a wg with orderId, the route id and orderState (or 0
     * when routeManager is null) and sends it through calculateRouteForSelect. The reply is not
     * handled in this method.
     */
    private void uploadSelectRoute(String routeId) {
        StringBuilder stringBuilder;
        RouteTrackManager manager = this.requestManager;
        if (manager != null) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("上传选中路线");
            stringBuilder.append(", orderId:").append(this.orderId);
            stringBuilder.append(", routeId:").append(routeId);
            wg routeUploadRequest = new wg();
            routeUploadRequest.a(this.orderId);
            routeUploadRequest.b(routeId);
            if (this.routeManager != null) {
                stringBuilder.append(", orderState:").append(this.orderState);
                TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "uploadSelectRoad", stringBuilder.toString());
                routeUploadRequest.a(this.orderState);
            } else {
                TrackLogger.warn("PassengerSelectRouteManager", "PassengerSelectRouteManager", "uploadSelectRoad", stringBuilder.append("routeManager 为null!!!!").toString());
                routeUploadRequest.a(0);
            }
            manager.calculateRouteForSelect(routeUploadRequest);
        }
    }

    /**
     * Runs on the worker thread. It builds a request from the current start and end points plus
     * orderId, so applyOrderProperty or the point setters must have run first for real coordinates
     * to be sent.
     */
    private void requestRoutes() {
        RouteTrackManager manager = this.requestManager;
        if (manager != null) {
            wb selectRouteRequest = new wb(this.startPoint, this.endPoint);
            selectRouteRequest.a(this.orderId);
            manager.calculateRouteForSelect(selectRouteRequest);
        }
    }

    /**
     * Runs on the worker thread. It builds a status string with vt.a from the route id, a fresh
     * random UUID, two zeros and a fixed text, then pushes it asynchronously with flag 1.
     */
    private void uploadPushMessage(String routeId) {
        RouteTrackManager manager = this.requestManager;
        if (manager != null) {
            String pushMessage = vt.a(routeId, UUID.randomUUID().toString(), 0, 0, "select route");
            TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "uploadPushMessage", "推送选中路线：" + routeId);
            manager.uploadRouteStatusAsync(pushMessage, 1);
        }
    }

    /**
     * Does nothing while already selecting. selectState becomes 1 even when routeManager is null,
     * although in that case no overlay or refresh follows.
     */
    public void startPassengerSelectRoute() {
        if (this.selectState != 1) {
            TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "startPassengerSelectRoute", "开始选路");
            this.selectState = 1;
            if (this.routeManager != null) {
                if (this.selectStateListener != null) {
                    this.selectStateListener.onSelectStateChanged(true);
                }
                // Clearing the timestamp guarantees that the refresh call below passes the 6000 ms
                // throttle.
                this.lastRefreshTime = 0;
                initOverlay();
                refreshSelectRoute();
            }
        }
    }

    /**
     * Throttled: if the last refresh was at t=10000 ms, a call at 14000 (a gap of 4000 < 6000)
     * reports 3011 and returns, while a call at 16000 proceeds.
     */
    public void refreshSelectRoute() {
        if (this.routeManager != null) {
            TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "refreshSelectRoute", "刷新路线");
            if (System.currentTimeMillis() - this.lastRefreshTime < 6000) {
                TrackLogger.warn("PassengerSelectRouteManager", "PassengerSelectRouteManager", "refreshSelectRoute", "刷新路线过于频繁");
                if (this.selectCallback != null) {
                    reportErrorCode(3011);
                }
                return;
            }
            switch (this.orderState) {
                case 0:
                case 1:
                case 2:
                    TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "refreshSelectRoute", "乘客， 行前刷新路线");
                    // The orderState object is attached to the message, but the 1006 handler
                    // ignores it.
                    sendDelayedMessage(1006, 0, Integer.valueOf(this.orderState));
                    return;
                case 3:
                    TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "refreshSelectRoute", "乘客， 行中刷新路线");
                    // The in-trip refresh is requested, but its result is not awaited. The lines
                    // below immediately replay the cached segments to the callback and overlay.
                    this.routeManager.requestRouteRefresh();
                    if (this.routeResult != null && this.routeResult.getRouteSegments() != null) {
                        List<NaviPathInfo> naviPathInfos = NaviDataUtil.toNaviPathInfos(this.routeResult.getRouteSegments());
                        try {
                            if (this.selectCallback != null) {
                                this.selectCallback.onSelectRoute(naviPathInfos);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        if (this.routeOverlay != null) {
                            this.routeOverlay.setStartMarkerVisible(false);
                            this.routeOverlay.setEndPoint(this.endPoint);
                            this.routeOverlay.updateData(this.routeResult, true, false, false);
                            // The timestamp advances only when an overlay exists, so without an
                            // overlay the next refresh is not throttled.
                            this.lastRefreshTime = System.currentTimeMillis();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    TrackLogger.warn("PassengerSelectRouteManager", "PassengerSelectRouteManager", "refreshSelectRoute", "刷新路线时订单状态不对， orderState：" + this.orderState);
                    return;
            }
        }
    }

    /**
     * Looks up the detail text for the code and delivers both through reportError.
     */
    private void reportErrorCode(int errorCode) {
        reportError(errorCode, SCTXConfig.getErrorDetail(errorCode));
    }

    /**
     * Exceptions thrown by the callback are caught so they cannot break the caller or the worker
     * thread.
     */
    private void reportError(int errorCode, String errorDetail) {
        try {
            if (this.selectCallback != null) {
                this.selectCallback.onError(errorCode, errorDetail);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setPassengerSelectRouteCallback(PassengerRouteSelectCallback passengerRouteSelectCallback) {
        this.selectCallback = passengerRouteSelectCallback;
    }

    /**
     * Acts only while selecting and only for a non-empty id. In state 3 it reports 3007 when the
     * id is already selected or when there is no alternative. In other states a repeated id is
     * ignored silently.
     */
    public void selectRoute(String routeId) {
        if (this.selectState == 1 && !TextUtils.isEmpty(routeId)) {
            if (this.orderState == 3) {
                // The route is already selected, or there is nothing else to choose from
                boolean rejectSelection = TextUtils.equals(this.selectedRouteId, routeId);
                // A null routeResult skips this check, and a null segment list counts as "no
                // alternative" just as a single segment does.
                if (this.routeResult != null && (this.routeResult.getRouteSegments() == null || this.routeResult.getRouteSegments().size() == 1)) {
                    rejectSelection = true;
                }
                if (rejectSelection) {
                    reportErrorCode(3007);
                    return;
                }
            } else if (TextUtils.equals(this.selectedRouteId, routeId)) {
                return;
            }
            if (this.routeManager != null) {
                switch (this.orderState) {
                    // Pre-trip states record the choice at once and upload it via code 1007.
                    case 1:
                    case 2:
                        this.selectedRouteId = routeId;
                        sendDelayedMessage(1007, 0, routeId);
                        return;
                    case 3:
                        // In state 3, selectedRouteId is not updated here. It changes only when
                        // updateRouteInfos later receives changed routes.
                        sendDelayedMessage(1005, 0, routeId);
                        return;
                    default:
                        TrackLogger.warn("PassengerSelectRouteManager", "PassengerSelectRouteManager", "selectRoute", "选择路线时，订单状态不对！mOrderState" + this.orderState);
                        return;
                }
            }
        }
    }

    /**
     * Only changes the highlight texture on the overlay. No callback or upload follows.
     */
    public void setRouteFocus(String routeId) {
        if (this.selectState == 1) {
            TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "setRouteFocus", "选中路线：" + routeId);
            this.focusedRouteId = routeId;
            if (this.routeOverlay != null) {
                this.routeOverlay.setRouteTexture(routeId);
            }
        }
    }

    /**
     * Setting selectState to -1 lets start run again later. The overlay is destroyed, but
     * selectOverlayOptions and selectedRouteId are kept.
     */
    public void stopPassengerSelectRoute() {
        if (this.selectState == 1) {
            TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "setRouteFocus", "停止选路");
            if (this.selectStateListener != null) {
                this.selectStateListener.onSelectStateChanged(false);
            }
            this.selectState = -1;
            this.focusedRouteId = "select_route_only_one_000001";
            removeFromMap();
        }
    }

    /**
     * Stores the margins for the next clone and also applies them to the current clone and to the
     * overlay, if present.
     */
    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        this.leftMargin = left;
        this.rightMargin = right;
        this.topMargin = top;
        this.bottomMargin = bottom;
        if (this.selectOverlayOptions != null) {
            this.selectOverlayOptions.margin(left, right, top, bottom);
        }
        if (this.routeOverlay != null) {
            this.routeOverlay.setMargin(left, right, top, bottom);
        }
    }

    /**
     * After this call, the next startPassengerSelectRoute creates a fresh overlay.
     */
    public void removeFromMap() {
        if (this.routeOverlay != null) {
            this.routeOverlay.destroy();
            this.routeOverlay = null;
        }
    }

    /**
     * Only resumes car movement on the overlay. It does nothing when no overlay exists.
     */
    public void zoomToSpan() {
        if (this.routeOverlay != null) {
            this.routeOverlay.resumeCarMove();
        }
    }

    /**
     * Mirrors the state into routeResult. Entering state 3 resets both ids to the sentinel, so the
     * first in-trip selectRoute is not rejected as a duplicate.
     */
    void setOrderState(int state) {
        TrackLogger.info("PassengerSelectRouteManager", "PassengerSelectRouteManager", "setOrderState", "更新订单状态：" + state);
        this.orderState = state;
        if (this.routeResult != null) {
            this.routeResult.setRouteStatus(this.orderState);
        }
        if (this.orderState == 3) {
            this.selectedRouteId = "select_route_only_one_000001";
            this.focusedRouteId = "select_route_only_one_000001";
        }
    }

    public void setEndPoint(LatLng latLng) {
        this.endPoint = latLng;
        if (this.routeOverlay != null) {
            this.routeOverlay.setEndPoint(latLng);
        }
    }

    public void setStartPoint(LatLng latLng) {
        this.startPoint = latLng;
        if (this.routeOverlay != null) {
            this.routeOverlay.setStartPoint(latLng);
        }
    }

    /**
     * A null orderProperty leaves everything unchanged, including the start and end points passed
     * alongside it.
     */
    void applyOrderProperty(OrderProperty orderProperty, LatLng start, LatLng end) {
        if (orderProperty != null) {
            this.orderId = orderProperty.getOrderId();
            this.startPoint = start;
            this.endPoint = end;
            if (this.routeOverlay != null) {
                this.routeOverlay.setStartPoint(this.startPoint);
                this.routeOverlay.setEndPoint(this.endPoint);
            }
        }
    }

    /**
     * Forwards the driver's result as an error: d() supplies the code and e() the detail,
     * bypassing SCTXConfig.
     */
    void processDriverSelectResult(vv driverSelectResult) {
        if (driverSelectResult != null) {
            TrackLogger.debug("PassengerSelectRouteManager", "PassengerSelectRouteManager", "processDriverSelectResult", "司机端选路结果回传：" + driverSelectResult.d() + " " + driverSelectResult.e());
            reportError(driverSelectResult.d(), driverSelectResult.e());
        }
    }

    void processPassengerSelectResult(int code, String message) {
        TrackLogger.debug("PassengerSelectRouteManager", "PassengerSelectRouteManager", "processDriverSelectResult", "乘客端选路推送给司机端结果回传：" + code + " " + message);
        // Maps 0 or 10000 to 3003 and any other value to 3004. For example, 10000 gives 3003 and
        // 500 gives 3004.
        reportErrorCode(0 == code || 10000 == code ? 3003 : 3004);
    }

    /**
     * Ignored when the result or its route list is null. Otherwise it replaces the segments, sets
     * status 1 and clears the driver position, so updateRouteInfos skips pruning until
     * setDriverLocation supplies a new position.
     */
    void onSelectRouteResult(RoutePathResult routePathResult, int code, String message) {
        if (routePathResult != null && routePathResult.routes != null) {
            if (this.routeResult != null) {
                this.routeResult.setRouteStatus(1);
                this.routeResult.setRouteSegments(routePathResult.routes);
                this.routeResult.setCurrentPosition((LatLng) null);
            }
            if (this.routeOverlay != null) {
                this.routeOverlay.setStartMarkerVisible(true);
                this.routeOverlay.updateData(this.routeResult, true, false, false, true);
            }
            List<NaviPathInfo> naviPathInfos = NaviDataUtil.toNaviPathInfos(routePathResult.routes);
            if (this.selectCallback != null) {
                try {
                    this.selectCallback.onSelectRoute(naviPathInfos);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            // The throttle restarts only when at least one route was delivered.
            if (naviPathInfos != null && naviPathInfos.size() > 0) {
                this.lastRefreshTime = System.currentTimeMillis();
            }
            // Routes are still shown and reported above. A code other than 0 or 10000 only adds a
            // 3002 error on top.
            if (code != 0 && 10000 != code && this.selectCallback != null) {
                reportErrorCode(3002);
            }
        }
    }

    /**
     * Only stores the position and bearing. The overlay sees them on its next updateData call. A
     * null position is ignored.
     */
    void setDriverLocation(LatLng latLng, float heading) {
        if (latLng != null && this.routeResult != null) {
            this.routeResult.setCurrentPosition(latLng);
            this.routeResult.setBearing(heading);
        }
    }

    /**
     * Applies only in state 3. It merges incoming route info into routeResult, drops routes the
     * vehicle has left, updates the overlay, and reports to the callback only while selecting and
     * only when routes changed.
     */
    void updateRouteInfos(LocationPoint2 routeInfo, boolean routesChanged) {
        if (this.orderState == 3 && routeInfo != null) {
            List<RouteData> routes = routeInfo.getRouteSegments();
            // Without alternative routes, the current path becomes the single selectable route
            if (routeInfo.getRoutePoints() != null && routeInfo.getRoutePoints().size() != 0 && (routes == null || routes.size() == 0)) {
                routes = new ArrayList<>();
                RouteData routeData = new RouteData();
                routeData.setRouteId("select_route_only_one_000001");
                routeData.setPrimary(true);
                routeData.setPoints(routeInfo.getRoutePoints());
                routeData.setTrafficSegments(routeInfo.getTrafficSegments());
                routeData.setDistance(routeInfo.getRemainDistance());
                routeData.setEstimatedTime(routeInfo.getRemainTime());
                routeData.setTollCost(routeInfo.getTollCost());
                routeData.setTrafficLightCount(routeInfo.getTrafficLightCount());
                String label = routeInfo.getLabel();
                if (TextUtils.isEmpty(label)) {
                    label = "当前路线";
                }
                routeData.setLabel(label);
                routes.add(routeData);
            }
            // Without routesChanged, the old segments stay in place and are only pruned below.
            if (this.routeResult != null && routesChanged) {
                this.routeResult.setRoutePoints(routeInfo.getRoutePoints());
                if (routes != null && routes.size() > 0) {
                    this.routeResult.setRouteSegments(routes);
                }
            }
            if (this.routeOverlay != null) {
                // Re-applies the user's highlight unless it is still the sentinel.
                if (!"select_route_only_one_000001".equals(this.focusedRouteId)) {
                    this.routeOverlay.setRouteTexture(this.focusedRouteId);
                }
                this.routeOverlay.setStartMarkerVisible(false);
            }
            // Pruning needs a known driver position. That position comes from setDriverLocation
            // and is cleared by onSelectRouteResult.
            if (this.routeResult != null && this.routeResult.getCurrentPosition() != null && this.routeResult.getRouteSegments() != null) {
                List<RouteData> remainingRoutes = null;
                int size = this.routeResult.getRouteSegments().size();
                boolean primaryRemoved = false;
                boolean routeRemoved = false;
                // Drop the routes the vehicle is no longer on
                for (int i = 0; i < size; i++) {
                    RouteData routeData2 = (RouteData) this.routeResult.getRouteSegments().get(i);
                    if (routeData2 != null) {
                        // A route is kept when findClosestPoint finds a match against the current
                        // position.
                        if (NaviDataUtil.findClosestPoint(routeData2.getPoints(), this.routeResult, routesChanged, false) != null) {
                            if (remainingRoutes == null) {
                                remainingRoutes = new ArrayList<>();
                            }
                            remainingRoutes.add(routeData2);
                        } else {
                            if (routeData2.isPrimary()) {
                                primaryRemoved = true;
                            }
                            routeRemoved = true;
                            TrackLogger.debug("PassengerSelectRouteManager", "PassengerSelectRouteManager", "methodName", "删除路线，因为车辆不在改路线上 routeId " + routeData2.getRouteId());
                        }
                    }
                }
                // Example: with routes A (primary), B and C, if the car leaves A, then B and C
                // remain, B becomes primary and routesChanged turns true. If every route fails the
                // test, remainingRoutes stays null and the segments are left untouched.
                if (routeRemoved && remainingRoutes != null && remainingRoutes.size() != 0) {
                    routesChanged = true;
                    if (primaryRemoved) {
                        remainingRoutes.get(0).setPrimary(true);
                    }
                    this.routeResult.setRouteSegments(remainingRoutes);
                }
            }
            // This uses the incoming or synthetic list, not the pruned one, so the first incoming
            // route becomes selectedRouteId even if it was just removed.
            if (routesChanged && routes != null && routes.size() > 0) {
                RouteData routeData3 = routes.get(0);
                if (routeData3 != null) {
                    this.selectedRouteId = routeData3.getRouteId();
                    TrackLogger.debug("PassengerSelectRouteManager", "PassengerSelectRouteManager", "updateSelectRoute", "路线更新：routeId：" + this.selectedRouteId);
                }
            }
            if (this.routeOverlay != null) {
                this.routeOverlay.updateData(this.routeResult, routesChanged, false, false);
            }
            // Updated even without an overlay, so the 6000 ms throttle also counts from the last
            // in-trip update.
            this.lastRefreshTime = System.currentTimeMillis();
            if (this.selectState == 1) {
                if (this.selectCallback != null && this.routeResult != null && routesChanged) {
                    this.selectCallback.onSelectRoute(NaviDataUtil.toNaviPathInfos(this.routeResult.getRouteSegments()));
                }
            } else {
                TrackLogger.debug("PassengerSelectRouteManager", "PassengerSelectRouteManager", "updateSelectRoute", "PassengerSelectRouteManager setRouteInfos do not callback to user  when selectState is disable");
            }
        }
    }

    /**
     * Stops selection first, which notifies the listener and destroys the overlay. It then drops
     * references and recycles the options clone. After release, handler remains non-null, but any
     * posted work is not run because the looper has quit and requestManager is null.
     */
    void release() {
        stopPassengerSelectRoute();
        this.aMap = null;
        this.selectCallback = null;
        this.focusListener = null;
        try {
            this.context = null;
            this.overlayOptions = null;
            this.requestManager = null;
            this.routeResult = null;
            this.focusListener = null;
            if (this.selectOverlayOptions != null) {
                this.selectOverlayOptions.recycle();
                this.selectOverlayOptions = null;
            }
            if (this.handlerThread != null) {
                try {
                    // Quitting the looper discards any messages still queued, so pending uploads
                    // or requests are not sent.
                    this.handlerThread.getLooper().quit();
                    this.handlerThread = null;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable throwable2) {
            throwable2.printStackTrace();
        }
    }
}
