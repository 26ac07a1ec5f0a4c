/*
 * Shows a passenger's view of one ride order on an AMap map. It keeps a LocationPoint2 route
 * model, fills it from polled or pushed data that RouteTrackManager delivers, and draws it through
 * RouteOverlay. One background HandlerThread runs the work in order: message 1001 polls the route
 * track and schedules itself again every refreshInterval, 1003 submits changes to the start, end
 * or waypoints, 1005 asks for a route from the device's location to the pickup point, and 1006
 * uploads the device's location. Results come back through RouteResultListener.onRouteResult,
 * which sends polled data to processRouteResult and route-planning results to the drive and walk
 * handlers. After enough consecutive failures or empty routes, the code switches to
 * RouteTrackManager's route calculator and to positions from DriverPositionCallback.
 */
package com.amap.sctx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.col.route.ErrorLogger;
import com.amap.api.col.route.ub;
import com.amap.api.col.route.uc;
import com.amap.api.col.route.RouteData;
import com.amap.api.col.route.LocationPoint2;
import com.amap.api.col.route.TrafficSegment;
import com.amap.api.col.route.WayPoint;
import com.amap.api.col.route.WayPointGroup;
import com.amap.api.col.route.LocationHelper;
import com.amap.api.col.route.LocationListener;
import com.amap.api.col.route.TrackLogger;
import com.amap.api.col.route.RouteOverlay;
import com.amap.api.col.route.RouteSelectListener;
import com.amap.api.col.route.RouteTrackManager;
import com.amap.api.col.route.vp;
import com.amap.api.col.route.vv;
import com.amap.api.col.route.RoutePathResult;
import com.amap.api.col.route.RouteTrackQueryRequest;
import com.amap.api.col.route.NaviUploadData;
import com.amap.api.col.route.xg;
import com.amap.api.col.route.xi;
import com.amap.api.col.route.NaviDataUtil;
import com.amap.api.col.route.PrefsUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.amap.sctx.ui.SCTXInfoWindow;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;

public class PassengerRouteManager {
    /**
     * Shared instance handed out by getInstance. The public constructor can still build more
     * instances, and destroy sets this back to null, so the next getInstance call builds a fresh
     * one.
     */
    private static PassengerRouteManager instance;// 单例

    private Context context;
    private AMap map;
    private RouteOverlay overlayManager; // 方案绘制
    private LocationHelper locationClient; // 乘客自身定位
    private RouteTrackManager routeRequester; // 获取订单路线方案
    private RouteOverlayOptions overlayOptions; // 路线图层参数设置
    /**
     * Route model that the overlay draws: points, traffic segments, current position, bearing,
     * status, remaining distance and time, and service start time. destroy sets it to null, and
     * processRouteResult makes a new one if it finds it null.
     */
    private LocationPoint2 routeData;
    private PassengerRouteCallback routeCallback;
    private DriverPositionCallback driverPositionCallback; // 调度数据降级策略
    private UserInfo userInfo;

    /**
     * Holds the pickup point, end point and waypoints the passenger asked for. setStartPosition,
     * setEndPosition and submitRouteChange write to it, and submitRouteChange compares what it
     * returns with the current fields to decide what to send.
     */
    private ub routeEndpoints; // 待提交的上车点、终点和途经点
    private SCTXInfoWindow infoWindow;
    /**
     * Location fixes whose accuracy value is larger than this are never queued for upload.
     */
    private int maxAccuracy = 200; // 允许的位置最大精度
    private String orderId = "";
    private LatLng startPoint; // 上车点
    private LatLng endPoint; // 下车点
    private LatLng userStartPoint; // 用户起点
    /**
     * Written from this device's own location fixes in locationListener. It is the origin of the
     * walk route request and of both walk polylines.
     */
    private LatLng driverPosition;
    /**
     * The last fix queued for upload. Its getTime() value enforces the minimum spacing between
     * uploads.
     */
    private Inner_3dMap_location lastUploadedLocation;
    private RouteResultListener resultListener = null;

    private HandlerThread refreshThread;
    private Handler refreshHandler;
    /**
     * Number of consecutive failures or empty routes before checkNeedOpenDownmode acts. Zero turns
     * that step off.
     */
    private int downmodeTryLimit = 10;
    /**
     * refreshRoute reads this on the refresh thread, while public setters and result handling
     * write it.
     */
    private volatile int refreshInterval = DOWNMODE_REFRESH_INTERVAL; // 主动请求刷新时间
    /**
     * Set when a state change or a submitted change drops polling to MIN_REFRESH_INTERVAL. The
     * next result that carries an accepted route restores the configured interval and clears this
     * flag.
     */
    private boolean refreshOnStateChange = false;
    /**
     * Counts results with no route while in states 1 or 3. Reset only when resetRouteDrawState
     * removes a calculated route.
     */
    private int emptyRouteCount = 0;
    /**
     * Consecutive results that isResultAvailable rejected with error 2001.
     */
    private int failureCount = 0;
    private int orderState = 0;
    private int orderType = 0; // 订单类型:0普通订单，1拼车订单
    /**
     * Reused list holding the origin followed by the walk path or the straight-line end.
     */
    private List<LatLng> walkRoutePoints;
    private boolean walkRouteEnabled = false;

    // 多人同行
    private List<WayPoint> otherPassengerPoints = new ArrayList<WayPoint>(); // 拼车其他乘客信息
    /**
     * Waypoints last given to setWayPoints. null asks submitRouteChange to clear the pending
     * waypoints.
     */
    private List<LatLng> wayPoints = new ArrayList<LatLng>();

    /**
     * Raw upload time of the last driver sample. lastDriverTimeMillis holds its parsed value in
     * milliseconds.
     */
    private String lastDriverTime;
    private long lastDriverTimeMillis;
    /**
     * Numeric time string used as the floor in requests when nothing newer is known. The fields
     * below are compared after Long or Double parsing, so they must stay digit-only.
     */
    private final String defaultTime = "19700101000000";
    /**
     * Moves forward from each accepted route's yawTime.
     */
    private String lastRouteTime = defaultTime;
    /**
     * Moves forward from each traffic result's tsTime and is sent back as the traffic time on the
     * next poll.
     */
    private String lastTrafficTime = defaultTime;
    /**
     * Moves forward from each naviPathUpdateTime. requestRouteTrack sends it instead of
     * lastRouteTime when it is larger.
     */
    private String lastStatusTime = defaultTime;
    /**
     * Gap in milliseconds between the last two driver timestamps, passed to the overlay when it
     * animates.
     */
    private int driverTimeDelta = 10000;

    private PassengerSelectRouteManager selectRouteManager;

    /**
     * Times at which the passenger submitted a waypoint, end or start change. -1 means no change
     * is pending. checkWayPointsUpdate clears them when the server's group shows the change or
     * when ROUTE_TIMEOUT has passed.
     */
    private long wayPointChangeStart = -1, endPointChangeStart = -1, startPointChangeStart = -1;

    /**
     * Set true when handleRouteUpdate accepts a route and false on push event "0_2".
     * onDataReceived checks it to decide whether a pushed driver position may put off the next
     * poll.
     */
    private boolean routeUpdatedByPush = false; // 路线有更新
    private boolean pushDisconnected = false; // 推送服务断开连接
    /**
     * Start time set by the caller. Zero makes getServiceStartTimeMillis fall back to the stored
     * value or to routeData.
     */
    private long serviceStartTime;

    /**
     * Result of the last isSameMap check. onSelectStateChanged only hides or shows overlays when
     * it is true.
     */
    private boolean selectMapMatched = false;

    /**
     * All four intervals are in milliseconds and are compared against System.currentTimeMillis()
     * or location times.
     */
    private static int MIN_REFRESH_INTERVAL = 3000;// 最小调度间隔
    private static int DOWNMODE_REFRESH_INTERVAL = 10000; // 默认刷新间隔
    private static int FAILED_REFRESH_INTERVAL = 60000; // 主动刷新失败间隔
    private static int ROUTE_TIMEOUT = 120000; // 变更超时

    private AMap.ImageInfoWindowAdapter infoWindowAdapter = null;

    private LocationListener locationListener = new LocationListener() {
        // Starts at 0, so the first fix that qualifies requests a walk route at once.
        public long lastWalkRequestTime;

        @Override
        public void onLocationChanged(Inner_3dMap_location location) {
            // Every fix moves the overlay's via point, even when no order is active.
            driverPosition = new LatLng(location.getLatitude(), location.getLongitude());
            if (overlayManager != null) {
                overlayManager.setViaPoint(driverPosition);
            }
            boolean uploadEnable = false;
            if (overlayOptions != null) {
                uploadEnable = overlayOptions.isUserLocationUploadEnable();
            }
            // Uploads only if upload is turned on in the options, the order state is 1 or 2, and
            // the fix is no less precise than maxAccuracy.
            if (uploadEnable && (orderState == 1 || orderState == 2 )
                    && (location.getAccuracy() <= maxAccuracy)) {
                // With fixes at times 0, 2000 and 3500 ms, the first and third are queued. 2000 is
                // less than 3000 ms after 0, and 3500 is at least 3000 ms after 0.
                if (null == lastUploadedLocation // 还未上传过
                        || location.getTime() - lastUploadedLocation.getTime() >= MIN_REFRESH_INTERVAL) { // 取间隔为3s，取定位结果的时间
                    // sendRefreshMessage removes any 1006 still waiting, so only the newest fix is
                    // uploaded if the thread falls behind.
                    sendRefreshMessage(1006, 0, location);
                    lastUploadedLocation = location;
                }
            }
            // Walk route requests go out at most once every 60 s, only in states 1 or 2, with walk
            // drawing on and a pickup point known.
            if (orderState != 0 && walkRouteEnabled && startPoint != null && orderState <= 2) {
                if (startPoint != null && System.currentTimeMillis() - lastWalkRequestTime > 60000) {
                    postRefreshMessage(1005, 100L);
                    lastWalkRequestTime = System.currentTimeMillis();
                }
            }
        }
    };

    public PassengerSelectRouteManager getPassengerSelectRouteManager() {
        return selectRouteManager;
    }

    /**
     * Every message runs on this one thread, so refreshRoute, uploadUserLocation,
     * requestDriverRoute and submitRouteChange never overlap one another. If creation throws,
     * refreshHandler stays null and every later post is silently skipped.
     */
    private void initRefreshThread() {
        try {
            refreshThread = new HandlerThread("PassengerRefreshThread");// 异步线程来进行刷新
            refreshThread.start();
            refreshHandler = new Handler(refreshThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1001:
                            refreshRoute();
                            break;

                        case 1006:
                            Inner_3dMap_location location = (Inner_3dMap_location) msg.obj;
                            uploadUserLocation(orderId, location);
                            break;

                        case 1005:
                            requestDriverRoute();
                            break;

                        case 1003:
                            submitRouteChange();
                            break;
                    }
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments matter only on first creation. Later calls return the existing instance
     * unchanged, whatever map or options they pass.
     */
    public static PassengerRouteManager getInstance(Context context, AMap map, RouteOverlayOptions overlayOptions) {
        if (instance == null) {
            instance = new PassengerRouteManager(context, map, overlayOptions);
        }
        return instance;
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param map 地图
     */
    public PassengerRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "<init>", "构造PassengerRouteManager");
        // Keeps the application context, so a passed Activity is not held by this long-lived
        // object. A null context leaves the field null.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.map = map;
        // Options default before any helper is built, so RouteTrackManager, the overlay and the
        // select manager all get a non-null options object.
        if (options == null) {
            overlayOptions = new RouteOverlayOptions(); // 如果不设置RouteOverlayOptions,就使用默认的
        } else {
            overlayOptions = options;
        }
        // The handler must exist before the first message is posted from setOrderProperty or
        // setMap.
        initRefreshThread();// 初始化刷新线程
        resultListener = new RouteResultListener();// 初始化出行服务请求
        routeRequester = new RouteTrackManager(this.context);
        // The calculator gets the original context argument and this manager. Its results arrive
        // through resultListener, registered on the next line.
        routeRequester.initRouteCalculator(context, this);
        routeRequester.setCallback(resultListener);
        if (routeData == null) {
            routeData = new LocationPoint2();
        }

        routeEndpoints = new ub(); // 初始化routeEndPoint
        // The select manager shares routeRequester and options with this class, and reports
        // select-state changes through this listener.
        PassengerSelectListener listener = new PassengerSelectListener();
        selectRouteManager = new PassengerSelectRouteManager(this, this.context, routeRequester, overlayOptions,
                listener);
    }

    /**
     * 乘客端设置订单信息 <br />
     * <strong>非拼车订单，需要设置上车点</strong>
     *
     * @param property 订单信息
     * @throws AMapException
     */
    public void setOrderProperty(OrderProperty property) throws AMapException {
        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "setOrderProperty3", "设置订单信息");
        setOrderProperty(property, null, null);
    }

    /**
     * Ordinary orders need a start point; shared rides take start and end from UserInfo and need
     * user id and start. Validation failures reach the caller as AMapException.
     */
    public void setOrderProperty(OrderProperty property, LatLng startPoint, LatLng endPoint) throws AMapException {
        if (property == null) {
            return;
        }

        // The field changes before the check, so a call that fails on an empty id still replaces
        // the stored id.
        String orderId = property.getOrderId();
        this.orderId = orderId;
        if (NaviDataUtil.isNullOrEmpty(orderId)) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setOrderProperty", "订单ID为空");
            throw new AMapException("订单ID设置有误");
        }

        int orderType = property.getOrderType();
        this.orderType = orderType;
        try {
            TrackLogger.info("sctx_passenger", "PassengerRouteManager", "setOrderProperty", "设置订单信息， 订单ID: " + property.getOrderId());
            if (selectRouteManager != null) {
                // The select manager receives the order and the raw start and end before the
                // checks below, so it is already updated even when this call then throws.
                selectRouteManager.applyOrderProperty(property, startPoint, endPoint);
            }
            if (routeData != null) {
                routeData.setOrderType(orderType);
            }
            // Shared orders must carry a UserInfo with a user id and start point. The message only
            // picks which missing part is logged, and the caller gets the generic exception.
            if (orderType == 1) { // 如果是拼单，一定要设置user info
                UserInfo userInfo = property.getUserInfo();
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || userInfo.getStartPoint() == null) {
                    String message = "";
                    if (userInfo == null) {
                        message = "用户信息为空！";
                    } else if (TextUtils.isEmpty(userInfo.getUserId())) {
                        message = "用户ID为空！";
                    } else if (userInfo.getStartPoint() == null) {
                        message = "用户起点为空！";
                    }

                    TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setOrderProperty", "用户信息不正确, " + message);
                    throw new AMapException("请检查是否正确设置用户信息");
                }

                this.userInfo = userInfo;
                // These assignments change the parameters, which shadow the fields of the same
                // name. Caller-given points are replaced by the UserInfo points, and they reach
                // the fields only through initOrderProperty below.
                startPoint = userInfo.getStartPoint();
                endPoint = userInfo.getEndPoint();
            } else {
                if (startPoint == null) {
                    TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setOrderProperty", "上车点为空");
                    throw new AMapException("上车点为空");
                }
            }

            // Location listening only builds a client once, so calling setOrderProperty again does
            // not start a second one.
            startLocationListening();// 启动自身定位，来绘制步行路线
            initOrderProperty(property, null, startPoint, endPoint); // 初始化订单，
        } catch (AMapException e) {
            throw e;
        } catch (Throwable e) {
            TrackLogger.error("sctx_passenger", "PassengerRouteManager", "setOrderProperty", "", e);
        }
    }


    /**
     * 乘客端设置订单信息（不推荐的方法）
     *
     * @param orderId 订单ID
     */
    public void setOrderProperty(String orderId, LatLng origin, LatLng start, LatLng destination) throws AMapException {
        TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setOrderProperty2", "设置订单信息, 不推荐的方法。");
        // This path only calls initOrderProperty. It skips the select manager, the start and
        // shared-order checks, location listening, and the orderType field.
        initOrderProperty(new OrderProperty(0, orderId), origin, start, destination);
    }


    /**
     * The fields are written before the id is checked, so an empty id still overwrites the stored
     * points before the exception.
     */
    private void initOrderProperty(OrderProperty property, LatLng origin, LatLng start, LatLng destination) throws AMapException {
        this.orderId = property.getOrderId();
        userStartPoint = origin;
        startPoint = start;
        endPoint = destination;
        if (TextUtils.isEmpty(orderId)) {
            TrackLogger.warn("sctx_passenger","PassengerRouteManager", "initOrderProperty", "初始化订单信息出错， 订单ID为空！！！");
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }

        try {
            if (null != routeRequester) {
                routeRequester.setOrderProperty(property);
                // Push events from here reach RouteResultListener.onPushConnected,
                // onPushDisconnected and onDataReceived.
                routeRequester.connectPush(orderId, 0);
            }
            TrackLogger.info("sctx_passenger", "PassengerRouteManager", "initOrderProperty", "初始化订单信息， orderId: " + orderId);
            // Builds or moves the overlay only when a map is set. Without a map, setMap builds it
            // later.
            initOverlay(); // 初始化覆盖图层
        } catch (Throwable e) {
            TrackLogger.error("sctx_passenger", "PassengerRouteManager", "initOrderProperty", "初始化订单信息异常", e);
            e.printStackTrace();
        }
    }

    /**
     * 设置订单状态
     *
     * @param state 订单状态
     */
    public void setOrderState(int state) {
        // The select manager hears about the new state before the handlers run. Values outside 1
        // to 5 are only stored, and then nothing is polled.
        this.orderState = state;
        if (selectRouteManager != null) {
            selectRouteManager.setOrderState(orderState);
        }
        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "setOrderState", "修改订单状态: " + state);
        try {
            switch (this.orderState) {
                case 1:
                    handleDriverAssigned();
                    break;
                case 2:
                    handleDriverArriving();
                    break;
                case 3:
                    handleOnBoard();
                    break;
                case 4:
                    handleOrderCompleted();
                    break;
                case 5:
                    requestRouteRefresh();
                    break;
            }

        } catch (Throwable ex) {
            TrackLogger.error("sctx_passenger", "PassengerRouteManager", "setOrderState", "", ex);
        }
    }

    /**
     * Ends live tracking: location stops, push disconnects, traffic colouring is cleared, auto
     * zoom is turned off, and one last zoom shows the whole route.
     */
    private void handleOrderCompleted() {
        stopLocationListening();
        if (routeRequester != null) {
            routeRequester.disconnectPush();
        }
        routeData.setRouteStatus(orderState);

        if (overlayManager != null) {
            overlayManager.setRouteStatus(orderState);
            overlayManager.clearTraffic();
            overlayManager.setAutoZoomToSpan(false);
            overlayManager.zoomToRouteSpan();
        }
    }

    private void handleOnBoard() {
        if (refreshHandler != null) {
            // Drops any queued 1005 request, so no route to the pickup point is requested after
            // this state.
            refreshHandler.removeMessages(1005);
        }

        if (overlayManager != null) {
            overlayManager.registerMapTouchListener();
        }

        // Clears the failure count and stops the route calculator before the immediate poll, so
        // the first result is not judged by the old failure count.
        resetRouteRequest();
        requestRouteRefresh();
        // This must run before setRouteStatus below: updateServiceStartTime stores a start time
        // only while routeData's status still differs from the new state.
        updateServiceStartTime(this.orderState);
        refreshOnStateChange = true;
        // Polls every 3 s until the first accepted route, after which processRouteResult restores
        // the configured interval.
        refreshInterval = MIN_REFRESH_INTERVAL;
        routeData.setRouteStatus(orderState);
    }

    private void handleDriverArriving() {
        if (null != overlayManager) {
            // The route line is removed and the model's route cleared before polling, so nothing
            // stale is drawn while the next result is awaited.
            overlayManager.removeRoutePolyline();
        }
        if (routeData != null) {
            routeData.clearRoute();
        }
        requestRouteRefresh();
    }

    /**
     * Same fast-poll setup as handleOnBoard, but without recording a service start time.
     */
    private void handleDriverAssigned() {
        routeData.setRouteStatus(orderState);
        resetRouteRequest();
        requestRouteRefresh();
        refreshOnStateChange = true;
        refreshInterval = MIN_REFRESH_INTERVAL;
    }

    /**
     * 设置AMap
     *
     * @param map
     */
    public void setMap(AMap map) {
        // Nothing happens when the same map is passed again. Otherwise the old overlay is
        // destroyed and a new one is built on the new map and drawn from the existing routeData.
        if (this.map != map) {
            if (overlayManager != null) {
                overlayManager.destroy();
                overlayManager = null;
            }

            this.map = map;
            if (this.map != null) {
                if (overlayOptions != null && overlayOptions.getInfoWindowAdapter() != null) {
                    this.map.setInfoWindowAdapter(overlayOptions.getInfoWindowAdapter());
                }

                LatLng startMarker = startPoint;
                LatLng endMarker = endPoint;
                overlayManager = new RouteOverlay(context, this.map, overlayOptions, startMarker, endMarker,
                        resultListener, true);
                // In state 2 the route points are emptied before the redraw, so no route line
                // appears on the new map.
                if (orderState == 2) {
                    routeData.setRoutePoints(new ArrayList<LatLng>());
                }
                overlayManager.updateData(routeData, true, false, false);
                overlayManager.updateTraffic(otherPassengerPoints);

                BasePointOverlay carOverlay = overlayManager.getCarOverlay();
                if (carOverlay != null) {
                    carOverlay.showInfoWindow();
                }

                // Brings back the walk line on the new map by queuing a walk route request in
                // states up to 2.
                if (walkRouteEnabled && startPoint != null) {
                    if (orderState <= 2) {
                        postRefreshMessage(1005, 100L);
                    }
                }
            }
        }
    }

    /**
     * Shares this object's lock with submitRouteChange, requestRouteTrack and drawRoutes. Only
     * ordinary orders in state 3 are accepted, and the list is kept as given rather than copied.
     */
    public synchronized void setWayPoints(List<LatLng> wayPoints) {
        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "setWayPoints", "变更途经点");
        if (orderType == 1) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setWayPoints", "拼车单修改途径点无效");
            return;
        }

        if (orderState != 3) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setWayPoints", "未上车修改途径点无效");
            return;
        }

        this.wayPoints = wayPoints;
        // The change is sent 100 ms later on the refresh thread. Quick repeated calls collapse
        // into one submission, because each post replaces the pending 1003.
        postRefreshMessage(1003, 100L);
    }

    /**
     * @param latlng 终点
     */
    public void setEndPosition(LatLng latlng) {
        // Only ordinary orders in state 3 with a non-null point are accepted. The point goes to
        // routeEndpoints and is compared with endPoint when 1003 runs.
        if (orderType == 1) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setEndPosition", "拼车单不允许更改终点！！");
            return;
        }

        if (orderState != 3) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setEndPosition", "乘客未上车不允许更改终点！！");
            return;
        }

        if (latlng == null) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setEndPosition", "终点为空，无法进行更改！！");
            return;
        }

        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "setEndPosition", "设置终点：" + latlng.toString());
        if (routeEndpoints != null) {
            routeEndpoints.b(latlng);
            postRefreshMessage(1003, 100L);
        }
    }

    /**
     * 更改上车点
     *
     * @param latlng 更改的上车点
     */
    public void setStartPosition(LatLng latlng) {
        // Pickup changes are only accepted in state 1, for ordinary orders and a non-null point.
        if (orderType == 1) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setStartPosition", "拼车单无法变更上车点！！！");
            return;
        }

        if (orderState != 1) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setStartPosition", "当前状态为：" + orderState + ", 无法变更上车点！！");
            return;
        }

        if (latlng == null) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "setStartPosition", "上车点为空，无法变更上车点！！");
            return;
        }

        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "setStartPosition", "变更上车点：" + latlng.toString());
        if (routeEndpoints != null) {
            routeEndpoints.a(latlng);
            postRefreshMessage(1003, 100L);
        }
    }

    private void requestDriverRoute() {
        if (routeRequester != null) {
            // Route from this device's last fix to the pickup point. The result arrives later in
            // onRouteResult, and driverPosition is still null before the first fix.
            routeRequester.requestRouteBetween(driverPosition, startPoint, false);
        }
    }

    private void resetRouteRequest() {
        // Clearing failureCount here also resets the point at which checkNeedOpenDownmode acts for
        // 2001 errors.
        failureCount = 0;
        if (routeRequester != null) {
            routeRequester.stopRouteCalculator();
        }
    }

    private void startLocationListening() {
        // Does nothing if a client already exists, so setOrderProperty and setWalkRouteLineEnable
        // can both call it freely.
        if (null == locationClient) {
            locationClient = new LocationHelper(context);

            if (locationClient != null) {
                locationClient.setLocationListener(locationListener);
                locationClient.start();
            }
        }
    }

    private void stopLocationListening() {
        if (null != locationClient) {
            // The listener is removed before stopping, so no fix reaches this class while the
            // client shuts down.
            locationClient.setLocationListener(null);
            locationClient.stop();
            locationClient.destroy();
            locationClient = null;
        }
    }

    void requestRouteRefresh() {
        // A delay of 0 replaces any pending poll, so polling runs now and its cycle restarts from
        // here.
        postRefreshMessage(1001, 0L);
    }

    /**
     * 设置路线状态变化的callback
     *
     * @param callback 路线状态回调类
     */
    public void setPassengerOverlayRouteCallback(PassengerRouteCallback callback) {
        routeCallback = callback;
    }

    private void initOverlay() {
        try {
            if (null != map) {
                if (overlayManager == null) {
                    overlayManager = new RouteOverlay(context, map, overlayOptions, startPoint, endPoint, resultListener,
                            false);
                } else {
                    overlayManager.setStartPoint(startPoint);
                    overlayManager.setEndPoint(endPoint);
                }

                // An adapter in the options wins. Otherwise one DriverInfoWindowAdapter is built
                // once and reused.
                if (null != overlayOptions && null != overlayOptions.getInfoWindowAdapter()) {
                    map.setInfoWindowAdapter(overlayOptions.getInfoWindowAdapter());
                } else {
                    if (infoWindowAdapter == null) {
                        infoWindowAdapter = new DriverInfoWindowAdapter();
                    }
                    map.setInfoWindowAdapter(infoWindowAdapter);
                }
            }

            // A positive interval in the options overrides the current refreshInterval. Zero or
            // less leaves it as it is.
            if (overlayOptions.getIntervalRefreshDriverPosition() > 0) {
                refreshInterval = overlayOptions.getIntervalRefreshDriverPosition();
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_passenger", "PassengerRouteManager", "init", "init出错！！", e);
            ErrorLogger.report(e, this.getClass().getSimpleName(), "init");
        }
    }

    /**
     * Sends one poll for the order's route track. The response arrives as type 20001 in
     * RouteResultListener.onRouteResult.
     */
    private synchronized void requestRouteTrack() {
        try {
            if (routeRequester != null && !TextUtils.isEmpty(orderId)) {
                // 请求参数的时间取订单状态刷新时间与路线刷新时间中的较大值。
                String routeTime = NaviDataUtil.isNullOrEmpty(lastRouteTime) ? defaultTime : lastRouteTime;
                // Sends the larger of the route and status times. With lastRouteTime "105" and
                // lastStatusTime "110", routeTime becomes "110". A non-numeric value throws and is
                // reported below.
                if (!NaviDataUtil.isNullOrEmpty(lastStatusTime) && Long.parseLong(lastStatusTime) > Long.parseLong(routeTime)) {
                    routeTime = lastStatusTime;
                }

                if (NaviDataUtil.isNullOrEmpty(lastTrafficTime)) {
                    lastTrafficTime = defaultTime;
                }

                RouteTrackQueryRequest request = new RouteTrackQueryRequest(orderId, orderType, routeTime, lastTrafficTime,
                        getServiceStartTimeMillis(), overlayOptions.isDrawPassedTrace(), orderState);
                // Shared orders add the user id so the server can answer for this passenger.
                if (userInfo != null) {
                    request.a(userInfo.getUserId());
                }
                routeRequester.queryRouteTrack(request);
            }
        } catch (Throwable t) {
            ErrorLogger.report(t, this.getClass().getSimpleName(), "getRouteTrack");
        }
    }

    /**
     * Returns true when the driver position should be redrawn. A position and order state equal to
     * the stored ones count as unchanged for TrackLogger to ROUTE_TIMEOUT (120 s); after that the fallback
     * callback is asked for a position.
     */
    private boolean updateDriverPosition(NaviUploadData data) {
        // An empty upload time leaves lastDriverTime, lastDriverTimeMillis and driverTimeDelta
        // unchanged.
        if (!NaviDataUtil.isNullOrEmpty(data.uploadTime)) {
            lastDriverTime = data.uploadTime;
            long driverTime = NaviDataUtil.parseTimestamp(lastDriverTime);
            // Time between the last two driver timestamps, passed to the overlay as the animation
            // interval. The first timestamp has no previous value, so the interval is kept.
            if (lastDriverTimeMillis > 0) {
                // With parsed times of 1000000 and then 1003000, driverTimeDelta becomes 3000.
                driverTimeDelta = (int) (driverTime - lastDriverTimeMillis);
            }
            lastDriverTimeMillis = driverTime;
        }

        LatLng position = routeData.getCurrentPosition();
        // Position and bearing both equal to the stored ones count as no movement.
        if (NaviDataUtil.isSameLatLng(routeData.getCurrentPosition(), data.position)
                && data.getDirection() == routeData.getBearing()) {
            // A value below 1000 means no driver time was ever parsed, so the staleness clock
            // starts now and this call returns false.
            if (lastDriverTimeMillis < 1000) {
                lastDriverTimeMillis = System.currentTimeMillis();
            }
            long timeNow = System.currentTimeMillis();
            long interval = timeNow - lastDriverTimeMillis;
            // With the last driver time 100000 ms ago, the result is false because 100000 ≤
            // 120000. At 130000 ms the fallback below is used.
            if (interval <= ROUTE_TIMEOUT) {
                return false;
            }
            // 120s司机位置不变
            StringBuilder sb = new StringBuilder();
            sb.append("司机位置不变超过").append(ROUTE_TIMEOUT / 1000).append("秒").append("!");
            if (driverPositionCallback == null) {
                sb.append("无法使用降级策略获取!!");
                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkDriverPostionIsUpdate", sb.toString());
                sb.delete(0, sb.length());
                return false;
            }

            // The fallback position may be null. It is still stored, and the method returns true.
            position = driverPositionCallback.getDriverPosition();
            sb.append("使用降级策略获取位置，");
            if (position != null) {
                sb.append("位置信息：").append(position.toString());
            } else {
                sb.append("位置信息为空！！");
            }

            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkDriverPostionIsUpdate", sb.toString());
            sb.delete(0, sb.length());
        } else {
            position = data.position;
        }
        // Reached for a moved driver or after the stale timeout. The caller then redraws.
        routeData.setCurrentPosition(position);
        return true;
    }

    private boolean handleRouteUpdate(NaviUploadData data) {
        boolean routeUpdatedInResult = false;
        // Only ordinary orders take their status straight from the result. Shared orders get
        // theirs per user in updateSharedPassengerRoutes.
        if (orderType == 0) { // 普通打车才返回的订单状态
            routeData.setRouteStatus(data.getStatus());
        }
        // A route needs at least two points. Results with fewer leave the drawn route as it is.
        boolean routeExists = data.points != null && data.points.size() > 1;
        if (routeExists) {
            if (!NaviDataUtil.isNullOrEmpty(data.yawTime)) {
                lastRouteTime = data.yawTime;
            }

            String refreshTime = defaultTime; // 路线刷新时间
            if (!NaviDataUtil.isNullOrEmpty(data.orderChangeTime)) {
                refreshTime = data.orderChangeTime;
            }

            // Both times parse as doubles. With lastRouteTime 105 and orderChangeTime 100, the
            // route is accepted. With 95 against 100, an ordinary order keeps its current route,
            // while shared orders always accept.
            double lrtime = Double.parseDouble(lastRouteTime);// 上次路线的时间
            double rtime = Double.parseDouble(refreshTime);// 刷新时间
            if (orderType == 1 || lrtime >= rtime) {
                TrackLogger.info("sctx_passenger", "PassengerRouteManager", "updateOverlayWhenRouteIsReturn", "路线更新");

                // Any locally calculated route is removed first, so the polled route replaces it
                // rather than being drawn over it.
                resetRouteDrawState();
                routeUpdatedByPush = true;
                routeUpdatedInResult = true;
                if (orderType == 1) {
                    List<UserInfo> userList = data.userInfos;
                    if (userList != null && userList.size() > 0) {
                        updateSharedPassengerRoutes(data, userList);
                    }
                } else {
                    updateRoutePoints(data);
                }
            }
        }
        return routeUpdatedInResult;
    }

    private boolean applyOrderTimeInfo(NaviUploadData data) {
        boolean updated = false;
        // A non-null path list is always stored and marks the result as updated, even when it is
        // empty.
        if (data.naviPaths != null) {
            if (!NaviDataUtil.isNullOrEmpty(data.naviPathUpdateTime)) {
                lastStatusTime = data.naviPathUpdateTime;
            }
            routeData.setRouteSegments(data.naviPaths);
            updated = true;
        }
        return updated;
    }

    private void updateRoutePoints(NaviUploadData data) {
        // For a status of zero or less, the route is shown only when the passenger is on board or
        // an end point is known. Otherwise an empty list hides it.
        if (data.getStatus() <= 0) {
            routeData.setGuidePoints(null);
            if (orderState == 3 || endPoint != null) {
                routeData.setRoutePoints(data.points);
                // Guide points are only kept in state 3 and only when the result has some.
                // Otherwise they stay cleared.
                if (orderState == 3) {
                    if (data.routePoints != null && data.routePoints.size() > 0) {
                        routeData.setGuidePoints(data.routePoints);
                    }
                }
            } else {
                routeData.setRoutePoints(new ArrayList<LatLng>());
            }
        } else {
            routeData.setRoutePoints(data.points);
            routeData.setGuidePoints(null);
            if (orderState == 3) {
                if (data.routePoints != null && data.routePoints.size() > 0) {
                    routeData.setGuidePoints(data.routePoints);
                }
            }
        }
    }

    /**
     * Needs this.userInfo, which setOrderProperty sets for shared orders. The first loop copies
     * this user's waypoint indices and status and cuts out this user's part of the route. The
     * second collects the other riders' stops that lie before this user's stop.
     */
    private void updateSharedPassengerRoutes(NaviUploadData data, List<UserInfo> userList) {
        if (otherPassengerPoints == null) {
            otherPassengerPoints = new ArrayList<WayPoint>();
        }

        boolean isUserOrderExists = false;
        for (UserInfo userInfo : userList) {
            if (userInfo.getUserId().equals(this.userInfo.getUserId())) {
                isUserOrderExists = true;

                this.userInfo.setStartWayPointIndex(userInfo.getStartWayPointIndex());
                this.userInfo.setEndWayPointIndex(userInfo.getEndWayPointIndex());
                this.userInfo.setOrderStatus(userInfo.getOrderStatus());
                routeData.setRouteStatus(userInfo.getOrderStatus());
                // The cut-out depends on orderState as well as the indices. A null result keeps
                // the previous points.
                List<LatLng> userPoints = NaviDataUtil.getSubPathForUser(data.points, this.userInfo, orderState);
                if (userPoints != null) {
                    routeData.setRoutePoints(userPoints);
                }
                break;
            }
        }

        otherPassengerPoints.clear();
        int index = -1;
        List<LatLng> routePoints = data.points;
        for (UserInfo info : userList) {
            if (info.getUserId().equals(userInfo.getUserId())) {
                continue;
            }

            // In state 1 the limit is this user's start index; in any other state it is the end
            // index. With this user's start at 40, a rider whose start is 12 and end is 55 adds
            // only a start waypoint at point 12.
            index = (orderState == 1 ? userInfo.getStartWayPointIndex() : userInfo.getEndWayPointIndex());
            int wpstart = info.getStartWayPointIndex();
            // Index 0 and indices at or beyond the limit are skipped, so only stops strictly
            // between the route start and this user's stop are marked.
            if (wpstart > 0 && wpstart < index) {
                WayPoint wayPoint = new WayPoint(0, info.getUserId(), routePoints.get(wpstart),
                        wpstart);
                wayPoint.setDt(1);
                otherPassengerPoints.add(wayPoint);
            }

            int wpend = info.getEndWayPointIndex();
            if (wpend > 0 && wpend < index) {
                WayPoint wayPoint = new WayPoint(1, info.getUserId(), routePoints.get(wpend),
                        wpend);
                wayPoint.setDt(1);
                otherPassengerPoints.add(wayPoint);
            }
        }

        // If this user is missing from the result, the route is hidden instead of drawing other
        // riders' stops.
        if (!isUserOrderExists) {
            if (overlayManager != null) {
                overlayManager.removeRoutePolyline();
            }
            routeData.clearRoute();
        } else {
            if (overlayManager != null) {
                overlayManager.updateTraffic(otherPassengerPoints);
            }
        }
    }

    private void handleOrderStatusMismatch(int orderStatus, NaviUploadData data) {
        // The route is hidden, but the driver's position from the result is still shown, and the
        // status stays the locally set orderState.
        routeData.setRoutePoints(new ArrayList<LatLng>());
        routeData.setCurrentPosition(data.position);
        // 只要是不等于当前的状态，则订单状态以当前订单状态为准。
        routeData.setRouteStatus(orderState);

        TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "updateOverlayWhenOrderStatusNotMatch",
                "订单状态不匹配， 清空路线！！");
        if (overlayManager != null) {
            overlayManager.removeRoutePolyline();
            overlayManager.updateData(routeData, false, false, false);
        }

        // Zeroes the result's distance and duration, and reports error 2003 only when a callback
        // is set.
        data.distance = 0;
        data.duration = 0;
        if (null != routeCallback) {
            notifyErrorCode(2003);

            if (data.position != null) {
                routeCallback.onDriverPositionChange(data.position);
            }
        }
    }

    private boolean isResultAvailable(int errorCode) {
        boolean canContinue = true;
        // Only code 2001 blocks processing. Any other code, including 0, returns true.
        if (errorCode == 2001) {
            failureCount++;

            if (routeCallback != null) {
                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkResultIsAvailable",
                        "从请求结果中无法获取订单ID");
                notifyErrorCode(2001);
            }

            checkNeedOpenDownmode(failureCount, downmodeTryLimit);

            // At least 10 failures are needed before slowing down, even with a smaller limit. With
            // a limit of 10, the tenth consecutive 2001 switches polling to 60 s.
            int maxRetry = Math.max(10, downmodeTryLimit);
            if (failureCount >= maxRetry) {
                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkResultIsAvailable",
                        "连续10次查询不到调整轮循间隔为" + FAILED_REFRESH_INTERVAL + " ms");
                refreshInterval = FAILED_REFRESH_INTERVAL;// 连续多次查询失败后调整为60s
            }
            canContinue = false;
        }
        return canContinue;
    }

    private void showCarInfoWindow(NaviUploadData data) {
        if (overlayManager != null && overlayManager.getCarOverlay() != null) {
            // The window opens only when both distance and duration are non-zero, so it does not
            // show zeros.
            if (data.distance != 0 && data.duration != 0) {
                overlayManager.getCarOverlay().showInfoWindow();
            }
        }
    }

    private boolean handleTrafficResult(NaviUploadData data) {
        try {
            // lastTrafficTime moves forward whenever a traffic string is present, even if parsing
            // then gives no segments and false is returned.
            if (!NaviDataUtil.isNullOrEmpty(data.trafficStatus)) {
                if (!NaviDataUtil.isNullOrEmpty(data.tsTime)) {
                    lastTrafficTime = data.tsTime;
                }

                List<TrafficSegment> trafficSegments = NaviDataUtil.parseTrafficSegments(data.getTrafficStatus());
                if (trafficSegments.size() > 0) {
                    routeData.setTrafficSegments(trafficSegments);
                    return true;
                }
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_passenger", "PassengerRouteManager", "handleTrafficResultAndUpdateRoute", "", e);
            ErrorLogger.report(e, this.getClass().getSimpleName(), "handleTrafficResultAndUpdateRoute");
        }
        return false;
    }

    private synchronized void drawRoutes(LocationPoint2 locationPoint, boolean isRouteUpdated, boolean isArrived) {
        TrackLogger.debug("sctx_passenger", "PassengerRouteManager", "drawRoutes", "isRouteUpdate:" + isRouteUpdated + ", hasArrived:" + isArrived);
        if (overlayManager != null) {
            // Passes driverTimeDelta, so the car animation follows the spacing between driver
            // samples.
            overlayManager.updateData(locationPoint, isRouteUpdated, false, isArrived, false, driverTimeDelta);
        }
    }

    private void cancelRouteTrackTimer() {
        try {
            if (refreshHandler != null) {
                // Only pending polls are removed. Queued uploads, walk requests and change
                // submissions stay.
                refreshHandler.removeMessages(1001);
            }
        } catch (Throwable e) {
            ErrorLogger.report(e, this.getClass().getSimpleName(), "cancelLoadRouteTrackTimer");
        }
    }

    /**
     * 乘客端，获取起点图标
     * @return 起点图标Marker
     */
    public Marker getStartPointMarker() {
        return overlayManager != null ? overlayManager.getStartMarker() : null;
    }

    /**
     * 乘客端，获取终点图标
     * @return 终点图标Marker
     */
    public Marker getEndPointMarker() {
        return overlayManager != null ? overlayManager.getEndMarker() : null;
    }

    /**
     * 乘客端，获取车辆图标
     * @return 车辆图标
     */
    public BasePointOverlay getCarMarker() {
        return overlayManager != null ? overlayManager.getCarOverlay() : null;
    }

    /**
     * 乘客端，平移地图，显示全部
     */
    public void zoomToSpan() {
        if (overlayManager != null) {
            overlayManager.zoomToRouteSpan();
        }
    }

    /**
     * 乘客端，重置mode
     * @param mode 模式
     */
    public void setViewMode(int mode) {
        if (overlayManager != null) {
            overlayManager.setSpanMode(mode);
        }
    }

    /**
     * 乘客端，销毁方法
     */
    public void destroy() {
        try {
            TrackLogger.info("sctx_passenger", "PassengerRouteManager", "destroy", "销毁, 释放资源");
            // The overlay is destroyed only while a map is set.
            if (null != map) {
                if (overlayManager != null) {
                    overlayManager.destroy();
                    overlayManager = null;
                }
            }

            if (refreshThread != null) {
                try {
                    // Quitting the looper drops all pending messages. refreshHandler is set to
                    // null further down, which makes later posts do nothing.
                    refreshThread.getLooper().quit();
                    refreshThread = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (locationClient != null) {
                locationClient.destroy();
            }

            cancelRouteTrackTimer();
            routeData = null;
            overlayOptions = null;
            if (null != routeRequester) {
                routeRequester.release();
                routeRequester = null;
            }

            // Removes the service start time stored for this order by updateServiceStartTime.
            PrefsUtil.remove(context, "amap_sctx_config", orderId);
            if (null != selectRouteManager) {
                selectRouteManager.release();
            }
            selectRouteManager = null;
            // Clearing the singleton lets the next getInstance call build a new manager.
            instance = null;
            routeCallback = null;
            driverPositionCallback = null;
            context = null;
            refreshHandler = null;
            TrackLogger.flush();
        } catch (Throwable e) {
            TrackLogger.error("sctx_passenger", "PassengerRouteManager", "destroy", "销毁资源", e);
            ErrorLogger.report(e, this.getClass().getSimpleName(), "destroy");
        }
    }

    private void drawStraightWalkLine() {
        // Fallback walk line from the device's location straight to the pickup point. It needs
        // both points and an overlay.
        if (driverPosition != null && startPoint != null && overlayManager != null) {
            if (walkRoutePoints == null) {
                walkRoutePoints = new ArrayList<>();
            }
            walkRoutePoints.clear();
            walkRoutePoints.add(driverPosition);
            walkRoutePoints.add(startPoint);
            overlayManager.setRemainingRoute(walkRoutePoints);
        }
    }

    /**
     * Only the first returned path is used; a result without paths is ignored.
     */
    private void handleDriveRouteResult(DriveRouteResult driveRouteResult) {
        List<DrivePath> paths = driveRouteResult.getPaths();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        DrivePath path = paths.get(0);

        List<TrafficSegment> segments = new ArrayList<>();
        List<LatLng> routePoints = new ArrayList<>();
        // parseDrivePath fills both lists and reports distance and duration to routeCallback.
        parseDrivePath(path, routePoints, segments);

        routeData.setRoutePoints(routePoints);
        routeData.setTrafficSegments(segments);

        int length = routePoints.size();
        if(routePoints != null && length > 1){
            // Puts the car at the first route point and faces it toward the second.
            routeData.setCurrentPosition(routePoints.get(0));
            routeData.setBearing(NaviDataUtil.calcBearing(routePoints.get(0), routePoints.get(1)));
        }
        if (overlayManager != null) {
            overlayManager.updateData(routeData, true, false, false);
        }
        // Marks a calculated route as drawn, so resetRouteDrawState removes it when a polled route
        // is accepted.
        routeDrawn = true;
    }

    /**
     * Lets the select manager hide this manager's overlays while route selection is on, but only
     * when both use the same map object.
     */
    private class PassengerSelectListener implements PassengerSelectRouteManager.SelectStateListener {

        private final String listenerTag = "PassengerRouteManager$MyPassengerSelectRouteManagerListener";

        @Override
        public boolean isSameMap(AMap aMap) {
            // Reset on each call. Without an overlay or a map, the answer is false even for an
            // equal map.
            selectMapMatched = false;
            if (overlayManager != null && map != null) {
                if (map.equals(aMap)) { // 地图使用的相同地图
                    selectMapMatched = true;
                }
            }
            TrackLogger.info("sctx_passenger", listenerTag, "changeSelectMap", selectMapMatched ? "与选路页面使用的同一个地图"
                    : "与选路页面使用的不是一个地图");
            return selectMapMatched;
        }

        @Override
        public void onSelectStateChanged(boolean isSelectEnable) {
            if (selectMapMatched && overlayManager != null) {
                TrackLogger.info("sctx_passenger", listenerTag, "changeSelectRouteStatus", "司机端改变选中路线状态，isSelectEnable:" + isSelectEnable);
                // Selection on hides this manager's overlays so the select manager's drawing is
                // not covered. Selection off shows them again.
                if (isSelectEnable) {
                    overlayManager.hideOverlays();
                } else {
                    overlayManager.showOverlays();
                }
            }
        }
    }

    /**
     * Read and written only in this class. Set by handleDriveRouteResult and cleared by
     * resetRouteDrawState.
     */
    boolean routeDrawn = false;

    /**
     * Joins the TMC polylines of every step into one point list and turns runs of the same traffic
     * status into TrafficSegment ranges. It also adds up the steps' distance and duration and
     * reports them through routeCallback.
     */
    private void parseDrivePath(DrivePath result, List<LatLng> routePoints, List<TrafficSegment> segments) {
        int segmentStart = 0;
        int currentRangeStartIndex = 0;
        int lastStatus = -1;
        int lastEndIndex = 0;

        int previousEnd = 0;
        int currentEnd = 0;

        float distance = 0;
        float duration = 0;

        List<DriveStep> steps = result.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            DriveStep step = steps.get(i);
            distance += step.getDistance();
            duration += step.getDuration();
            List<TMC> tmcs = step.getTMCs();
            for (int j = 0; j < tmcs.size(); j++) {
                TMC tmc = tmcs.get(j);
                int status = NaviDataUtil.parseTrafficStatus(tmc.getStatus());
                List<LatLonPoint> points = tmc.getPolyline();

                // The first TMC adds all its points. Each later one skips its first point, which
                // repeats the previous TMC's last point. TMCs of 3 and 4 points give 6 points, and
                // currentEnd becomes 2, then 5.
                if (lastStatus < 0) {
                    for (int k = 0; k < points.size(); k++) {
                        routePoints.add(new LatLng(points.get(k).getLatitude(), points.get(k).getLongitude()));
                    }
                    lastStatus = status;
                } else {
                    for (int k = 1; k < points.size(); k++) {
                        routePoints.add(new LatLng(points.get(k).getLatitude(), points.get(k).getLongitude()));
                    }
                }
                currentEnd = routePoints.size() - 1;
                uc route = new uc(0L, previousEnd, currentEnd, status, 0.0F);

                // A segment is closed only when the status changes. The first TMC sets lastStatus
                // to its own status, so it never closes one.
                if (lastStatus != status) {
                    segmentStart = route.b;
                    segments.add(new TrafficSegment(currentRangeStartIndex, segmentStart, lastStatus));
                    currentRangeStartIndex = segmentStart;
                    lastStatus = status;
                }
                lastEndIndex = route.c;
                previousEnd = currentEnd;
            }
        }
        // Closes the last run. With no TMCs at all, this adds a single segment (0, 0, -1).
        segments.add(new TrafficSegment(currentRangeStartIndex, lastEndIndex, lastStatus));

        if(this.routeCallback != null){
            routeCallback.onRouteStatusChange(this.orderState, 0f, 0, distance, (long) duration);
        }
    }

    private void handleWalkRouteResult(WalkRouteResult walkRouteResult) {
        // Only the first walk path is used. Its points follow the device's location in the list.
        if (null != walkRouteResult && walkRouteResult.getPaths().size() != 0) {
            WalkPath path = walkRouteResult.getPaths().get(0);
            List<WalkStep> steps = path.getSteps();
            if (walkRoutePoints == null) {
                walkRoutePoints = new ArrayList<LatLng>();
            }
            walkRoutePoints.clear();
            walkRoutePoints.add(driverPosition);
            for (WalkStep step : steps) {
                List<LatLonPoint> points = step.getPolyline();

                for (LatLonPoint point : points) {
                    LatLng latLng = toLatLng(point);
                    walkRoutePoints.add(latLng);
                }
            }

            if (null != overlayManager) {
                overlayManager.setRemainingRoute(walkRoutePoints);
            }

        } else {
            // With no walk path, a straight line is drawn instead.
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "handleLocalWalkRoute", "没后获取不行路线规划结果，直接连直线！！");
            drawStraightWalkLine();
        }
    }

    private void resetRouteDrawState() {
        if (null != routeRequester) {
            // The calculator is always stopped. The calculated route's line is removed only if one
            // was drawn.
            routeRequester.stopRouteCalculator();
        }
        if (routeDrawn) {
            notifyErrorCode(1003);
            // The empty-route count starts again from zero once a calculated route is dropped.
            emptyRouteCount = 0;
            routeDrawn = false;
            if (null != overlayManager) {
                overlayManager.removeRoutePolyline();
                overlayManager.setUpdating(true);
            }
        }
    }

    private LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }


    /**
     * Receives both the push connection events and every asynchronous result from routeRequester,
     * and sends each result type to its handler.
     */
    private class RouteResultListener implements RouteSelectListener, RouteTrackManager.ResponseCallback {

        @Override
        public void onPushConnected() {
            TrackLogger.info("sctx_passenger", "PassengerRouteManager", "onPushServerConnect", "push连接成功");
            // Polling restarts only after an earlier disconnect, and only while an order state is
            // set.
            if (pushDisconnected && orderState > 0) { // push关闭状态下，重启轮训请求
                postRefreshMessage(1001, 0L);
                pushDisconnected = false;
            }
        }

        @Override
        public void onRouteSelected(RouteData data) {
        }

        @Override
        public void onPushDisconnected() {
            TrackLogger.info("sctx_passenger", "PassengerRouteManager", "onPushServerConnect", "push断开连接");
            pushDisconnected = true;
            // Polls at once, so updates keep coming without push.
            postRefreshMessage(1001, 0L);
        }

        @Override
        public void onDataReceived(String event) {
            // Event "0_1" means push delivered the driver position. If push already brought a
            // route, the next poll is put off 30 s, replacing the pending one.
            if ("0_1".equals(event)) {
                if (routeUpdatedByPush && routeData != null && routeData.getRoutePoints() != null
                        && routeData.getRoutePoints().size() > 0) {
                    TrackLogger.info("sctx_passenger", "PassengerRouteManager", "onPushEvent", "push 下发了司机位置，清除本地轮询请求");
                    postRefreshMessage(1001, 30 * 1000L);
                }
            } else if ("0_2".equals(event)) {
                // Event "0_2" clears the push flag and polls within 200 ms to fetch the changed
                // route.
                routeUpdatedByPush = false;
                TrackLogger.info("sctx_passenger", "PassengerRouteManager", "onPushEvent", "路线更新，需要执行主动查询请求");
                postRefreshMessage(1001, 200L);
            }
        }

        @Override
        public void onRouteResult(Object arg, int type, int error, String errorMsg) {
            switch (type) {
                case 20001:
                    processRouteResult((NaviUploadData) arg, error, errorMsg);
                    break;

                case 20009:
                    DriveRouteResult driveRouteResult = (DriveRouteResult) arg;
                    handleDriveRouteResult(driveRouteResult);
                    break;

                case 20010:
                    // Walk results are only drawn while walk drawing is on and before boarding. A
                    // null result falls back to the straight line.
                    if (walkRouteEnabled && orderState <= 2) {
                        WalkRouteResult result = (WalkRouteResult) arg;
                        if (null != result) {
                            handleWalkRouteResult(result);
                        } else {
                            drawStraightWalkLine();
                        }
                    }
                    break;

                case 20008: // 司机端获取选中路线结果
                    if (selectRouteManager != null) {
                        selectRouteManager.processDriverSelectResult((vv) arg);
                    }
                    break;

                case 20011: // 路线方案算路结果
                    if (selectRouteManager != null) {
                        RoutePathResult pathResult = (RoutePathResult) arg;
                        selectRouteManager.onSelectRouteResult(pathResult, error, errorMsg);
                    }
                    break;

                case 20014:
                    if (selectRouteManager != null) {
                        selectRouteManager.processPassengerSelectResult(error, errorMsg);
                    }
                    break;

                // Handled exactly like 20014.
                case 20015:
                    if (selectRouteManager != null) {
                        selectRouteManager.processPassengerSelectResult(error, errorMsg);
                    }
                    break;

                case 20016: // 乘客端订单操作错误
                    if(routeCallback != null){
                        vp errorInfo = (vp)arg;
                        // Passes the error code and message carried by the result object to
                        // routeCallback.
                        routeCallback.onError(errorInfo.b(), errorInfo.c());
                    }
                    break;
            }
        }
    }

    public void setDriverPositionCallback(DriverPositionCallback callback) {
        driverPositionCallback = callback;
    }

    public DriverPositionCallback getDriverPositionCallback() {
        return driverPositionCallback;
    }

    public long getDriverPositionUpdateTimestamp() {
        // Parsed time of the last driver sample, or the moment the stale check started its clock.
        // 0 if neither has happened.
        return lastDriverTimeMillis;
    }

    /**
     * 乘客端，设置是否显示步行路线
     *
     * @param enable 是否使能
     */
    public void setWalkRouteLineEnable(boolean enable) {
        walkRouteEnabled = enable;
        if (enable) {
            // Location starts only in states 1 or 2. Turning the option off calls
            // registerMapTouchListener on the overlay.
            if (orderState > 0 && orderState <= 2) {
                startLocationListening();
            }
        } else {
            if (overlayManager != null) {
                overlayManager.registerMapTouchListener();
            }
        }
    }

    /**
     * 乘客端，设置主动查询路线间隔
     *
     * @param interval 间隔时间
     */
    public void setRefreshTrackInterval(int interval) {
        // Values below 3000 are raised: 1000 becomes 3000. The options keep the same value, so the
        // interval restored after fast polling matches it.
        refreshInterval = Math.max(MIN_REFRESH_INTERVAL, interval);
        if (overlayOptions != null) {
            overlayOptions.intervalForRefreshDriverPosition(refreshInterval);
        }
    }

    /**
     * 乘客端，设置路线与屏幕上下左右的间隔
     *
     * @param left 左边缘
     * @param top 上边缘
     * @param right 右边缘
     * @param bottom 下边缘
     */
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (overlayManager != null) {
            overlayManager.setMargin(left, top, right, bottom);
        }
    }

    /**
     * 日志开关
     *
     * @param enable 使能开关
     */
    public void setLoggerEnable(boolean enable) {
        // A static flag, so it switches logging for every instance.
        TrackLogger.enabled = enable;
    }

    /**
     * 乘客端，设置手动操作地图后的停顿时间
     *
     * @param timeout 地图操作停顿时间
     */
    public void setOperateMapTimeOut(int timeout) {
        if (overlayManager != null) {
            overlayManager.setMinRefreshInterval(timeout);
        }
    }

    /**
     * 乘客端，设置自动平移间隔
     *
     * @param timeout 自动平移时间
     */
    public void setAutoZoomToSpanInterval(int timeout) {
        if (overlayManager != null) {
            overlayManager.setMinRefreshInterval(timeout);
        }
    }

    /**
     * 乘客端，设置是否自动平移
     *
     * @param enable 是否使能自动平移
     */
    public void setAutoZoomToSpanEnable(boolean enable) {
        if (overlayOptions != null) {
            overlayOptions.setAutoZoomToSpanEnable(enable);
        }
        if (overlayManager != null) {
            overlayManager.setAutoZoomToSpan(enable);
        }
    }

    public void setForceZoomToSpanWhenRouteUpdate(boolean enable) {
        if (overlayOptions != null) {
            overlayOptions.forceZoomToSpanWhenRouteUpdate(enable);
        }
        if (overlayManager != null) {
            overlayManager.setForceZoomOnUpdate(enable);
        }
    }

    /**
     * 乘客端，设置是否上传用户位置
     *
     * @param enable 是否使能过上传位置
     */
    public void setUserLocationUploadEnable(boolean enable) {
        if (overlayOptions != null) {
            overlayOptions.setUserLocationUploadEnable(enable);
        }

        // Turning upload off removes a queued upload. Turning it on starts nothing; uploads resume
        // with the next qualifying fix.
        if (!enable && refreshHandler != null) {
            refreshHandler.removeMessages(1006);
        }
    }

    /**
     * 乘客端，设置是否绘制用户已经走过的路线
     *
     * @param isEnable 是否绘制轨迹
     */
    public void setDrawPassedTrace(boolean isEnable) {
        try {
            if (overlayManager != null) {
                overlayManager.setDrawPassedTrace(isEnable);
            }

            if (overlayOptions != null) {
                overlayOptions.drawPassedTrace(isEnable);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // 乘客端，处理路线轮训结果的核心方法
    private void processRouteResult(NaviUploadData data, int error, String errorMsg) {
        try {
            // Results that arrive before any order state is set are discarded without callbacks.
            if (orderState == 0) {
                return;
            }
            // A 2001 error stops here with no callback from this method, apart from the one
            // isResultAvailable sends.
            if (isResultAvailable(error)) {
                int resultOrderStatus = 0;
                // 连续失败次数达到10次后清零，刷新间隔恢复为设置值
                if (failureCount >= 10) {
                    failureCount = 0;
                    refreshInterval = overlayOptions == null ? DOWNMODE_REFRESH_INTERVAL : overlayOptions.getIntervalRefreshDriverPosition();
                }

                if (routeData == null) {
                    routeData = new LocationPoint2();
                }

                if (error == 0 && null != data) { // 没有错误，开始处理数据
                    boolean isRouteUpdated = false;
                    // Status checks apply only to data of type 20001. Other data skips straight to
                    // the shared updates below.
                    if (data.dataType == 20001) {
                        if (orderType == 0) {
                            resultOrderStatus = data.getStatus();
                            // For ordinary orders, a server status that differs from the locally
                            // set state hides the route and ends processing of this result.
                            if (resultOrderStatus != orderState) {
                                TrackLogger.warn("sctx_passenger", "PassengerRouteManager",
                                        "processRouteResult", "订单状态不匹配，currentState:" + orderState
                                                + ",resultOrderStatus:" + resultOrderStatus);
                                handleOrderStatusMismatch(resultOrderStatus, data);
                                return;
                            }
                        }

                        // Runs before the shared-order check because updateSharedPassengerRoutes
                        // refreshes userInfo's status from the same result.
                        isRouteUpdated = handleRouteUpdate(data);

                        if (orderType == 1) {
                            if (userInfo != null && userInfo.getOrderStatus() != orderState) {
                                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "processRouteResult",
                                        "拼车订单, 订单状态不一致！currentState:" + orderState + ", userState:"
                                                + userInfo.getOrderStatus());
                                handleOrderStatusMismatch(userInfo.getOrderStatus(), data);
                                // Resetting both times makes the next poll send defaultTime for
                                // route and traffic, so complete data comes back.
                                lastRouteTime = defaultTime;
                                lastTrafficTime = defaultTime;
                                return;
                            }
                        }
                    }
                    // An error code inside the data is counted and may slow polling, but the
                    // return value is ignored and processing continues.
                    isResultAvailable(data.errorCode);

                    routeData.setRemainDistance(data.distance);
                    routeData.setRemainTime(data.duration);

                    // Each helper runs, whatever the others return. Driver position, traffic, path
                    // time and waypoints all update from the same result.
                    boolean isDriverPostionUpdate = updateDriverPosition(data);
                    boolean isTrafficStatusUpdate = updateTrafficIfNeeded(data);
                    boolean isTimeUpdate = applyOrderTimeInfo(data);
                    checkWayPointsUpdate(data.wayPointGroup);

                    // The select manager gets the driver's position, and is told the base data
                    // changed only when the path time or the route changed.
                    if (selectRouteManager != null && (isDriverPostionUpdate || isTimeUpdate || isRouteUpdated)) {
                        try {
                            selectRouteManager.setDriverLocation(data.position, data.direction);
                            boolean isBaseDataChanged = isTimeUpdate || isRouteUpdated;
                            selectRouteManager.updateRouteInfos(routeData, isBaseDataChanged);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // Without a new route or movement, only a traffic change is applied: the
                    // overlay gets the new segments, without a full redraw.
                    if (!isRouteUpdated && !isDriverPostionUpdate) {
                        if (isTrafficStatusUpdate) {
                            overlayManager.setRouteSegments(routeData.getTrafficSegments());
                        }
                        return;
                    }
                    routeData.setBearing(data.direction);

                    // A route status of 2 clears the model's route before drawing, so no route
                    // line is shown.
                    if (routeData.getRouteStatus() == 2) {
                        // 司机到达后需要隐藏路线
                        routeData.clearRoute();
                    }

                    // Empty routes count toward the fallback only in states 1 and 3.
                    if (routeData.getRoutePoints() == null || routeData.getRoutePoints().size() == 0) {
                        if (orderState == 1 || orderState == 3) {
                            emptyRouteCount++;
                            checkNeedOpenDownmode(emptyRouteCount, downmodeTryLimit);
                        }
                    }
                    // A remaining distance under 50 is passed as the arrived flag to the overlay.
                    boolean isWithinThreshold = data.distance < 50;
                    drawRoutes(routeData, isRouteUpdated, isWithinThreshold);
                    // The first accepted route after a state change or submitted change ends fast
                    // polling.
                    if (refreshOnStateChange && isRouteUpdated) {
                        refreshInterval = overlayOptions == null ? DOWNMODE_REFRESH_INTERVAL : overlayOptions.getIntervalRefreshDriverPosition();
                        refreshOnStateChange = false;
                    }

                    if (null != data.points && data.points.size() > 0) {
                        routeData.setTollCost(data.tollCost);
                        routeData.setTrafficLightCount(data.trafficLightCount);
                    }
                    // Distance and time are reported only when a route exists. The driver's
                    // position is reported whenever one is known.
                    if (null != routeCallback) {
                        try {
                            if (routeData.getRoutePoints() != null && routeData.getRoutePoints().size() > 0) {
                                routeCallback.onRouteStatusChange(orderState, 0, 0, data.distance, data.duration);
                            }
                            if (routeData.getCurrentPosition() != null) {
                                routeCallback.onDriverPositionChange(routeData.getCurrentPosition());
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    showCarInfoWindow(data);
                }
                // Runs for any result that reaches this point, so a successful poll calls onError
                // with error 0.
                callbackError(error, errorMsg);
            }
        } catch (Throwable t) {
            ErrorLogger.report(t, getClass().getSimpleName(), "onResponse");
        }
    }

    private boolean updateTrafficIfNeeded(NaviUploadData data) {
        // Traffic colouring is applied only while the route status is 1 or 3. Other states ignore
        // traffic data.
        if (routeData.getRouteStatus() == 1
                || routeData.getRouteStatus() == 3) {
            return handleTrafficResult(data);
        }
        return false;
    }

    private void checkWayPointsUpdate(WayPointGroup group) {
        // A null or invalid group returns before the pending-change timeouts below are checked, so
        // those timeouts are only checked when a valid group arrives.
        if (group == null || !group.isValid()) {
            return;
        }

        try {
            List<WayPoint> wayPoints = group.getWayPoints();

            // The waypoint lists are compared as a whole. A pending passenger change that now
            // shows reports 1008; a change with none pending reports 1016.
            if (!NaviDataUtil.isSameWayPoints(otherPassengerPoints, wayPoints)) {
                otherPassengerPoints.clear();
                if (wayPoints != null) {
                    otherPassengerPoints.addAll(wayPoints);
                }

                if (wayPointChangeStart != -1) {
                    wayPointChangeStart = -1;
                    TrackLogger.info("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "途经点变更完成");
                    notifyErrorCode(1008);
                } else {
                    notifyErrorCode(1016);
                }
                if (overlayManager != null) {
                    overlayManager.updateTraffic(otherPassengerPoints);
                }
            }

            LatLng start = group.getStart();
            // A new pickup point from the server updates the field, the overlay and the select
            // manager, and queues a route request to it.
            if (start != null && !start.equals(startPoint)) {
                startPoint = start;
                if (startPointChangeStart != -1) {
                    startPointChangeStart = -1;
                    TrackLogger.info("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "上车点变更完成");
                    notifyErrorCode(1012);
                } else {
                    notifyErrorCode(1014);
                }
                if (overlayManager != null) {
                    overlayManager.setStartPoint(start);
                    if (walkRouteEnabled) {
                        TrackLogger.info("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "变更上车点清除本地步行路线");
                        overlayManager.registerMapTouchListener();
                    }
                }

                if (selectRouteManager != null) {
                    selectRouteManager.setStartPoint(start);
                }
                postRefreshMessage(1005, 100L);
            }

            LatLng end = group.getEnd();
            // The same pattern for the end point, reporting 1006 when a pending change shows and
            // 1015 otherwise.
            if (end != null && !end.equals(endPoint)) {
                endPoint = end;
                if (endPointChangeStart != -1) {
                    endPointChangeStart = -1;
                    TrackLogger.info("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "目的地变更完成");
                    notifyErrorCode(1006);
                } else {
                    notifyErrorCode(1015);
                }
                if (overlayManager != null) {
                    overlayManager.setEndPoint(end);
                }

                if (selectRouteManager != null) {
                    selectRouteManager.setEndPoint(end);
                }
            }

            // A pending change not seen within 120 s is reported as failed and cleared. Waypoints
            // report 1009, end 1007, start 1013.
            if (wayPointChangeStart != -1 && System.currentTimeMillis() - wayPointChangeStart >= ROUTE_TIMEOUT) {
                wayPointChangeStart = -1;
                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "变更途经点失败");
                notifyErrorCode(1009);
            }

            if (endPointChangeStart != -1 && System.currentTimeMillis() - endPointChangeStart >= ROUTE_TIMEOUT) {
                endPointChangeStart = -1;
                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "变更目的地失败");
                notifyErrorCode(1007);
            }
            if (startPointChangeStart != -1 && System.currentTimeMillis() - startPointChangeStart >= ROUTE_TIMEOUT) {
                startPointChangeStart = -1;
                TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkWayPointsUpdate", "变更上车点失败");
                notifyErrorCode(1013);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void checkNeedOpenDownmode(int failedCount, int downmodeTryLimit) {
        if (downmodeTryLimit == 0) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "checkNeedOpenDownmode", "限制次数为0，不触发降级策略");
            return;
        }
        // Nothing happens below the limit. At the limit, the route calculator starts if it is not
        // running and 1002 is reported. If it is already running, only the fallback driver
        // position is drawn.
        if (failedCount >= downmodeTryLimit && null != routeRequester) {
            if (routeRequester.isRouteCalculatorRunning()) {
                if (driverPositionCallback != null && driverPositionCallback.getDriverPosition() != null) {
                    TrackLogger.info("sctx_passenger", "PassengerRouteManager", "checkNeedOpenDownmode", "如果已经处于降级状态，只更新司机位置");
                    routeData.setCurrentPosition(driverPositionCallback.getDriverPosition());
                    if (overlayManager != null) {
                        overlayManager.updateData(routeData, false, false, true);
                    }
                }
            } else {
                TrackLogger.info("sctx_passenger", "PassengerRouteManager", "checkNeedOpenDownmode", "开启降级方案");
                routeRequester.startRouteCalculator();
                notifyErrorCode(1002);
            }
        }
    }

    public void setServiceStartTime(long timestamp) {
        this.serviceStartTime = timestamp;
    }

    private long getServiceStartTimeMillis() {
        // An explicit time wins. Otherwise the value stored for this order is used, with
        // routeData's start time as the default, and a stored value of 0 or less also falls back
        // to routeData.
        if (serviceStartTime > 0) {
            return serviceStartTime;
        } else {
            long startTime = Long.parseLong(String.valueOf(PrefsUtil.get(context, "amap_sctx_config", orderId,
                    Long.valueOf(routeData.getStartTime()))));// 取本地保存上一次的服务开始时间
            return startTime > 0 ? startTime : routeData.getStartTime();
        }
    }

    private void updateServiceStartTime(int newState) {
        // Records a start time only when the new state differs from routeData's status. If none is
        // known (0), the current time is used, and it is stored under the order id.
        if (routeData.getRouteStatus() != newState) {
            long time = getServiceStartTimeMillis();
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            routeData.setStartTime(time);
            PrefsUtil.put(context, "amap_sctx_config", orderId, Long.valueOf(time));
        }
    }

    /**
     * 乘客端，获取状态
     *
     * @return 订单状态
     */
    public int getOrderState() {
        return orderState;
    }

    /**
     * 乘客端，获取上车点
     *
     * @return 上车点
     */
    public LatLng getStartPoint() {
        return startPoint;
    }

    /**
     * 乘客端，获取终点
     *
     * @return 终点坐标
     */
    public LatLng getEndPoint() {
        return endPoint;
    }

    /**
     * 乘客端，设置多少次失败后开启调度数据降级策略，<b>默认10</b>。<br/>
     * 需要配合getDriverPosition使用
     *
     * @param count 最大失败次数
     */
    public void setDownmodeTryLimit(int count) {
        // Negative counts become 0, which turns the fallback in checkNeedOpenDownmode off.
        downmodeTryLimit = Math.max(0, count);
    }

    /**
     * Runs for each 1001 message and posts the next one, keeping polling going until the thread
     * quits or the message is removed.
     */
    private void refreshRoute() {
        try {
            // In state 5, a position from the callback replaces the poll: the route is cleared,
            // the car is drawn there, and no request goes out.
            if (orderState == 5 && driverPositionCallback != null) {
                LatLng pos = driverPositionCallback.getDriverPosition();
                if (null != pos) {
                    routeData.clearRoute();
                    routeData.setCurrentPosition(pos);
                    if (null != overlayManager) {
                        drawRoutes(routeData, false, false);
                    }
                    postRefreshMessage(1001, refreshInterval);
                    return;
                }
            }
            requestRouteTrack();
            postRefreshMessage(1001, refreshInterval);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendRefreshMessage(int what, long delay, Object obj) {
        if (refreshHandler != null) {
            // Removing pending messages with the same code first means at most one of each code
            // waits in the queue; a new post replaces the older one.
            refreshHandler.removeMessages(what);
            Message msg = refreshHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            refreshHandler.sendMessageDelayed(msg, delay);
        }
    }

    private void postRefreshMessage(int what, long delay) {
        sendRefreshMessage(what, delay, null);
    }

    private void uploadUserLocation(String orderId, Inner_3dMap_location location) {
        StringBuilder builder = new StringBuilder();
        builder.append("上传用户位置， ");
        // An empty order id or a null fix is only logged; nothing is sent.
        if (TextUtils.isEmpty(orderId)) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "uploadUserInfo", builder.append("orderID为空！！").toString());
            return;
        }

        if (location == null) {
            TrackLogger.warn("sctx_passenger", "PassengerRouteManager", "uploadUserInfo", builder.append("orderId:" + orderId).append(", 没有获取到位置").toString());
            return;
        }

        if (null != routeRequester) {
            routeRequester.uploadUserInfo(orderId, location);
        }
    }

    /**
     * Builds one change request from the differences between routeEndpoints and the current
     * waypoints and points. It sends the request, then polls at once at the fast interval to pick
     * up the result.
     */
    private synchronized void submitRouteChange() {
        try {
            if (null == routeRequester || TextUtils.isEmpty(orderId) || null == routeEndpoints) {
                return;
            }
            xi info = new xi();
            boolean requestWayPoints = false;
            boolean requestStartEndPoints = false;
            List<LatLng> currentWayPoints = routeEndpoints.c();
            // With wayPoints null and a non-empty list from c(), that list is cleared and a
            // waypoint change is flagged. An already empty list sends nothing.
            if (wayPoints == null) {
                if (currentWayPoints.size() > 0) {
                    currentWayPoints.clear();
                    requestWayPoints = true;
                }
            } else {
                if (!NaviDataUtil.isSamePath(currentWayPoints, wayPoints)) {
                    routeEndpoints.a(wayPoints);
                    requestWayPoints = true;
                }
            }
            // The waypoint list is attached and its start time recorded only when it changed, so
            // checkWayPointsUpdate can report completion or a timeout.
            if (requestWayPoints) {
                notifyErrorCode(1004);
                info.b = routeEndpoints.c();
                wayPointChangeStart = System.currentTimeMillis();
            }

            LatLng startPoint = routeEndpoints.a();
            // A null from a() means no pickup change was asked for, so the current pickup point is
            // used in any list built below.
            if (startPoint == null) {
                startPoint = this.startPoint;
            } else {
                if (!startPoint.equals(this.startPoint)) {
                    startPointChangeStart = System.currentTimeMillis();
                    notifyErrorCode(1011);
                    requestStartEndPoints = true;
                }
            }

            LatLng endPoint = routeEndpoints.b();
            if (endPoint == null) {
                endPoint = this.endPoint;
            } else {
                if (!endPoint.equals(this.endPoint)) {
                    endPointChangeStart = System.currentTimeMillis();
                    notifyErrorCode(1005);
                    requestStartEndPoints = true;
                }
            }

            // If either point changed, both are sent as a two-item list: start first, then end.
            if (requestStartEndPoints) {
                List<LatLng> list = new ArrayList<>();
                list.add(startPoint);
                list.add(endPoint);
                info.c = list;
            }

            info.a = orderId;
            info.d = 0;
            xg request = new xg(info);
            routeRequester.calculateRouteForSelect(request);
            // Fast polling with refreshOnStateChange set lasts until processRouteResult accepts
            // the new route.
            refreshInterval = MIN_REFRESH_INTERVAL;
            refreshOnStateChange = true;
            requestRouteRefresh();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void notifyErrorCode(int code) {
        // The message text for each code comes from SCTXConfig.
        String detail = SCTXConfig.getErrorDetail(code);
        callbackError(code, detail);
    }

    private void callbackError(int error, String errorMsg) {
        try {
            // Exceptions thrown by the caller's callback are caught here, so they never break
            // result handling.
            if (null != routeCallback) {
                routeCallback.onError(error, errorMsg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Default info window for the car marker. It shows remaining distance and time from routeData
     * each time the map asks for the window.
     */
    private class DriverInfoWindowAdapter implements AMap.ImageInfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            if (infoWindow == null) {
                infoWindow = new SCTXInfoWindow(context);
            }
            if (routeData != null) {
                // Remaining time is divided by 60 and cut down to a whole number: 150 becomes 2.
                infoWindow.updateInfo(routeData.getRemainDistance(),
                        (long) (routeData.getRemainTime() / 60.0), 0.0F);
            }
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }

        @Override
        public long getInfoWindowUpdateTime() {
            return 0;
        }
    }

    /**
     * Caller callbacks. They are invoked from the refresh thread or from routeRequester's result
     * delivery, not necessarily the main thread.
     */
    public interface PassengerRouteCallback {
        /**
         * 距离时间变化
         *
         * @param state 状态
         * @param traveledDistance 已行驶距离
         * @param traveledTime 已行驶时间
         * @param remainDistance 剩余距离
         * @param remainTime 剩余时间
         */
        void onRouteStatusChange(int state, float traveledDistance, long traveledTime, float remainDistance,
                long remainTime);

        /**
         * 错误的回调方法
         *
         * @param error 错误码
         * @param errorMsg 错误信息
         */
        void onError(int error, String errorMsg);

        /**
         * 司机位置变化
         *
         * @param point 司机位置
         */
        void onDriverPositionChange(LatLng point);
    }

    /**
     * 降级策略下获取司机位置的回调。
     *
     * @see #setDownmodeTryLimit(int)
     */
    public interface DriverPositionCallback {
        /**
         * 返回降级策略获取的司机位置信息
         *
         * @return 司机位置
         */
        LatLng getDriverPosition();
    }
}
