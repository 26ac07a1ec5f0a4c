/*
 * Drives the driver side of a shared ride: it holds the order (pickup, destination, way points and
 * carpool passengers), plans routes with AMapNavi, draws them on an AMap through RouteOverlay, and
 * sends order snapshots, tracks and status codes through RouteTrackManager. Public setters and the
 * navigation, location and server callbacks mostly change shared fields and post integer codes to
 * a handler on the "RouteUpdateThread". That thread runs the calculation, redraw and upload steps
 * one after another. routeData is the shared model: drawing fills it and uploads read it. A caller
 * constructs or gets the instance, sets an order property with a non-empty order id, moves the
 * order through states 1 to 4 with setOrderState, and calls destroy at the end.
 */
package com.amap.sctx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.amap.api.col.route.ErrorLogger;
import com.amap.api.col.route.RouteData;
import com.amap.api.col.route.LocationPoint2;
import com.amap.api.col.route.TrafficSegment;
import com.amap.api.col.route.UserRouteInfo;
import com.amap.api.col.route.WayPoint;
import com.amap.api.col.route.WayPointGroup;
import com.amap.api.col.route.uj;
import com.amap.api.col.route.uk;
import com.amap.api.col.route.ul;
import com.amap.api.col.route.um;
import com.amap.api.col.route.LocationHelper;
import com.amap.api.col.route.LocationListener;
import com.amap.api.col.route.TrackLogger;
import com.amap.api.col.route.RouteOverlay;
import com.amap.api.col.route.RouteSelectListener;
import com.amap.api.col.route.RouteTrackManager;
import com.amap.api.col.route.OrderUploadRequest;
import com.amap.api.col.route.OrderInfo;
import com.amap.api.col.route.vt;
import com.amap.api.col.route.vv;
import com.amap.api.col.route.vx;
import com.amap.api.col.route.RouteSummary;
import com.amap.api.col.route.TrackUploadRequest;
import com.amap.api.col.route.TrackUploadPayload;
import com.amap.api.col.route.CalcResult;
import com.amap.api.col.route.wt;
import com.amap.api.col.route.LocationInfo2;
import com.amap.api.col.route.ViaPointsInfo;
import com.amap.api.col.route.NaviDataUtil;
import com.amap.api.col.route.PrefsUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.trace.SCTXTraceResult;
import com.amap.sctx.ui.SCTXInfoWindow;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Most work is asynchronous: a method returns after posting a message code, and results arrive
 * later through DriverRouteCallback. The order states handled are 0 (none yet), 1 (driving to
 * pickup), 2 (waiting for the passenger), 3 (carrying the passenger) and 4 (finished). Order type
 * 0 is a normal order and type 1 a carpool order.
 */
public class DriverRouteManager {

    /**
     * Filled by getInstance on its first call and cleared by destroy, so while it is set
     * getInstance ignores its arguments; the public constructor does not touch it.
     */
    private static DriverRouteManager instance; //单例类

    private Context context;
    private AMap aMap;//地图
    private AMapNavi aMapNavi;

    private OnSelectRouteListener selectRouteListener; //线路选择监听，该监听外抛

    /**
     * One object serves as navigation listener, route selection listener, upload response callback
     * and info window adapter. It is created before uk, RouteTrackManager and RouteOverlay are
     * built, because each of them is handed this object.
     */
    private MyDriverRouteManagerListener listener; //组件内部监听器

    /**
     * Started in initHandler and quit in destroy; every handler message runs on its looper, so
     * calculation, drawing and upload steps never overlap each other.
     */
    private HandlerThread handlerThread; //负责算路的线程

    /**
     * Null after destroy or when initHandler failed; postMessage and removeMessages check it, so
     * requests made then are silently dropped.
     */
    private Handler handler; //用于处理异步任务，切换到新线程进行处理
    private DriverRouteCallback callback; //外抛的回调监听
    private uk naviListenerHelper; //内部持有Navi事件监听类
    private LocationHelper locationManager; //内部持有的定位管理类
    private RouteTrackManager trackUploader; //轨迹上传类
    private um wayPointManager; //途经点管理类

    private OrderProperty orderProperty; //订单的属性类

    private RouteOverlayOptions routeOptions;

    /**
     * Comes from navigation locations and feeds uploadPosition and the carpool distance check
     * against an arrived stop.
     */
    private LatLng driverLatLng; //导航回调的司机经纬度
    /**
     * Used as the route start only by calculateRoute(true) (message 1005) and only when both
     * coordinates are above zero; message 1008 always calculates with a null start.
     */
    private LatLng driverPosition; //调用方设置的司机位置，用作算路起点
    private Poi startPoi;
    private Poi endPoi;
    /**
     * Set in parseWayPoints from the first entry of a carpool list while pendingStartPoint is
     * true; its position becomes startPoi.
     */
    private WayPoint firstWayPoint;
    /**
     * The last entry of the carpool list: it becomes endPoi, is never handed to wayPointManager,
     * and its remaining distance and time mirror the whole path.
     */
    private WayPoint lastWayPoint;
    /**
     * Set on the first stop arrival and kept until calculateRoute, onFinishState or the carpool
     * distance check clears it.
     */
    private WayPoint arrivedWayPoint; //最近到达的一个途经点

    /**
     * Holds route points, path id, traffic segments, current position and bearing, remaining
     * distance and time, status, start time and relay info; drawRoute fills it, uploadPosition
     * moves the car in it and updateTrack packs it for upload.
     */
    private LocationPoint2 routeData;
    private RouteOverlay routeOverlay; //覆盖物类

    private SCTXInfoWindow infoWindow;

    private String orderId; //订单id， 内部维护
    /**
     * Ids from the last successful calculation, passed unchanged to onCalculateRouteSuccess.
     */
    private int[] routeIndexes; //算路的路线id数组
    /**
     * While this is 0, updateTrack sends nothing, the navigation location callback returns early,
     * and local locations are only stored in lastLocation.
     */
    private int orderState = 0; //订单状态，内部维护
    private int orderType = 0; //订单类型，拼车单或者普通单,默认为0

    private int trackSeq = 0; //轨迹上传的序列号
    private long routeStartTime = 0L; //路线的开始时间
    private long serviceStartTime = 0L; //订单的开始服务时间
    /**
     * Starts at 10000 ms, replaced by the options value in initComponents when that is above zero,
     * clamped to at least 3000 by setDriverPositionUploadInterval, raised to 60000 after ten
     * failed track uploads, and read from the options again on the next good response.
     */
    private int uploadInterval = 10000; //轨迹上传的时间间隔，最小3000（3秒），单位毫秒
    private int wayPointCheckInterval = 2000; //途径点的检测频率，默认为2000ms
    /**
     * Stamped by refreshRoute and onRouteSelected; for 60 s after it uploadPosition lowers the gap
     * between position uploads to 3000 ms.
     */
    private long lastCalcTime; //最近一次刷新路线的时间
    /**
     * Time of the last position accepted by uploadPosition, also set by onRouteSelected and by
     * good upload responses; the upload gap is measured from here.
     */
    private long lastUploadTime = 0L;
    /**
     * Set only when an upload carrying route data is accepted by uploadRouteTrack;
     * scheduleTrackUpload and the one-second throttle in updateTrack measure from it.
     */
    private long lastTrackUploadTime = 0L; //记录最近一次的轨迹上传的请求发送
    private long lastDriverUploadTime = 0L; //记录最近一次的司机位置上传的时间戳
    /**
     * Set by both arrival callbacks and cleared by drawRoute whenever a new route is drawn. While
     * true, network locations are uploaded in states 1 and 3, the destination fence check runs,
     * and uploadPosition uses the 3000 ms gap.
     */
    private boolean arrivedDestination = false; //标记位，标记当前导航是否达到目的地
    /**
     * True once navigation starts; while false, refreshRoute moves routeStartTime to each newly
     * drawn route, so the elapsed time in onRouteStatusChange counts from the last route drawn
     * before navigation began.
     */
    private boolean arrivedFlag = false; //标记位，标记导航是否已开始
    /**
     * True after an upload that carried route data was accepted; forced uploads (1001, 1007) then
     * leave out path id, points and segments, and the next non-forced upload (1003) sends them
     * again.
     */
    private boolean trackUploadPending = false; //标记位，用于标记当前轨迹上传
    private int uploadErrorCount = 0; //轨迹上传失败的错误次数

    private int remainDistance; //剩余距离
    private int remainTime; //剩余时间

    private AMap.InfoWindowAdapter infoWindowAdapter = null; //用于司机端构建自定义的样式
    private LatLng lastLocation = null; //最近一次定位的司机经纬度

    private List<UserRouteInfo> passengerInfos = new ArrayList<>(); //乘客信息或者说是途径点信息

    /**
     * calculateRoute replaces this with 17 for pickup or 10 for transport while
     * onlineCarHailingPlanRoute is true, so setPathPlanningStrategy only matters when that flag is
     * false, and in startNavi.
     */
    private int routeStrategy = 10; //算路策略
    private int wayPointState = 0;
    /**
     * Clamped to 50..1000 meters by setDestinationFenceRadius and used only after arrival in
     * states 1 and 3.
     */
    private int destinationFenceRadius = 200; //终点围栏半径，驶过终点超过该距离需要重新算路
    private int naviType = 1; //导航模式

    private boolean positionUploadEnabled = false; //是否主动上报司机位置
    /**
     * Turned off by message 1013 on each navigation location and back on by 1014 thirty seconds
     * after the latest one, so network locations are used only when navigation locations have
     * stopped arriving.
     */
    private boolean networkLocationEnabled = true; //是否使用网络定位点，收到导航位置后暂停使用，30秒后恢复
    /**
     * 0 is the default; 1 shows the route and reports the route version on entering state 2; 2
     * stops navigation and clears the route on entering state 2.
     */
    private int waitPassengerMode = 0; //等待乘客时的路线显示模式
    private boolean showRouteWaitPassenger = false; //等待乘客的状态显示路线，如需显示，设置为true
    /**
     * Set by initOrderProperty; the next carpool list parse takes its first pickup entry as the
     * order start and clears this flag.
     */
    private boolean pendingStartPoint = false; //是否需要从途经点中更新上车点
    private boolean allowClientChooseRoute = false; //是否允许客户端选路，默认为不允许
    /**
     * Set from the callback's onSelectRoute after a multi-route calculation; while true
     * refreshRoute does nothing and navigation is not started, until selectRoute clears it.
     */
    private boolean waitingRouteSelect = false; //用户是否从算路结果返回了等待，如果为true，则不主动开始导航

    /**
     * Server timestamp of the last way point list looked at; only lists with a newer timestamp are
     * considered.
     */
    private long lastCheckedTime = 0L; //用于记录上次途经点更新的时间
    /**
     * Server timestamp of the last start or end change actually applied; a change whose timestamp
     * is not newer is ignored.
     */
    private long lastEndpointUpdateTime; //用于记录上次更新起终点的时间
    /**
     * Set when the server moves the pickup or destination; after the next calculateRoute request
     * is accepted it becomes routeDirty.
     */
    private boolean endpointChanged = false; //标注位，默认为false，用于记录订单起终点信息出现更新
    /**
     * While true, refreshRoute resets the start and end markers and updateTrack adds the start and
     * end coordinates for normal orders.
     */
    private boolean routeDirty = false; //标注位，默认为false，如果为true，则需要刷新起终点数据
    private boolean multipleRouteMode = true; //多路线模式，默认是开启的
    private boolean pushConnected = false; //push连接状态
    private String selectedRouteId = null; //用于选择指定的路线id
    /**
     * Distance in meters the driver must be from an arrived carpool stop before that stop is
     * checked again; clamped to 50..1000.
     */
    private float arriveDistance = 100.0F;
    /**
     * When true, calculations use the online car hailing type with strategy 17 to pickup and 10 to
     * the destination, and startNavi hides the strategy panel; when false, the type is NONE and
     * routeStrategy is used.
     */
    private boolean onlineCarHailingPlanRoute = true;
    /**
     * True from applyRelayOrderInfo until an upload carrying the relay info is accepted; while
     * true, uploads set relayFlag to 1.
     */
    private boolean relayOrderSent = false; //接力单信息待发送，轨迹上传成功后置为false
    /**
     * Set when a route bin response is handled with a success code; after that reCalculateRoute
     * always calculates locally instead of reporting the route version.
     */
    private boolean bindRouteFlag = false; //服务端将乘客信息和指定路线Id绑定的标记位

    //本地定位回调
    private LocationListener locationListener = new LocationListener() {
        // Handles local locations: nothing happens before an order state is set, only locations
        // with accuracy under 50 m reach the upload and fence checks, and the state 3 position
        // report takes every location regardless of accuracy.
        @Override
        public void onLocationChanged(Inner_3dMap_location location) {
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Stored even in state 0 so reportOrderState can attach the driver's last position
                // to every order snapshot.
                lastLocation = latLng;
                if (orderState != 0) {
                    if (location.getAccuracy() < 50.0F) {
                        // The flag is off while navigation locations keep arriving, so this path
                        // uploads network locations only when navigation is silent.
                        if (networkLocationEnabled) {
                            boolean upload;
                            // Network fixes are not uploaded while picking TrackLogger or driving until the
                            // destination is reached, so navigation positions are not mixed with
                            // them.
                            if ((orderState == 1 || orderState == 3) && !arrivedDestination) {
                                TrackLogger.debug("sctx_driver", "DriverRouteManager", "onLocationChanged",
                                        "导航过程中不上传网络定位点");
                                upload = false;
                            } else {
                                upload = true;
                            }
                            if (upload) {
                                uploadPosition(location.getBearing(), latLng);
                            }
                        }
                        // After arrival in state 1 or 3, each accurate location is compared with
                        // the last coordinate of the current path; when ul.a returns true for them
                        // and destinationFenceRadius, a recalculation from the driver position is
                        // queued.
                        if (arrivedDestination && (orderState == 1 || orderState == 3) && aMapNavi != null) {
                            AMapNaviPath naviPath = aMapNavi.getNaviPath();
                            if (naviPath != null) {
                                List<NaviLatLng> coordList = naviPath.getCoordList();
                                if (!NaviDataUtil.isListEmpty(coordList)) {
                                    NaviLatLng lastCoord = coordList.get(coordList.size() - 1);
                                    //驶过终点超出围栏半径，重新算路
                                    if (ul.a(latLng, location.getLocationType(),
                                            new LatLng(lastCoord.getLatitude(), lastCoord.getLongitude()),
                                            destinationFenceRadius)) {
                                        TrackLogger.info("sctx_driver", "DriverRouteManager", "locationListener",
                                                "驶过终点" + destinationFenceRadius + "米，触发重新算路！！");
                                        // Posting 1005 replaces any pending 1005; once a new route
                                        // is drawn, drawRoute clears arrivedDestination and these
                                        // checks stop until the next arrival.
                                        sendDelayedMessage(1005, 100L);
                                    }
                                }
                            }
                        }
                    }
                    // Active position reports run only in state 3 when enabled; spacing comes from
                    // the options, 5000 ms without them. Example: with 5000 ms and locations at 0,
                    // 2, 4 and 6 s, reports go out at 0 and 6 s.
                    if (positionUploadEnabled && trackUploader != null && orderState == 3) {
                        long interval = routeOptions != null
                                ? routeOptions.getIntervalUploadDriverPositionByVDC() : 5000L;
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastDriverUploadTime >= interval) {
                            trackUploader.reportLocation(location);
                            lastDriverUploadTime = currentTime;
                        }
                    }
                }
            }
        }
    };

    /**
     * Options default to a fresh RouteOverlayOptions so later code can read them, and only the
     * application context is kept. initComponents catches its own errors, so construction always
     * returns, and a component whose step failed stays null.
     */
    public DriverRouteManager(Context context, AMap aMap, RouteOverlayOptions options) {
        TrackLogger.info("sctx_driver", "DriverRouteManager", "<init>", "初始化DriverRouteManager");
        this.aMap = aMap;
        if (options == null) {
            options = new RouteOverlayOptions();
        }
        this.routeOptions = options;
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        try {
            initComponents();
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "<init>", "", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "DriverRouteManager");
        }
    }

    /**
     * 获取DriverRouteManager的实例类
     *
     * @param context
     * @param aMap
     * 地图MAPSDK地图
     * @return DriverRouteManager实例。
     */
    public static DriverRouteManager getInstance(Context context, AMap aMap,
                                                 RouteOverlayOptions options) {
        // The first call's context, map and options are used; later arguments are ignored until
        // destroy clears the instance.
        if (instance == null) {
            instance = new DriverRouteManager(context, aMap, options);
        }
        return instance;
    }

    /**
     * 设置订单属性
     *
     * @param orderProperty
     */
    public void setOrderProperty(OrderProperty orderProperty) throws AMapException {
        this.initOrderProperty(orderProperty);
    }

    /**
     * The pickup is required and must carry a coordinate or a POI id, while the end may be null.
     * Way points go to wayPointManager before the order is initialized, so the snapshot sent by
     * initOrderProperty already includes them.
     */
    public void setOrderProperty(OrderProperty orderProperty, Poi startPoint, Poi endPoint,
                                 List<Poi> wayPointList) throws AMapException {
        if (startPoint == null || (startPoint.getCoordinate() == null && TextUtils.isEmpty(startPoint.getPoiId()))) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "setOrderProperty1",
                    "上车点参数有误！");
            throw new AMapException("上车点参数有误！");
        }
        this.startPoi = startPoint;
        this.endPoi = endPoint;
        if (wayPointManager != null) {
            wayPointState = 1;
            wayPointManager.a(wayPointList);
        }
        this.initOrderProperty(orderProperty);
    }

    public void setOrderProperty(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint,
                                 List<LatLng> wayPointList) throws AMapException {
        // This overload and the next wrap points in Poi objects without name or POI id; a null end
        // keeps the previous endPoi.
        if (orderProperty == null || startPoint == null) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "setOrderProperty2",
                    "上车点或者终点为空！");
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        startPoi = new Poi(null, startPoint, null);
        if (endPoint != null) {
            endPoi = new Poi(null, endPoint, null);
        }
        if (wayPointManager != null) {
            wayPointState = 1;
            wayPointManager.b(wayPointList);
        }
        this.initOrderProperty(orderProperty);
    }

    public void setOrderProperty(OrderProperty orderProperty, LatLng startPoint, LatLng endPoint)
            throws AMapException {
        if (orderProperty == null || startPoint == null) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "setOrderProperty3",
                    "上车点或者终点为空！");
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        this.startPoi = new Poi(null, startPoint, null);
        if (endPoint != null) {
            this.endPoi = new Poi(null, endPoint, null);
        }
        if (wayPointManager != null) {
            wayPointManager.a();
        }
        this.initOrderProperty(orderProperty);
    }

    /**
     * 初始化订单的信息
     *
     * @param orderProperty
     * @throws AMapException
     */
    private void initOrderProperty(OrderProperty orderProperty) throws AMapException {
        // The property must be non-null because its fields are read before the try block;
        // orderProperty, orderType and orderId are all stored before the id check runs.
        this.orderProperty = orderProperty;
        orderType = orderProperty.getOrderType();
        orderId = orderProperty.getOrderId();
        // An empty order id throws before anything else is set TrackLogger.
        if (NaviDataUtil.isNullOrEmpty(orderId)) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "initOrderProperty",
                    "订单ID为空！");
            throw new AMapException("订单ID为空");
        }
        try {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "initOrderProperty",
                    "初始化订单信息， orderID:" + orderProperty.getOrderId());
            // Normal orders get start and end markers here; carpool orders take theirs from
            // parseWayPoints when setWayPoints runs.
            if (orderType == 0) {
                refreshOverlay();
            }
            pendingStartPoint = true; //在setWayPoints中更新上车点
            if (routeData != null) {
                routeData.setOrderType(orderProperty.getOrderType());
            }

            // The uploader receives the property first and then connectPush with the same order
            // id.
            if (trackUploader != null) {
                trackUploader.setOrderProperty(orderProperty);
                trackUploader.connectPush(orderId, 1);
            }

            registerLocationListener(); //一、注册本地定位监听

            reportOrderState(0); //二、上报司机端订单信息
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "initOrderProperty", "", e);
        }
    }

    /**
     * Mapping differs from the other overloads: orderId and endPoint are required, endPoint
     * becomes startPoi, wayPoint becomes endPoi, and the order type is forced to 0 for the
     * uploader.
     */
    public void setOrderProperty(String orderId, LatLng startPoint, LatLng endPoint,
                                 LatLng wayPoint) throws AMapException {
        this.orderType = 0; //外抛接口，统一类型为普通单

        if (TextUtils.isEmpty(orderId) || endPoint == null) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "setOrderProperty4",
                    "订单id或者上车点为空！");
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }

        TrackLogger.info("sctx_driver", "DriverRouteManager", "setOrderProperty",
                "设置订单信息， orderID:" + orderId);
        startPoi = new Poi(null, endPoint, null); //这里实际上是上车点
        if (wayPoint != null) {
            endPoi = new Poi(null, wayPoint, null); //这里比较特殊，实际上是图面终点
        }

        this.orderId = orderId;

        if (trackUploader != null) {
            trackUploader.setOrderProperty(new OrderProperty(this.orderType, this.orderId));
            trackUploader.connectPush(this.orderId, 1);
        }
        refreshOverlay();
        reportOrderState(0);
    }

    /**
     * Marks the endpoints dirty so the next route refresh and upload resend and redraw them; the
     * overlay is built only when a map exists, otherwise drawRoute or setMap builds it later.
     */
    private void refreshOverlay() {
        routeDirty = true;
        LatLng startPoint = null;
        LatLng endPoint = null;

        if (startPoi != null) {
            startPoint = startPoi.getCoordinate();
        }
        if (endPoi != null) {
            endPoint = endPoi.getCoordinate();
        }

        if (aMap != null) {
            if (routeOverlay == null) {
                routeOverlay = new RouteOverlay(context, aMap, routeOptions, startPoint, endPoint, listener,
                        true);
            } else {
                //更新起终点图标信息
                routeOverlay.setStartPoint(startPoint);
                routeOverlay.setEndPoint(endPoint);
            }
        }
    }

    /**
     * 初始化类： DriverRouteManager, 包括相关依赖的组件
     */
    private void initComponents() {
        // The listener is created first because uk, RouteTrackManager and the map's info window
        // adapter are all given it, and the handler exists before anything can post. A failure
        // skips the remaining steps and is only logged and reported.
        try {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "init", "初始化信息");
            listener = new MyDriverRouteManagerListener(); //因为涉及到里面的非静态类，所以需要在init的调用状态下进行初始化
            this.aMapNavi = AMapNavi.getInstance(context);
            aMapNavi.setMultipleRouteNaviMode(multipleRouteMode);

            naviListenerHelper = new uk(aMapNavi, listener);
            wayPointManager = new um(null);
            routeData = new LocationPoint2(); //初始化路线数据模型

            trackUploader = new RouteTrackManager(context);
            trackUploader.setCallback(listener);

            initHandler(); //初始化类局部Handler，用于切换到新线程进行算路的相关操作

            //设置上传路线数据的时间间隔, 以及途经点检测更新频率
            if (routeOptions != null && routeOptions.getIntervalUploadDriverPosition() > 0) {
                this.uploadInterval = routeOptions.getIntervalUploadDriverPosition();
            }

            if (routeOptions != null) {
                this.wayPointCheckInterval = routeOptions.getIntervalForCheckWayPointUpdate();
            }

            if (aMap != null) {
                // An adapter supplied in the options wins; otherwise the listener serves info
                // windows with the shared SCTXInfoWindow.
                if (routeOptions != null && routeOptions.getInfoWindowAdapter() != null) {
                    aMap.setInfoWindowAdapter(routeOptions.getInfoWindowAdapter());
                } else {
                    aMap.setInfoWindowAdapter(listener); //监听器中内含视图组织类
                }
            }

            //去除旧版本的算路策略
            resetNaviStrategy();

            // Registering here means local locations arrive before any order exists; they are
            // stored in lastLocation but nothing is uploaded while the state is 0.
            registerLocationListener(); //注册定位监听

            TrackLogger.info("sctx_driver", "DriverRouteManager", "init", "初始化完成");
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "init", "初始化出错！", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "init");
        }
    }

    private void initHandler() {
        try {
            handlerThread = new HandlerThread("RouteUpdateThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    try {
                        // Codes: 1001 forced upload, 1003 upload throttled to one per second with
                        // traffic, 1004 redraw from the current navigation path, 1005 calculate
                        // from the driver position, 1007 upload once the interval has passed, 1008
                        // calculate without a driver start, 1009 store relay order, 1010 send an
                        // order snapshot, 1011 query the passenger position, 1012 report route
                        // version, 1013 and 1014 switch network locations off and on.
                        switch (message.what) {
                            case 1001:
                                updateTrack(true, false);
                                break;
                            case 1003:
                                updateTrack(false, true);
                                break;
                            case 1004:
                                refreshRoute();
                                break;
                            case 1005:
                                calculateRoute(true);
                                break;
                            case 1007:
                                scheduleTrackUpload();
                                break;
                            case 1008:
                                calculateRoute(false);
                                break;
                            case 1009:
                                applyRelayOrderInfo((SCTXRelayOrderInfo) message.obj);
                                break;
                            case 1010:
                                sendOrderInfo((OrderInfo) message.obj);
                                break;
                            case 1011:
                                queryPassengerLocation();
                                break;
                            case 1012:
                                reportRouteVersion();
                                break;
                            case 1013:
                                //关闭网络定位
                                networkLocationEnabled = false;
                                break;
                            case 1014:
                                TrackLogger.warn("sctx_driver", "DriverRouteManager", "handleMessage"
                                        , "将使用网络位置点！");
                                networkLocationEnabled = true;
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable e) {
                        // Every case is caught here so a failing step cannot stop the looper; the
                        // error is only printed.
                        e.printStackTrace();
                    }
                }
            };
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "initHandler", "", e);
            e.printStackTrace();
        }
    }

    /**
     * Each snapshot becomes an OrderUploadRequest and goes through the same uploader entry point
     * as the passenger query and the route version report.
     */
    private void sendOrderInfo(OrderInfo orderSyncInfo) {
        if (trackUploader != null) {
            final OrderUploadRequest request = new OrderUploadRequest(orderSyncInfo);
            trackUploader.calculateRouteForSelect(request);
        }
    }

    private void queryPassengerLocation() {
        // Runs only up to state 2; processUserLocationPush re-posts 1011 after each answer, so
        // while the passenger marker is visible this repeats every 10 s.
        if (trackUploader != null && orderState <= 2) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "doQueryUserInfo", "主动查询乘客位置！");
            wt query = new wt(orderId);
            trackUploader.calculateRouteForSelect(query);
        }
    }

    @SuppressLint("NewApi")
    private void resetNaviStrategy() {
        try {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "resetStrategy",
                    "恢复司机设置的算路策略");
            // Clears the four strategy tab flags in the "NAVI_STRATEGY" preferences; apply writes
            // asynchronously, and a null context ends in the catch.
            SharedPreferences.Editor chooseStrategySharePreferencesEditor = context
                    .getSharedPreferences("NAVI_STRATEGY", 0).edit();
            chooseStrategySharePreferencesEditor.putBoolean("NAVI_STRATEGY_TAB1", false);
            chooseStrategySharePreferencesEditor.putBoolean("NAVI_STRATEGY_TAB2", false);
            chooseStrategySharePreferencesEditor.putBoolean("NAVI_STRATEGY_TAB3", false);
            chooseStrategySharePreferencesEditor.putBoolean("NAVI_STRATEGY_TAB4", false);
            chooseStrategySharePreferencesEditor.apply();
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "resetStrategy",
                    "恢复司机设置的算路策略失败！", e);
        }
    }

    public void setMap(AMap map) {
        // The same map changes nothing. For another map the old overlay is destroyed first and a
        // new one is built with the current endpoints, route and stops; a null map leaves no
        // overlay.
        if (this.aMap == map) {
            return;
        }

        if (routeOverlay != null) {
            routeOverlay.destroy();
            routeOverlay = null;
        }

        this.aMap = map;

        if (aMap != null) {
            if (routeOptions != null && routeOptions.getInfoWindowAdapter() != null) {
                aMap.setInfoWindowAdapter(routeOptions.getInfoWindowAdapter());
            } else {
                aMap.setInfoWindowAdapter(listener); //监听器中内含视图组织类
            }

            LatLng startPoint = (startPoi != null) ? startPoi.getCoordinate() : null;
            LatLng endPoint = (endPoi != null) ? endPoi.getCoordinate() : null;

            //需要更新起终点信息
            routeOverlay = new RouteOverlay(context, aMap, routeOptions, startPoint, endPoint, listener, true);

            //需要绘制的数据：路线信息，车的信息，当前订单的信息
            if (orderState == 2) {
                // In state 2 the route points are emptied before drawing, so the new map shows no
                // route line while waiting for the passenger.
                routeData.setRoutePoints(new ArrayList<LatLng>()); //设置为空列表
            }
            routeOverlay.updateData(routeData, true, showRouteWaitPassenger, arrivedDestination);
            routeOverlay.updateTraffic(wayPointManager.b());
            BasePointOverlay carOverlay = routeOverlay.getCarOverlay();
            if (carOverlay != null) {
                carOverlay.showInfoWindow();
            }
        }

    }

    /**
     * The state is stored before reportOrderState(2) so the snapshot carries it; if a state
     * handler fails, the error is logged and reported and the stored state stays changed.
     */
    public void setOrderState(int state) {
        this.orderState = state; //先保存订单状态
        try {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "setOrderState",
                    "更新订单状态： " + state);
            //上报订单状态的更新
            reportOrderState(2);

            // State 0 and any value other than 1 to 4 only record the status in routeData.
            switch (state) {
                case 1:
                    onPickUpState();
                    break;
                case 2:
                    onWaitPassengerState();
                    break;
                case 3:
                    onDrivingState();
                    break;
                case 4:
                    onFinishState();
                    break;
                default:
                    //保存一份当前的状态
                    routeData.setRouteStatus(state);
                    break;
            }

        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "setOrderState",
                    "更新订单状态失败！", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "setOrderState");
        }
    }

    //接驾途中状态下的逻辑
    private void onPickUpState() {
        // Reset so refreshRoute restamps routeStartTime until navigation starts; the pickup route
        // is calculated 100 ms later from the driver position, and the passenger query starts when
        // the options show the user location.
        arrivedFlag = false;
        //保存当前的订单状态
        routeData.setRouteStatus(orderState);
        //发送算路消息
        sendDelayedMessage(1005, 100L);
        if (routeOptions != null ? routeOptions.isUserLocationVisible() : false) {
            sendDelayedMessage(1011, 100L);
        }
    }

    private void onWaitPassengerState() {
        // Carpool orders ignore entering state 2. For normal orders mode 1 reports the route
        // version, mode 2 stops navigation and clears the route, and mode 0 does neither.
        if (orderType != 1) {
            //非拼车单
            if (waitPassengerMode == 1) {
                if (trackUploader != null) {
                    sendDelayedMessage(1012, 0L);
                }
            } else if (waitPassengerMode == 2) {
                removeMessages(1005);
                if (aMapNavi != null) {
                    aMapNavi.stopNavi(); //停止导航
                }
                if (routeData != null) {
                    routeData.clearRoute();
                }
                if (routeOverlay != null) {
                    routeOverlay.removeRoutePolyline();
                }
            }

            // With no route left, as after mode 2 or before any calculation, the waiting status is
            // set on the model and the overlay here.
            List<LatLng> latLngs = routeData.getRoutePoints();
            if (latLngs == null || latLngs.size() == 0) {
                routeData.setRouteStatus(orderState);
                if (routeOverlay != null) {
                    routeOverlay.setRouteStatus(orderState);
                }
            }

            // A forced upload (1001) sends the new status without waiting for the upload interval.
            sendDelayedMessage(1001, 0L);
        }
    }

    //行车状态的逻辑
    private void onDrivingState() {
        // Carpool orders ignore entering state 3. For normal orders the pickup route and remaining
        // values are dropped, the passenger query is cancelled and the route version is reported;
        // this handler posts no route calculation of its own.
        if (orderType != 1) {
            //普通订单
            arrivedFlag = false;
            if (routeData != null) {
                routeData.clearRoute();
                remainDistance = 0;
                remainTime = 0;
            }

            if (handler != null) {
                handler.removeMessages(1011);
            }

            if (trackUploader != null) {
                sendDelayedMessage(1012, 0L);
            }

            //更新routeOverlay
            if (routeOverlay != null) {
                routeOverlay.clearUserLocation();
                routeOverlay.removeRoutePolyline();
            }

            //保存订单开始状态轨迹上传的时间戳
            saveStartTime(orderState);
            // saveStartTime must run before this line: it compares routeData's stored status with
            // the new state and saves the start time only while they differ.
            routeData.setRouteStatus(orderState);
        }
    }

    //订单完成的逻辑
    private void onFinishState() {
        // Location updates stop first; a later order registers a new helper through
        // initOrderProperty.
        unregisterLocationListener(); //注销定位监听

        //保存当前状态
        routeData.setRouteStatus(orderState);

        if (aMapNavi != null) {
            aMapNavi.stopNavi();
        }

        // A last forced upload carries state 4; the overlay then shows the whole route once with
        // auto zoom turned off.
        sendDelayedMessage(1001, 0L);

        if (routeOverlay != null) {
            routeOverlay.setRouteStatus(orderState);
            routeOverlay.clearTraffic();
            routeOverlay.setAutoZoomToSpan(false);
            routeOverlay.zoomToRouteSpan();
        }
        arrivedWayPoint = null;
    }

    private void reportRouteVersion() {
        if (trackUploader != null && aMapNavi != null) {
            // The request carries the order id, the route SDK version and the route version
            // through setters a, b and c.
            vx request = new vx();
            request.a(orderId);
            request.b(aMapNavi.getRouteSdkVersion());
            request.c(aMapNavi.getRouteVersion());

            trackUploader.calculateRouteForSelect(request);
        }
    }

    private void saveStartTime(int state) {
        //保存当前的订单状态
        if (routeData.getRouteStatus() != state) {
            // An existing start time is reused: the service start time, else the value saved for
            // this order id, else routeData's; only when all are zero is the current time taken.
            long startTime = getStoredStartTime();
            if (startTime == 0L) {
                startTime = System.currentTimeMillis();
            }
            routeData.setStartTime(startTime);
            // Saved under the order id in "amap_sctx_config" so a later manager for the same order
            // keeps the first start time; destroy removes the key.
            PrefsUtil.put(context, "amap_sctx_config", orderId, Long.valueOf(startTime));
        }
    }


    /**
     * 设置运单发生接力时，接力单的信息
     *
     * @param relayOrderInfo
     */
    public void setRelayOrderInfo(SCTXRelayOrderInfo relayOrderInfo) throws AMapException {
        // A null argument is ignored without error; a relay order needs an order id and a start
        // position. The info is stored later on the handler thread through message 1009.
        if (relayOrderInfo != null) {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "setRelayOrderInfo",
                    "设置接力单信息");
            //合法性校验
            if (TextUtils.isEmpty(relayOrderInfo.getOrderId()) ||
                    relayOrderInfo.getStartPosition() == null) {
                TrackLogger.warn("sctx_driver", "DriverRouteManager", "setRelayOrderInfo",
                        "接力单订单信息设置有误");
                throw new AMapException("接力单订单信息设置有误");
            }

            sendDelayedMessageWithArg(1009, 0L, 0, relayOrderInfo);
        }
    }

    private void applyRelayOrderInfo(SCTXRelayOrderInfo relayOrderInfo) {
        // The relay info lives in routeData and is attached to every later upload; relayOrderSent
        // marks it as new so the next accepted upload carries relayFlag 1.
        if (routeData != null) {
            //保存路线数据，将接力单相关对象存储进去，在数据打包时将其打包
            routeData.setRelayOrderInfo(relayOrderInfo);
            //标记接力单信息待发送
            relayOrderSent = true;
            sendDelayedMessage(1001, 0L);
        }
    }

    /**
     * 设置拼车单途经点
     *
     * @param wayPointInfos
     */
    public void setWayPoints(List<WayPointInfo> wayPointInfos) {
        TrackLogger.info("sctx_driver", "DriverRouteManager", "setWayPoints",
                "设置拼车单的途经点信息");
        // Only carpool orders take way point lists, and a null or empty list changes nothing. A
        // new list is sent as a way point snapshot (mode 1) and recalculated only in states 1 and
        // 3.
        if (orderType != 1) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "setWayPoints",
                    "订单类型[" + orderType + "] 无法设置拼车单途经点");
            return;
        }

        if (wayPointInfos != null) {
            int size = wayPointInfos.size();
            if (size > 0) {
                parseWayPoints(wayPointInfos);
                //刷新下订单状态
                reportOrderState(1);
                //重新算路
                if (orderState == 1 || orderState == 3) {
                    TrackLogger.info("sctx_driver", "DriverRouteManager", "setWayPoints",
                            "orderID:" + orderId + "途径点更新，发送算路消息");
                    this.sendDelayedMessage(1005, 100L);
                }
            }
        }
    }

    /**
     * Rebuilds carpool stops in list order: each entry becomes a WayPoint with its list index,
     * entries are grouped per user id into UserRouteInfo, all but the last go to wayPointManager,
     * and the last becomes the end. Example: [u1 pickup, u2 pickup, u1 drop-off] gives stops 0 and
     * 1, the end at index 2, u1 with start and end, u2 with start only, and u1's pickup as order
     * start while pendingStartPoint is set.
     */
    private void parseWayPoints(List<WayPointInfo> list) {
        try {
            if (list != null && list.size() != 0) {
                // The lock covers the whole clear-and-refill of passengerInfos and the stop list,
                // so two parses through this method cannot interleave.
                synchronized (this) {
                    if (passengerInfos == null) {
                        passengerInfos = new ArrayList<>();
                    }

                    if (wayPointManager != null) {
                        wayPointManager.a();
                    }

                    Map<String, UserRouteInfo> userInfos = new HashMap<>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        WayPointInfo wayPointInfo = list.get(i);
                        // A null entry is skipped but still uses up its index, so indexes stay
                        // equal to list positions.
                        if (wayPointInfo == null) {
                            continue;
                        }

                        UserRouteInfo routeInfo = userInfos.get(wayPointInfo.getUserId());
                        if (routeInfo == null) {
                            routeInfo = new UserRouteInfo();
                            routeInfo.setUserId(wayPointInfo.getUserId());
                            userInfos.put(wayPointInfo.getUserId(), routeInfo);
                        }

                        WayPoint wayPoint = new WayPoint(wayPointInfo, i);
                        // Only index 0 can become the start, and only when the list has at least
                        // two entries and that entry is a pickup (type 0); a one-entry list has no
                        // separate start.
                        if (i == 0 && size >= 2
                                && wayPoint.getType() == 0) {
                            //同时记录第一个非乘客状态的起点信息，单独上送
                            if (pendingStartPoint && (firstWayPoint == null
                                    || isWayPointAvailable(firstWayPoint))) {
                                firstWayPoint = wayPoint;
                                firstWayPoint.setStartPoint(true);
                            }

                            // The entry is also flagged as start when it belongs to the user of
                            // the recorded first stop and that user's info has point type 0.
                            if (firstWayPoint != null
                                    && firstWayPoint.getUserId().equals(routeInfo.getUserId())
                                    && routeInfo.getPointType() == 0) {
                                wayPoint.setStartPoint(true);
                            }
                        }
                        // A null last entry never reaches this branch, so the previous
                        // lastWayPoint and endPoi stay in place.
                        if (i == list.size() - 1) {
                            lastWayPoint = wayPoint; //记录最后一个点的信息，实时更新
                            lastWayPoint.setEndPoint(true);

                            LatLng endPoint = lastWayPoint.getPosition();
                            endPoi = new Poi(null, endPoint, null);

                            if (routeOverlay != null) {
                                routeOverlay.setEndPoint(endPoint);
                            }
                        } else if (wayPointManager != null) {
                            // Ordinary stops go to wayPointManager in list order; the last entry
                            // is only the end and is never added there.
                            wayPointManager.a(wayPoint);
                        }
                        //维护用户的途经点列表
                        if (wayPoint.getType() == 1) {
                            // Type 1 is the drop-off. The check depends on list order: a drop-off
                            // listed before the same user's pickup also sets point type 1.
                            routeInfo.setEndWayPoint(wayPoint);
                            if (routeInfo.getStartWayPoint() == null) {
                                //乘客只有下车点
                                routeInfo.setPointType(1);
                            }
                        } else {
                            routeInfo.setStartWayPoint(wayPoint);
                        }
                    }
                    //将用户信息进行解析
                    passengerInfos.clear();
                    // The passenger list is replaced, not merged, so users missing from the new
                    // list disappear.
                    passengerInfos.addAll(userInfos.values());
                    //更新订单的起点信息
                    if (pendingStartPoint && firstWayPoint != null) {
                        // The start is taken once per order: clearing the flag keeps later lists
                        // from moving the pickup marker until initOrderProperty sets it again.
                        pendingStartPoint = false; //改变pending状态
                        final LatLng startPoint = firstWayPoint.getPosition();
                        startPoi = new Poi(null, startPoint, null);
                        if (routeOverlay != null) {
                            routeOverlay.setStartPoint(startPoint);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "parseUserInfoWithWayPoints", "", e);
        }
    }

    /**
     * Returns true when no passengers are known or the user is not among them; otherwise true only
     * while that user still has point type 0. Once changeUserStatus marks the first passenger as
     * boarded (type 1), parseWayPoints keeps the earlier firstWayPoint.
     */
    private boolean isWayPointAvailable(final WayPoint firstWayPoint) {
        if (passengerInfos != null && passengerInfos.size() != 0) {
            Iterator<UserRouteInfo> iterator = passengerInfos.iterator();
            while (iterator.hasNext()) {
                UserRouteInfo userInfo = iterator.next();
                if (userInfo.getUserId().equals(firstWayPoint.getUserId())) {
                    return userInfo.getPointType() == 0;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * A null point is ignored; a recalculation is queued only when wayPointManager.a returns true.
     */
    public void removeWayPoint(LatLng latLng) {
        if (latLng != null) {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "removeWayPoint",
                    "手动移除途经点: " + latLng.toString());
            if (wayPointManager != null) {
                if (wayPointManager.a(latLng)) {
                    TrackLogger.info("sctx_driver", "DriverRouteManager", "removeWayPoint",
                            "手动移除途经点: " + latLng.toString() + "成功，发起算路");
                    sendDelayedMessage(1005, 100L);
                } else {
                    TrackLogger.warn("sctx_driver", "DriverRouteManager", "removeWayPoint",
                            "手动移除途经点: " + latLng.toString() + "失败！");
                }
            }
        }
    }

    public List<LatLng> getRemainingWayPoint() {
        // Returns wayPointManager.d(), or null when initComponents did not build the manager.
        return wayPointManager != null ? wayPointManager.d() : null;
    }

    /**
     * With client route choice on, state 3 and no route bin handled yet, this reports the route
     * version (1012) instead of calculating locally; otherwise it posts 1005.
     */
    public void reCalculateRoute() {
        StringBuilder builder = new StringBuilder();
        builder.append("手动发起重新算路");
        if (allowClientChooseRoute && orderState == 3 && !bindRouteFlag) {
            //允许乘客选路时，上报路线版本信息
            TrackLogger.info("sctx_driver", "DriverRouteManager", "reCalculateRoute",
                    builder.append("，根据指定路线进行重算").toString());
            sendDelayedMessage(1012, 100L);
        } else {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "reCalculateRoute",
                    builder.toString());
            sendDelayedMessage(1005, 100L);
        }
    }

    //注册定位的监听事件
    private void registerLocationListener() {
        // The helper is built only once; unregisterLocationListener sets it to null, so the next
        // order creates and starts a new one.
        if (locationManager == null) {
            locationManager = new LocationHelper(context);
            if (locationManager != null) {
                locationManager.setLocationListener(locationListener);
                locationManager.start();
            }
        }
    }

    /**
     * 获取起点的Marker
     *
     * @return 起点的Marker
     */
    public Marker getStartPointMarker() {
        return routeOverlay != null ? routeOverlay.getStartMarker() : null;
    }

    /**
     * 获取终点的Marker
     *
     * @return 终点的Marker
     */
    public Marker getEndPointMarker() {
        return routeOverlay != null ? routeOverlay.getEndMarker() : null;
    }

    /**
     * 获取司机行车标志时的Marker
     *
     * @return 司机行车标志时的Marker
     */
    public BasePointOverlay getCarMarker() {
        return routeOverlay != null ? routeOverlay.getCarOverlay() : null;
    }

    //注销定位的监听事件
    private void unregisterLocationListener() {
        // Setting the field to null lets registerLocationListener build a fresh helper later.
        if (locationManager != null) {
            locationManager.setLocationListener(null);
            locationManager.stop();
            locationManager.destroy();
            locationManager = null;
        }
    }

    //发起算路，useDriverPosition为true时使用设置的司机位置作为算路起点
    private void calculateRoute(boolean useDriverPosition) {
        // Each calculation stops navigation and forgets the arrived stop first. The target depends
        // on order type and state, and when no target applies the request is still sent with a
        // null end.
        try {
            //停止导航
            aMapNavi.stopNavi();
            //重置到达途经点的信息
            arrivedWayPoint = null;

            //首先记录打印当前能打印的订单状态
            StringBuilder builder = new StringBuilder();
            builder.append("司机端，发起算路");
            // routeStrategy is used only when online car hailing planning is off; otherwise it is
            // overwritten below.
            int naviStrategy = routeStrategy;
            AMapNaviOnlineCarHailingType naviPositionType = AMapNaviOnlineCarHailingType.PICKUP;
            Poi destination;
            // Normal orders: state 1 heads to the pickup, state 3 to the destination, state 2 to
            // the destination when the waiting route is shown and otherwise to the pickup; a
            // missing target is logged and no request is made.
            if (orderType == 0) {
                builder.append("，普通订单");
                if (this.orderState == 1) {
                    builder = builder.append(", 接驾模式");
                    if (startPoi == null) {
                        TrackLogger.warn("sctx_driver", "DriverRouteManager", "calculateRoute",
                                builder.append(", 无法进行算路，上车点为空！").toString());
                        return;
                    }
                    destination = startPoi; //接驾中，目的地为上车点
                } else if (this.orderState == 3) {
                    builder = builder.append(", 送驾模式");
                    if (endPoi == null) {
                        TrackLogger.warn("sctx_driver", "DriverRouteManager", "calculateRoute",
                                builder.append(", 无法进行算路，终点为空！").toString());
                        return;
                    }
                    naviPositionType = AMapNaviOnlineCarHailingType.TRANSPORT;
                    destination = endPoi; //送驾中，目的地为图面终点
                } else if (this.orderState == 2) {
                    //等待乘客
                    builder.append(", 等待乘客上车");
                    if (showRouteWaitPassenger) {
                        if (endPoi == null) {
                            TrackLogger.warn("sctx_driver", "DriverRouteManager", "calculateRoute",
                                    builder.append("，无法进行算路，终点为空！").toString());
                            return;
                        }
                        naviPositionType = AMapNaviOnlineCarHailingType.TRANSPORT;
                        destination = endPoi; //等待乘客，目的地为图面终点
                    } else {
                        if (startPoi == null) {
                            TrackLogger.warn("sctx_driver", "DriverRouteManager", "calculateRoute",
                                    builder.append("，无法进行算路，终点为空！").toString());
                            return;
                        }
                        destination = startPoi; //目的地为上车点
                    }
                } else {
                    //其他订单状态
                    destination = null;
                }
            } else {
                // Carpool orders get their target in the block below.
                destination = null;
            }

            //途经点列表
            List<WayPoint> wayPointList;
            // wayPointManager.e() supplies the candidate stops; arrived ones are dropped when the
            // request is built.
            if (wayPointManager != null) {
                wayPointList = wayPointManager.e();
            } else {
                wayPointList = null;
            }

            boolean useWayPoints;
            // Carpool orders route to endPoi through the stops only in states 1 and 3; in any
            // other state they calculate with no end and no stops.
            if (orderType == 1) {
                builder = builder.append("，拼车订单");
                //拼车单，接驾和送驾都统一到终点
                if (this.orderState == 1 || this.orderState == 3) {
                    if (endPoi == null) {
                        TrackLogger.warn("sctx_driver", "DriverRouteManager", "calculateRoute",
                                builder.append("终点为空，无法进行算路！").toString());
                        return;
                    }
                    destination = endPoi;
                    useWayPoints = true;
                } else {
                    useWayPoints = false;
                }
            } else if (wayPointList != null && wayPointList.size() > 0) {
                // Normal orders pass stops only in state 3, or in state 2 with the route shown;
                // the pickup route never goes through stops.
                if (this.orderState == 3) {
                    useWayPoints = true;
                } else if (this.orderState == 2 && showRouteWaitPassenger) {
                    useWayPoints = true;
                } else {
                    useWayPoints = false;
                }
            } else {
                useWayPoints = false;
            }

            Poi curPoint;
            // A position at or below zero in either coordinate counts as unset, and the start
            // stays null.
            if (driverPosition != null && driverPosition.latitude > 0.0 && driverPosition.longitude > 0.0) {
                curPoint = new Poi(null, driverPosition, null);
            } else {
                curPoint = null;
            }

            // Example: with online planning on, a normal order in state 3 gets TRANSPORT with
            // strategy 10 and one in state 1 gets PICKUP with strategy 17. With it off the type is
            // NONE and routeStrategy is used as set.
            if (onlineCarHailingPlanRoute) {
                aMapNavi.setAMapNaviOnlineCarHailingType(naviPositionType);
                if (naviPositionType == AMapNaviOnlineCarHailingType.PICKUP) {
                    //接驾算路策略
                    naviStrategy = 17;
                } else {
                    //送驾算路策略
                    naviStrategy = 10;
                }
            } else {
                //非网约车算路策略
                aMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.NONE);
            }

            // With online planning off, a negative routeStrategy skips the request without any
            // callback.
            if (naviStrategy >= 0) {
                // Message 1008 always sends a null start even when a driver position is set.
                if (!useDriverPosition || curPoint == null) {
                    curPoint = null;
                }

                List<NaviPoi> naviPoiWayPointList = new ArrayList<>();
                for (int i = 0; i < wayPointList.size(); i++) {
                    WayPoint wayPoint = wayPointList.get(i);
                    // Stops already marked arrived are left out, so a normal order does not route
                    // back through a stop it reached.
                    if (!wayPoint.isArrived()) {
                        LatLng latLng = wayPoint.getPosition();
                        naviPoiWayPointList.add(new NaviPoi(null, latLng, wayPoint.getPoiId()));
                    }
                }

                NaviPoi start = curPoint != null ?
                        new NaviPoi(
                                curPoint.getName(),
                                curPoint.getCoordinate(),
                                curPoint.getPoiId())
                        :
                        null;

                NaviPoi end = destination != null ?
                        new NaviPoi(
                                destination.getName(),
                                destination.getCoordinate(),
                                destination.getPoiId())
                        :
                        null;

                // A false return means AMapNavi did not accept the request; results of an accepted
                // request arrive later through the navigation listener.
                boolean res = aMapNavi.calculateDriveRoute(start, end, useWayPoints ?
                        naviPoiWayPointList : null, naviStrategy);
                if (!res) {
                    TrackLogger.warn("sctx_driver", "DriverRouteManager", "calculateRoute",
                            builder.append("， 失败！！").toString());
                    if (callback != null) {
                        // The text ends with "-1]" where the failure callback puts the navigation
                        // error code, so both share one format.
                        callback.onError(1001,
                                SCTXConfig.getErrorDetail(1001) +
                                        "-1]");
                        callback.onCalculateRouteFailure();
                    }
                } else {
                    TrackLogger.info("sctx_driver", "DriverRouteManager", "calculateRoute",
                            builder.append("， 成功！！").toString());
                    // endpointChanged becomes routeDirty only once a request is accepted, so the
                    // next redraw and upload carry the moved endpoints.
                    if (endpointChanged) {
                        routeDirty = true;
                        endpointChanged = false;
                    }
                }
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "calculateRoute", "算路异常！", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "calculateRoute");
        }
    }

    public void updateInfoWindow(float distance, long time, float length) {
    }

    public void setDriverRouteCallback(DriverRouteCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置路线选择回调监听
     *
     * @param onSelectRouteListener
     */
    public void setOnSelectRouteListener(OnSelectRouteListener onSelectRouteListener) {
        this.selectRouteListener = onSelectRouteListener;
    }

    /**
     * 设置是否主动上传司机位置点
     *
     * @param enable
     */
    public void setDriverPositionUploadEnable(boolean enable) {
        this.positionUploadEnabled = enable;
    }

    /**
     * 释放所有相关资源
     */
    public void destroy() {
        // Teardown runs overlay, uploader, passengers, handler thread and queue, location helper,
        // navigation, the saved start time for this order, then the singleton, callback and
        // context. Posts made afterwards are dropped because handler is null.
        try {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "destroy", "销毁, 释放资源");
            //移除相关的覆盖物
            if (aMap != null && routeOverlay != null) {
                //将路线绘制的相关对象进行销毁
                routeOverlay.destroy();
                routeOverlay = null;
            }

            if (trackUploader != null) {
                trackUploader.release();
            }

            if (passengerInfos != null) {
                passengerInfos.clear();
            }

            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if (locationManager != null) {
                locationManager.destroy();
            }

            releaseNavi();

            // Removes the start time saved by saveStartTime, so a new manager for the same order
            // id starts counting anew.
            PrefsUtil.remove(context, "amap_sctx_config", orderId);

            instance = null;
            callback = null;
            context = null;

            TrackLogger.flush();
        } catch (Throwable e) {
            ErrorLogger.report(e, getClass().getSimpleName(), "destroy");
        }
    }

    private void releaseNavi() {
        // The uk helper is released before AMapNavi is destroyed.
        if (naviListenerHelper != null) {
            naviListenerHelper.a();
            naviListenerHelper = null;
        }

        if (aMapNavi != null) {
            aMapNavi.destroy();
            aMapNavi = null;
        }
    }

    /**
     * 刷新绘制新路线
     */
    private void drawRoute() {
        // Runs on the handler thread from refreshRoute. The old drawing is cleared and
        // arrivedDestination reset before the path is read, so a missing path leaves the map
        // without a route.
        try {
            if (routeData == null) {
                routeData = new LocationPoint2();
            }

            if (routeOverlay != null) {
                //绘制路线的对象类重置
                routeOverlay.clearRouteDrawing();
            }
            arrivedDestination = false;

            final AMapNaviPath path = aMapNavi.getNaviPath(); //默认为主路线

            if (path == null) {
                return;
            }

            long end = System.currentTimeMillis();
            ArrayList<TrafficSegment> lightList = new ArrayList<>();
            List<LatLng> latLngs = new ArrayList<>();
            // The path is handed to ul.a together with latLngs and lightList, which are then
            // stored as the route points and traffic segments.
            ul.a(path, latLngs, lightList);

            // Runs before the new points are stored; it resets the guide points and, in state 3,
            // refills them.
            loadHistoryTrace(path, end);

            //将算路的点位封装处理
            routeData.setRoutePoints(latLngs);
            // refreshRoute compares this id with the navigation path to skip redrawing an
            // unchanged route.
            routeData.setPathId(path.getPathid());
            routeData.setTrafficSegments(lightList);
            routeData.setTollCost(path.getTollCost());
            routeData.setTrafficLightCount(path.getLightList() == null ? 0 : path.getLightList().size());

            List<WayPoint> wayPointList = null;
            if (wayPointManager != null) {
                wayPointList = wayPointManager.b();
            }

            // With stops the backup route segments are emptied, so alternatives are never uploaded
            // together with a route that has stops.
            if (wayPointList.size() > 0) {
                routeData.setRouteSegments(new ArrayList<RouteData>());
            }

            // Stops are bound after routeData holds the new points, because computeWayPointIndexes
            // searches those points when the path gives no way point indexes.
            if (orderType == 1 || (wayPointList != null && wayPointList.size() > 0)) {
                bindWayPointsToRoute(path, latLngs);
            }

            //更新版本信息
            routeData.setDataVersion(aMapNavi.getRouteVersion());

            //保存起点图标的方向
            if (routeData.getCurrentPosition() == null && latLngs != null && latLngs.size() > 0) {
                // onCalculateRouteSuccess clears the current position, so a new route puts the car
                // at its first point facing the second until a location arrives.
                routeData.setCurrentPosition(latLngs.get(0));
                routeData.setBearing(NaviDataUtil.calcBearing(latLngs.get(0), latLngs.get(1)));
            }

            // While waiting with the route shown, remaining values and the status callback are
            // left as they were. Carpool remaining values come from the first stop through
            // updateRemainWayPoints, not from the whole path.
            if (!(orderState == 2 && showRouteWaitPassenger)) {
                if (orderType == 0) {
                    remainDistance = path.getAllLength();
                    remainTime = path.getAllTime();
                    routeData.setRemainDistance(remainDistance);
                    routeData.setRemainTime(remainTime);
                }
                if (callback != null) {
                    //回调给监听者
                    callback.onRouteStatusChange(0.0F, 0L, remainDistance, remainTime);
                }
            }

            // drawRoute builds the overlay when the order setters ran without one; the overlay
            // then receives the new data and stops.
            if (aMap != null) {
                if (routeOverlay == null) {
                    LatLng startPoint = (startPoi != null) ? startPoi.getCoordinate() : null;
                    LatLng endPoint = (endPoi != null) ? endPoi.getCoordinate() : null;
                    routeOverlay = new RouteOverlay(context, aMap, routeOptions, startPoint,
                            endPoint,
                            listener, true);
                }
                //让覆盖物的视角跟着路线进行改变
                routeOverlay.updateData(routeData, true, showRouteWaitPassenger, arrivedDestination);
                if (wayPointManager != null) {
                    routeOverlay.updateTraffic(wayPointManager.b()); //包含乘客或者途经点
                }
                BasePointOverlay carOverlay = routeOverlay.getCarOverlay();
                if (carOverlay != null) {
                    carOverlay.showInfoWindow();
                }
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "drawRoutes", "", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "drawRoutes");
        }
    }

    /**
     * 将途经点与算路结果进行关联
     *
     * @param path
     * @param latLngs
     */
    private void bindWayPointsToRoute(AMapNaviPath path, List<LatLng> latLngs) {
        try {
            // destInd is the index of the last route point, where the carpool end sits.
            int destInd = latLngs.size() - 1;
            int[] wayPointIndex = path.getWayPointIndex();
            // Without way point indexes from the path, each passenger's pickup and drop-off are
            // matched to their nearest route points.
            if (wayPointIndex == null) {
                wayPointIndex = computeWayPointIndexes();
            }

            if (lastWayPoint != null) {
                //更新最后一个终点的剩余距离和时间
                lastWayPoint.setRouteIndex(destInd);
                lastWayPoint.setRemainDistance(path.getAllLength());
                lastWayPoint.setRemainTime(path.getAllTime());
            }
            // wayPointManager.a receives the path and the index array, which may be null.
            if (wayPointManager != null) {
                wayPointManager.a(path, wayPointIndex);
            }

            // Step 0 time and length are passed as remaining time and remaining distance of the
            // current step.
            AMapNaviStep step0 = (AMapNaviStep) path.getSteps().get(0);
            updateRemainWayPoints(0, step0.getTime(), step0.getLength());
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "generateUserInfoCorrelationWithRoute", "", e);
            e.printStackTrace();
        }
    }

    //路线中没有途经点下标时，取乘客起终点在路线上最近的点位下标
    private int[] computeWayPointIndexes() {
        // Example: three stops and a passenger whose start and end stop indexes are 0 and 2 fill
        // slots 0 and 2 with the nearest route point indexes; a slot without any match stays 0.
        int[] resultIndexes;
        int wayPointSize = 0;
        if (wayPointManager != null) {
            wayPointSize = wayPointManager.c();
        }
        // No stops returns null.
        if (wayPointSize == 0) {
            resultIndexes = null;
        } else {
            resultIndexes = new int[wayPointSize];
            for (UserInfo userInfo : passengerInfos) {
                Pair startResult = SpatialRelationUtil.calShortestDistancePoint(routeData.getRoutePoints(), userInfo.getStartPoint());
                Pair endResult = SpatialRelationUtil.calShortestDistancePoint(routeData.getRoutePoints(), userInfo.getEndPoint());
                if (startResult != null && endResult != null) {
                    resultIndexes[userInfo.getStartWayPointIndex()] = (Integer) startResult.first;
                    resultIndexes[userInfo.getEndWayPointIndex()] = (Integer) endResult.first;
                }
            }
        }
        return resultIndexes;
    }

    /**
     * 上报订单的状态更新，在订单的起终点信息更新以及订单的状态更新的时候调用
     */
    private void reportOrderState(int reportMode) {

        // reportMode picks which parts go into the snapshot; every snapshot also carries the last
        // local location and a time string.
        final OrderInfo orderSyncInfo = new OrderInfo();
        orderSyncInfo.orderId = orderId;
        orderSyncInfo.orderType = orderType;
        orderSyncInfo.orderStatus = orderState;
        //0:默认添加起终点信息以及途经点信息
        //1：只添加途经点信息
        //2：只添加状态信息
        //3：只添加起终点信息
        switch (reportMode) {
            case 0:
                orderSyncInfo.start = startPoi;
                orderSyncInfo.end = endPoi;
                orderSyncInfo.wayPoints = wayPointManager.b();
                break;
            case 1:
                orderSyncInfo.wayPoints = wayPointManager.b();
                break;
            case 3:
                orderSyncInfo.start = startPoi;
                orderSyncInfo.end = endPoi;
                break;
            default:
                break;
        }
        orderSyncInfo.location = lastLocation;
        orderSyncInfo.time = NaviDataUtil.getCurrentTimeString();
        // remove is false here, unlike every other post, so quick successive snapshots, such as an
        // order setter followed by a state change, are all delivered instead of only the last.
        postMessage(1010, 0L, 0, orderSyncInfo, false);
    }

    private void uploadPosition(float bearing, LatLng latLng) {
        try {
            // A zero latitude or longitude is treated as no position and dropped.
            if (latLng.latitude == 0 || latLng.longitude == 0) {
                return;
            }

            if (routeData == null) {
                routeData = new LocationPoint2();
            }

            // An unchanged position and bearing are dropped, so a parked car causes no uploads
            // from here.
            if (!latLng.equals(routeData.getCurrentPosition()) || bearing != routeData.getBearing()) {
                long time = System.currentTimeMillis();
                // Example: with uploadInterval 10000, a calculation 20 s ago gives a 3000 ms gap;
                // one 90 s ago gives 10000 ms unless arrival was signalled.
                int gap = uploadInterval;
                long d = time - lastCalcTime;
                if (d < 60000L || arrivedDestination) {
                    //刚算完，让定位变的快一点
                    gap = 3000;
                }
                if (time - lastUploadTime >= gap) {
                    //更新方向
                    routeData.setBearing(bearing);
                    //更新最新的位置点数据
                    routeData.setCurrentPosition(latLng);
                    if (aMap != null && routeOverlay != null) {
                        // The overlay gets the span to animate over and switches back to
                        // uploadInterval once the fast window will be over. Example: d 58000 with
                        // gap 3000 sums to 61000, above 60000, so 10000; d 20000 keeps 3000.
                        int newGap = gap + d > 60000L ? uploadInterval : gap;
                        routeOverlay.updateData(routeData, false, showRouteWaitPassenger,
                                arrivedDestination, false, newGap);
                    }

                    //触发轨迹上传
                    sendDelayedMessage(1001, 0L);
                    // Stamped after the post, so the next position waits a full gap from here.
                    lastUploadTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "uploadPosition", "", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "uploadPosition");
        }
    }

    //路线更新后刷新绘制并上传轨迹
    private void refreshRoute() {
        //如果在等待算路结果的选择，则不进行刷新
        if (!waitingRouteSelect) {
            if (routeData != null && aMapNavi != null) {
                final AMapNaviPath naviPath = aMapNavi.getNaviPath();
                // A path whose id equals the one already drawn is skipped, so repeated refresh
                // requests for one path cause no redraw or upload.
                if (naviPath != null && routeData.getPathId() == naviPath.getPathid()) {
                    return;
                }
            }

            //绘制路线
            drawRoute();

            if (routeDirty && routeOverlay != null) {
                LatLng startPoint = (startPoi != null) ? startPoi.getCoordinate() : null;
                LatLng endPoint = (endPoi != null) ? endPoi.getCoordinate() : null;
                routeOverlay.setStartPoint(startPoint);
                routeOverlay.setEndPoint(endPoint);
            }

            lastCalcTime = System.currentTimeMillis();
            // Before navigation starts each new route restarts the elapsed time; afterwards
            // rerouting keeps the original start.
            if (!arrivedFlag) {
                routeStartTime = lastCalcTime;
            }

            // A pending forced upload is replaced by 1003, which carries the new route with
            // traffic and respects the one-second throttle.
            if (handler != null) {
                handler.removeMessages(1001);
                sendDelayedMessage(1003, 0L);
            }
        }
    }

    private void loadHistoryTrace(AMapNaviPath path, long end) {
        // Guide points are always cleared first, so outside state 3, without the passed-trace
        // option or without an order property, no history line is drawn.
        routeData.setGuidePoints(null); //历史轨迹线进行了重置

        if (orderState == 3 &&
                routeOptions.isDrawPassedTrace() && orderProperty != null) {
            try {

                // The trace covers this order and service from the stored start time up to the
                // moment drawRoute began.
                CalcResult calcResult = NaviDataUtil.requestCalc(context, orderId, orderProperty.getServiceId(), getStoredStartTime(), end);

                if (calcResult != null) {
                    SCTXTraceResult traceResult = calcResult.traceResult;
                    if (traceResult != null && traceResult.tracks != null && traceResult
                            .tracks.size() > 0) {
                        List<SCTXTraceLocation> locations = traceResult.tracks.get(0).getPoints();
                        if (locations != null && locations.size() > 0) {
                            List<LatLng> traceLatLng = NaviDataUtil.extractLocations(locations);

                            //找到历史轨迹绘制中，和起点线相连的绘制点
                            NaviLatLng firstCoord = (NaviLatLng) path.getCoordList().get(0);
                            // The path needs at least two coordinates: the first gives the join
                            // point and the first two give the heading for the nearest point
                            // search.
                            NaviLatLng secondCoord = (NaviLatLng) path.getCoordList().get(1);

                            LatLng l1 = new LatLng(firstCoord.getLatitude(), firstCoord.getLongitude());

                            final Pair pair = SpatialRelationUtil.calShortestDistancePoint(traceLatLng, l1,
                                    NaviDataUtil.calcBearing(l1, new LatLng(secondCoord.getLatitude(), secondCoord.getLongitude())), 2.0);
                            //只有找到合适的点位信息，才进行截取
                            if (pair != null) {
                                // Keeps the trace up to and including the matched point. Example:
                                // ten trace points with a match at index 4 give forwardIndex 5,
                                // and subList(0, 5) keeps points 0 to 4.
                                int forwardIndex = Math.min(((Integer) pair.first).intValue() + 1,
                                        traceLatLng.size() - 1);

                                routeData.setGuidePoints(traceLatLng.subList(0, forwardIndex));
                            } else {
                                //直接整体进行绘制
                                routeData.setGuidePoints(traceLatLng);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                TrackLogger.error("sctx_driver", "DriverRouteManager", "doQueryHistoryPoints",
                        "", e);
            }
        }
    }

    private long getStoredStartTime() {
        long startTime;
        // A service start time above zero from setServiceStartTime wins over anything stored.
        if (serviceStartTime > 0L) {
            startTime = serviceStartTime;
        } else {
            // The stored value is parsed through its string form, whatever type PrefsUtil returns,
            // with routeData's start time as the default.
            startTime = Long.parseLong(String.valueOf(PrefsUtil.get(context,
                    "amap_sctx_config", orderId,
                    Long.valueOf(routeData.getStartTime()))));
            if (startTime <= 0L) {
                startTime = routeData.getStartTime();
            }
        }
        return startTime;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    //距上次轨迹上传不足上传间隔时延迟，否则立即上传
    private void scheduleTrackUpload() {
        long gap = System.currentTimeMillis() - lastTrackUploadTime;
        // Example: interval 10000 and last upload 4000 ms ago remove any pending 1001 and repost
        // 1007 for 6000 ms later; once due, the upload is forced and includes traffic.
        if (gap < uploadInterval && handler != null) {
            handler.removeMessages(1001);
            sendDelayedMessage(1007, uploadInterval - gap);
        } else {
            updateTrack(true, true);
        }
    }

    /**
     * 上传轨迹
     *
     * @param forceSend 为false时，距上次上传不足1秒则延迟上传
     * @param force     强制上传路况信息
     */
    private void updateTrack(boolean forceSend, boolean force) {
        try {
            // Nothing is sent before a state, an order id and a first car position exist.
            if (orderState != 0 && !NaviDataUtil.isNullOrEmpty(orderId) && routeData != null && routeData.getCurrentPosition() != null) {
                // Example: a last upload 300 ms ago reposts 1003 for 700 ms later and ends this
                // call.
                if (!forceSend) {
                    long c = System.currentTimeMillis() - lastTrackUploadTime;
                    if (c < 1000L) {
                        sendDelayedMessage(1003, 1000L - c);
                        return;
                    }
                }

                //检测轨迹上传的等待状态
                boolean update = !(trackUploadPending && forceSend);

                // Route data goes in only when update is true, meaning a non-forced call or a
                // forced one with no accepted route upload pending; so after a route upload,
                // forced uploads send only position, status and remaining values.
                TrackUploadPayload data = new TrackUploadPayload();
                data.orderId = orderId;
                data.orderStatus = orderState;
                // While waiting with the route shown, path id, points, segments and order type are
                // left out.
                boolean calculating = !(orderState == 2 && showRouteWaitPassenger);
                if (update && calculating) {
                    data.pathId = String.valueOf(routeData.getPathId());
                    data.points = routeData.getRoutePoints();
                    data.naviPaths = routeData.getRouteSegments();
                    data.orderType = routeData.getOrderType() != 0 ? String.valueOf(routeData.getOrderType()) : null;
                }

                // Traffic goes with route data, and also with any call whose force argument is
                // true, as 1003 and 1007 pass.
                if ((update || force) && routeData.getTrafficSegments() != null && routeData.getTrafficSegments().size() > 0) {
                    data.trafficStatus = NaviDataUtil.trafficSegmentsToString(routeData.getTrafficSegments());
                }

                // Carpool orders send the passenger list; normal orders send a WayPointGroup with
                // the stops, plus start and end while routeDirty, and only when the group is
                // valid.
                if (orderType == 1) {
                    if (passengerInfos != null && passengerInfos.size() > 0) {
                        data.userInfos = NaviDataUtil.userRoutesToString(passengerInfos);
                    }
                } else {
                    List<WayPoint> wayPointList;
                    if (wayPointManager != null) {
                        wayPointList = wayPointManager.b();
                    } else {
                        wayPointList = null;
                    }
                    WayPointGroup group = new WayPointGroup();

                    boolean hasWayPoints = wayPointList != null && wayPointList.size() > 0;
                    if (hasWayPoints) {
                        group.setWayPoints(wayPointList);
                    }
                    // Start and end are added only while routeDirty and when there are stops or
                    // route data is being sent.
                    if (routeDirty && (hasWayPoints || update)) {
                        //上送起终点信息
                        group.setStart(startPoi != null ? startPoi.getCoordinate() : null);
                        group.setEnd(endPoi != null ? endPoi.getCoordinate() : null);
                    }
                    if (group.isValid()) {
                        data.userInfos = NaviDataUtil.wayPointsToJson(group);
                    }
                }

                data.position = routeData.getCurrentPosition();
                data.direction = routeData.getBearing();

                data.seq = trackSeq;

                data.distance = routeData.getRemainDistance();

                data.duration = routeData.getRemainTime();

                data.tollCost = routeData.getTollCost();
                data.trafficLightCount = routeData.getTrafficLightCount();
                // The relay info is attached to every upload while set; relayFlag marks only
                // uploads made before one is accepted.
                boolean hasRelayOrder;
                SCTXRelayOrderInfo relayOrderInfo = routeData.getRelayOrderInfo();
                if (relayOrderInfo != null) {
                    data.relayOrder = relayOrderInfo;
                    if (relayOrderSent) {
                        data.relayFlag = 1;
                    }
                    hasRelayOrder = true;
                } else {
                    hasRelayOrder = false;
                }
                TrackUploadRequest request = new TrackUploadRequest(data);
                // Cleared before sending, so a rejected send leaves the next forced upload free to
                // carry route data again.
                if (update) {
                    trackUploadPending = false; //切换上传状态
                }
                // Only an accepted send of route data sets pending and the last upload time; an
                // accepted position-only send leaves both as they were.
                if (trackUploader.uploadRouteTrack(request)) {
                    if (update) {
                        //切换为等待
                        trackUploadPending = true;
                        lastTrackUploadTime = System.currentTimeMillis();
                    }
                    if (hasRelayOrder) {
                        relayOrderSent = false;
                    }
                }
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "updateTrack", "", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "updateTrack");
        }
    }

    private void processSelectRouteInfo(Object message) {
        // Handles a route choice from the server: it is applied only in state 3 with navigation
        // and when ul.b returns more than zero for the route id; the result is reported as 3007 or
        // 3008 to the callback and uploaded.
        boolean selectResult = false;
        String routeId = null;
        vv selectResultObj = (vv) message;
        if (selectResultObj != null) {
            routeId = selectResultObj.b();
            if (orderState == 3 && aMapNavi != null) {
                if (selectRouteListener != null) {
                    try {
                        selectRouteListener.onSelectRouteId(routeId, 0);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The listener has already heard the route id with type 0 at this point, even if
                // the selection below fails.
                if (ul.b(aMapNavi, routeId) > 0) {
                    //如果是行中的状态才进行一次选路
                    aMapNavi.selectMainPathID(Long.parseLong(routeId));
                    selectResult = true;
                }
            }
        }
        int resultCode;
        if (selectResult) {
            resultCode = 3007;
        } else {
            resultCode = 3008;
        }

        String resultDetail = SCTXConfig.getErrorDetail(resultCode);

        if (resultCode != 3007) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "processSelectRouteInfo",
                    resultDetail);
        }

        // Success also goes through onError, which carries status codes as well as errors.
        if (callback != null) {
            callback.onError(resultCode, resultDetail);
        }

        //上传选路结果
        if (trackUploader != null) {
            // The upload carries the route id, selectResultObj.c(), and the result code and text.
            String resultInfo =
                    vt.a(routeId,
                            selectResultObj.c(), 1, resultCode, resultDetail);
            trackUploader.uploadRouteStatusAsync(resultInfo, 0);
        }
    }

    //处理途经点及起终点更新
    private void processTrafficUpdate(Object message, int resultCode, String resultMsg) {
        boolean update = false;
        // Result codes 10000 and 0 both count as success. A stop list and a start/end pair each
        // apply only when their timestamp string is present, and |= runs both checks even when the
        // first already changed something.
        if ((resultCode == 10000 || resultCode == 0) && message != null) {
            final ViaPointsInfo viaPointsInfo = (ViaPointsInfo) message;
            if (viaPointsInfo != null) {
                if (!TextUtils.isEmpty(viaPointsInfo.viaPointsTime)) {
                    update |= applyRoutePathUpdate(viaPointsInfo);
                }

                if (!TextUtils.isEmpty(viaPointsInfo.startEndTime)) {
                    update |= checkStartEndPointUpdate(viaPointsInfo);
                }
            }
        }

        // Any change is recalculated at once from the driver position.
        if (update) {
            sendDelayedMessage(1005, 0L);
        }
    }

    private void processRequestBinByRouteID(Object message, int resultCode, String resultMsg) {
        // Handles a server route bin: type 1 bins are always used, type 0 only with client route
        // choice on. Stops left on the route (3010) or a server end that differs from endPoi
        // (3012) reject the bin; otherwise it is pushed to AMapNavi with the current start, end
        // and unarrived stops.
        boolean calc = false;
        if (resultCode == 10000 || resultCode == 0) {
            if (message != null) {
                RouteSummary summary = (RouteSummary) message;
                if (summary != null) {

                    if (summary.bin != null) {
                        int routeSelectType = 0;
                        // The listener hears the route id and type before the checks below,
                        // whether or not the bin is then used.
                        if (summary.type == 1) {
                            routeSelectType = 1;
                        }
                        //只有允许客户端主动选路时才支持路线选择的逻辑
                        if ((allowClientChooseRoute && routeSelectType == 0) || routeSelectType == 1) {
                            if (selectRouteListener != null) {
                                try {
                                    selectRouteListener.onSelectRouteId(summary.routeId, routeSelectType);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            final List<WayPoint> wayPointList;
                            if (wayPointManager != null) {
                                wayPointList = wayPointManager.e();
                            } else {
                                wayPointList = null;
                            }
                            if (wayPointList.size() > 0) {
                                TrackLogger.warn("sctx_driver", "DriverRouteManager",
                                        "processRequestBinByRouteID",
                                        SCTXConfig.getErrorDetail(3010));
                                reportRouteError(3010);

                                sendDelayedMessage(1005, 0L);
                                bindRouteFlag = true;
                                return;
                            }
                            // A server route whose end differs from the local end point is
                            // rejected and recalculated with 3012; without a local end point no
                            // comparison is made.
                            if (summary.endPoint != null && endPoi != null && !NaviDataUtil.isNearlyEqualLatLng(summary.endPoint, endPoi.getCoordinate())) {
                                TrackLogger.warn("sctx_driver", "DriverRouteManager",
                                        "processRequestBinByRouteID",
                                        SCTXConfig.getErrorDetail(3012));
                                reportRouteError(3012);
                                sendDelayedMessage(1005, 0L);
                                bindRouteFlag = true;
                                return;
                            }
                            //点位检测通过后，封装新的点位信息进行重算
                            NaviPoi start = null;
                            NaviPoi end = null;
                            if (this.startPoi != null) {
                                start = new NaviPoi(this.startPoi.getName(),
                                        this.startPoi.getCoordinate(),
                                        this.startPoi.getPoiId());
                            }

                            if (this.endPoi != null) {
                                end = new NaviPoi(this.endPoi.getName(),
                                        this.endPoi.getCoordinate(),
                                        this.endPoi.getPoiId());
                            }

                            //重新组成途经点列表
                            List<NaviPoi> naviPoiWayPointList = new ArrayList<>();
                            for (int i = 0; i < wayPointList.size(); i++) {
                                WayPoint wayPoint = wayPointList.get(i);
                                if (!wayPoint.isArrived()) {
                                    LatLng latLng = wayPoint.getPosition();
                                    naviPoiWayPointList.add(new NaviPoi(null, latLng, wayPoint.getPoiId()));
                                }
                            }

                            if (aMapNavi != null) {
                                //假设已经导航，则需要停止导航
                                aMapNavi.stopNavi();
                                // Bins are pushed with strategy 10 and type TRANSPORT while online
                                // planning is on, otherwise with routeStrategy.
                                final int algorithm = onlineCarHailingPlanRoute ? 10 : routeStrategy;
                                if (onlineCarHailingPlanRoute) {
                                    aMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
                                }

                                // A false return reports 3006; calc stays false and the local
                                // recalculation below runs.
                                calc = aMapNavi.pushDriveRouteWithData(summary.bin,
                                        start, end, naviPoiWayPointList, algorithm);
                                if (!calc) {
                                    reportRouteError(3006);
                                }
                            }
                        }
                    }
                }
            }
            // Set on any success code, even when the summary had no bin or was not used.
            bindRouteFlag = true;
        }

        //路线还原失败，直接进行重新算路
        if (!calc) {
            // Every path that did not push a bin, including failure codes, ends in a local
            // recalculation; the two rejection branches return after posting their own.
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "processRequestBinByRouteID",
                    "路线还原失败，重新算路！！");
            sendDelayedMessage(1005, 0L);
        }
    }

    private void processUserLocationPush(Object message, int resultCode, String resultMsg) {
        // Draws the passenger position only while the user location is visible and the state is at
        // most 2, then schedules the next query 10 s later; outside those conditions the polling
        // stops.
        final boolean userLocationVisible = routeOptions != null ? routeOptions.isUserLocationVisible() : false;
        if (userLocationVisible && orderState <= 2) {
            //显示用户点
            if (message != null) {
                LocationInfo2 locationInfo = (LocationInfo2) message;
                if (routeOverlay != null) {
                    routeOverlay.setUserLocation(locationInfo.location);
                }
            }
            sendDelayedMessage(1011, 10000L);
        }
    }

    private void reportRouteError(int errorCode) {
        // Reported both to the callback and to the server; the server record gets a fresh random
        // id and an empty route id.
        String errorDetail = SCTXConfig.getErrorDetail(errorCode);
        if (callback != null) {
            try {
                callback.onError(errorCode, errorDetail);
            } catch (Throwable e) {
                TrackLogger.error("sctx_driver", "DriverRouteManager", "uploadPushMessageSelectRoad", "", e);
            }
        }
        if (trackUploader != null) {
            final String script = vt.a("", UUID.randomUUID().toString(), 0, errorCode, errorDetail);
            trackUploader.uploadRouteStatusAsync(script, 0);
        }
    }

    private boolean applyRoutePathUpdate(ViaPointsInfo viaPointsInfo) {
        // Returns true when a newer stop list differs from the current one, which is then
        // replaced, sent as a mode 1 snapshot and announced with code 1004.
        boolean pointChanged = false;
        long pointTime = Long.parseLong(viaPointsInfo.viaPointsTime);
        if (pointTime > lastCheckedTime) {
            final List<LatLng> wayPoints = viaPointsInfo.viaPoints;

            // The timestamp is recorded before the comparison, so a repeat of the same message is
            // skipped even when its list matched.
            if (wayPointManager != null) {
                wayPointState = 0;
                lastCheckedTime = pointTime;
                if (NaviDataUtil.isSamePath(wayPoints, wayPointManager.d())) {
                    return pointChanged;
                }

                wayPointManager.b(wayPoints);
                //途经点更新，上报订单信息
                reportOrderState(1);
            }

            if (callback != null) {
                try {
                    callback.onError(1004,
                            SCTXConfig.getErrorDetail(1004));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Without wayPointManager the update is still announced and a recalculation follows.
            pointChanged = true;
        }
        return pointChanged;
    }

    private boolean checkStartEndPointUpdate(ViaPointsInfo viaPointsInfo) {
        boolean endpointUpdated;
        // Only newer timestamps count. The last point is the end and the first is the start only
        // when there are at least two. Example: [P, D] gives start P and end D; [D] gives only an
        // end.
        long pointTime = Long.parseLong(viaPointsInfo.startEndTime);
        if (pointTime <= lastEndpointUpdateTime) {
            endpointUpdated = false;
        } else {
            final List<LatLng> pointList = viaPointsInfo.startEnd;
            LatLng startPoint = null;
            LatLng endPoint = null;
            if (pointList != null) {
                int size = pointList.size();
                if (size > 0) {
                    endPoint = pointList.get(size - 1);
                    if (size > 1) {
                        startPoint = pointList.get(0);
                    }
                }
            }

            // A new pickup point is taken only while picking TrackLogger, and a new destination only while
            // driving, and only when the coordinate really changes.
            if (startPoint != null && orderState == 1
                    && startPoi != null
                    && !startPoint.equals(startPoi.getCoordinate())) {
                // The pickup moves only in state 1 and the destination only in state 3, only when
                // an endpoint already exists and the coordinate differs; a change in another state
                // is dropped without storing its timestamp.
                startPoi = new Poi(null, startPoint, null);
                lastEndpointUpdateTime = pointTime;
                endpointChanged = true;
                endpointUpdated = true;
                if (callback != null) {
                    try {
                        callback.onError(1011,
                                SCTXConfig.getErrorDetail(1011));
                    } catch (Throwable e) {
                        TrackLogger.error("sctx_driver", "DriverRouteManager", "checkStartEndPointUpdate", "", e);
                    }
                }
            } else {
                endpointUpdated = false;
            }
            // Both can apply from one message; either sets endpointChanged so the next accepted
            // calculation marks the route dirty.
            if (endPoint != null && orderState == 3
                    && endPoi != null
                    && !endPoint.equals(endPoi.getCoordinate())) {
                endPoi = new Poi(null, endPoint, null);
                lastEndpointUpdateTime = pointTime;
                endpointChanged = true;
                endpointUpdated = true;

                if (callback != null) {
                    try {
                        callback.onError(1005,
                                SCTXConfig.getErrorDetail(1005));
                    } catch (Throwable e) {
                        TrackLogger.error("sctx_driver", "DriverRouteManager",
                                "checkStartEndPointUpdate_2", "", e);
                    }
                }
            }
            // One start/end snapshot (mode 3) is sent for whatever changed.
            if (endpointUpdated) {
                reportOrderState(3); //更新起终点
            }
        }
        return endpointUpdated;
    }

    private void processRouteUploadResult(final Object message, final int messageType, int resultCode,
                                          String response) {
        try {
            // Only failed track uploads (20002) are counted. Example: ten failures in a row raise
            // the interval to 60000 ms, report 1000 and restart the count; any other response,
            // including a failed 20007, restores the interval and clears the count.
            if (resultCode != 0 && messageType == 20002) {
                ++uploadErrorCount;
                if (uploadErrorCount >= 10) {
                    uploadInterval = 60 * 1000;
                    uploadErrorCount = 0;
                    TrackLogger.warn("sctx_driver", "DriverRouteManager",
                            "processRouteUploadResult",
                            "司机端，连续10次轨迹上传失败");
                    if (callback != null) {
                        callback.onError(1000,
                                SCTXConfig.getErrorDetail(1000));
                    }
                    return;
                }
                return;
            }

            // The restored interval is read from the options, which
            // setDriverPositionUploadInterval also writes.
            uploadInterval = routeOptions != null ? routeOptions.getIntervalUploadDriverPosition
                    () : 10000;
            uploadErrorCount = 0;
            lastUploadTime = System.currentTimeMillis();

            if (callback != null) {
                callback.onError(resultCode, response);
            }
        } catch (Throwable e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "processRouteUploadResult", "", e);
            ErrorLogger.report(e, getClass().getSimpleName(), "onResponse");
        }
    }

    private void updateRemainWayPoints(int currentStepIndex, int currentStepRemainTime, int
            currentStepRemainDistance) {
        // For carpool orders the remaining distance and time shown become those to the first stop
        // in the list, not to the end.
        if (wayPointManager != null) {
            wayPointManager.a(aMapNavi, currentStepIndex, currentStepRemainTime,
                    currentStepRemainDistance);
            List<WayPoint> wayPointList = wayPointManager.b();
            if (wayPointList.size() > 0 && orderType == 1) {
                //取第一个点更新剩余距离
                WayPoint firstWayPoint = wayPointList.get(0);
                this.remainDistance = firstWayPoint.getRemainDistance();
                this.remainTime = firstWayPoint.getRemainTime();
                routeData.setRemainDistance(remainDistance);
                routeData.setRemainTime(remainTime);
            }
        }
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
        if (aMap != null) {
            aMap.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    public void setDriverPositionUploadInterval(int interval) {
        // Example: 1000 becomes 3000 and 15000 stays. Writing it back to the options keeps it when
        // processRouteUploadResult restores the interval.
        this.uploadInterval = Math.max(3000, interval);
        if (routeOptions != null) {
            routeOptions.intervalUploadDriverPosition(uploadInterval);
        }
    }

    public void setDestinationFenceRadius(int fenceRadius) {
        // Example: 20 becomes 50 and 5000 becomes 1000.
        fenceRadius = Math.max(50, fenceRadius);
        fenceRadius = Math.min(fenceRadius, 1000);
        this.destinationFenceRadius = fenceRadius;
    }

    public void setLoggerEnable(boolean enable) {
        // A static flag, so it switches TrackLogger output for everything, not only this manager.
        TrackLogger.enabled = enable;
    }

    public void setPathPlanningStrategy(int naviStrategy) {
        this.routeStrategy = naviStrategy;
    }

    /**
     * 启动导航界面
     *
     * @param context
     * @param callback
     */
    public void startNavi(Context context, INaviInfoCallback callback, NaviParams params) {
        // Opens the AMap navigation page. The end is the pickup for a normal order in state 1, the
        // destination otherwise, and the last stop for carpool orders; stops are passed only for
        // normal orders in state 3 and for carpool orders, without arrived ones.
        TrackLogger.info("sctx_driver", "DriverRouteManager", "startNavi", "调起导航组件");
        final List<WayPoint> wayPointList;
        if (wayPointManager != null) {
            wayPointList = wayPointManager.b();
        } else {
            wayPointList = null;
        }
        Poi endPoint;
        boolean drawWayPoints;
        if (orderType == 0) {
            if (this.orderState == 1) {
                endPoint = this.startPoi;
            } else {
                endPoint = this.endPoi;
            }

            //送驾状态
            drawWayPoints = this.orderState == 3 && wayPointList != null
                    && wayPointList.size() > 0;
        } else {
            endPoint = lastWayPoint != null ? new Poi(null, lastWayPoint.getPosition(),
                    lastWayPoint.getPoiId()) : null;
            drawWayPoints = true;
        }
        List<Poi> wayPoints = null;

        if (drawWayPoints && wayPointList != null && wayPointList.size() > 0) {
            wayPoints = new ArrayList<>();
            for (WayPoint wayPoint : wayPointList) {
                if (wayPoint == null || wayPoint.isArrived()) {
                    continue;
                }
                final LatLng latLng = wayPoint.getPosition();
                Poi poi = new Poi("", latLng, "");
                wayPoints.add(poi);
            }
        }

        // An end with neither coordinate nor POI id shows a toast instead of the page.
        boolean emptyEndPoint = (endPoint == null || (endPoint.getCoordinate() == null &&
                endPoint.getPoiId() == null));
        if (emptyEndPoint) {
            TrackLogger.warn("sctx_driver", "DriverRouteManager", "startNavi",
                    "终点为空，无法调起导航组件!");
            Toast.makeText(this.context, "终点为空，无法调起导航！", Toast.LENGTH_SHORT).show();
        } else {
            AmapNaviParams naviParams = new AmapNaviParams(null, wayPoints, endPoint,
                    AmapNaviType.DRIVER,
                    AmapPageType.NAVI);
            if (params != null) {
                naviParams.setNeedCalculateRouteWhenPresent(params.isNeedCalculateRoute());
                naviParams.setTrafficEnabled(params.isTrafficEnable());
                naviParams.setUseInnerVoice(params.isUseInnerVoice());
                naviParams.setShowRouteStrategyPreferenceView(params.isShowRouteStrategyPreferenceView());
                naviParams.setShowExitNaviDialog(params.isShowExitNaviDialog());
                naviParams.setDrawBackUpOverlay(params.isDrawBackUpOverlay());
            } else {
                // Without params only route calculation on entry is set; the other page options
                // keep the AmapNaviParams defaults.
                naviParams.setNeedCalculateRouteWhenPresent(true);
            }
            if (onlineCarHailingPlanRoute) {
                naviParams.setShowRouteStrategyPreferenceView(false);
            }
            naviParams.setMultipleRouteNaviMode(multipleRouteMode);
            // Leaving the page must not destroy the navigation instance this manager keeps using.
            naviParams.setNeedDestroyDriveManagerInstanceWhenNaviExit(false);
            // Zero or negative strategies leave the page default in place.
            if (routeStrategy > 0) {
                naviParams.setRouteStrategy(routeStrategy);
            }

            AmapNaviPage.getInstance().showRouteActivity(context, naviParams, callback);
        }
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        // Applied to the current overlay and stored in the options, which setMap and drawRoute
        // hand to any new overlay.
        if (routeOverlay != null) {
            routeOverlay.setMargin(left, top, right, bottom);
        }
        if (routeOptions != null) {
            routeOptions.margin(left, top, right, bottom);
        }
    }

    /**
     * 立即适配路线范围
     */
    public void zoomToSpan() {
        if (routeOverlay != null) {
            routeOverlay.zoomToRouteSpan();
        }
    }

    /**
     * 设置路线范围自适应的间隔
     *
     * @param interval
     */
    public void setAutoZoomToSpanInterval(int interval) {
        // Only the current overlay receives this interval; it is not kept in the options.
        if (routeOverlay != null) {
            routeOverlay.setMinRefreshInterval(interval);
        }
    }

    /**
     * 设置是否自动自适应路线的范围
     *
     * @param autoZoomEnabled
     */
    public void setAutoZoomToSpanEnable(boolean autoZoomEnabled) {
        if (routeOptions != null) {
            routeOptions.setAutoZoomToSpanEnable(autoZoomEnabled);
        }
        if (routeOverlay != null) {
            routeOverlay.setAutoZoomToSpan(autoZoomEnabled);
        }
    }

    /**
     * 设置是否在更新路线后，立即适配一次路线范围
     *
     * @param forceUpdate
     */
    public void setForceZoomToSpanWhenRouteUpdate(boolean forceUpdate) {
        if (routeOptions != null) {
            routeOptions.forceZoomToSpanWhenRouteUpdate(forceUpdate);
        }
        if (routeOverlay != null) {
            routeOverlay.setForceZoomOnUpdate(forceUpdate);
        }
    }

    public void setUserLocationVisible(boolean locationVisible) {
        if (routeOptions != null) {
            routeOptions.setUserLocationVisible(locationVisible);
        }

        // Turning it on queries at once and starts the 10 s polling; turning it off removes the
        // marker, and the next query answer ends the polling.
        if (locationVisible) {
            sendDelayedMessage(1011, 0L);
        } else {
            if (routeOverlay != null) {
                routeOverlay.clearUserLocation();
            }
        }
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    //提供设置司机位置的方法
    public void setDriverPosition(LatLng driverLatLng) {
        // Read only by calculateRoute for message 1005 and never cleared here.
        this.driverPosition = driverLatLng;
    }

    /**
     * 设置行程过程中是否绘制已行驶路线
     *
     * @param enable
     */
    public void setDrawPassedTrace(boolean enable) {
        if (routeOverlay != null) {
            routeOverlay.setDrawPassedTrace(enable);
        }
        if (routeOptions != null) {
            routeOptions.drawPassedTrace(enable);
        }
    }

    public boolean selectRoute(long routeId) {
        return selectRoute(String.valueOf(routeId));
    }

    public boolean selectRoute(String routeId) {
        boolean selectResult = false;
        if (aMapNavi != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("司机端，选择路线");
            builder.append(", routeId:" + routeId);

            // Selecting always ends a wait for route choice, and navigation starts whenever the
            // state is not 2, even when the selection failed.
            final boolean needRecalculateRoute = waitingRouteSelect;
            waitingRouteSelect = false; //中断算路等待
            selectResult = ul.a(aMapNavi, routeId);

            if (orderState != 2) {
                aMapNavi.startNavi(naviType); //不是等客状态，直接开启导航
                TrackLogger.info("sctx_driver", "DriverRouteManager",
                        "selectRoute",
                        "不是等客状态，直接开启导航，routeId：" + routeId);
            }

            // When selection failed while the callback was waiting, pending uploads are cancelled
            // and the current navigation path is redrawn 200 ms later.
            if (!selectResult && needRecalculateRoute && handler != null) {
                handler.removeMessages(1003);
                handler.removeMessages(1007);
                handler.removeMessages(1001);
                TrackLogger.warn("sctx_driver", "DriverRouteManager",
                        "selectRoute",
                        "选路时算路失败，请求更新路线！");
                sendDelayedMessage(1004, 200L);
            }

            if (selectResult) {
                TrackLogger.info("sctx_driver", "DriverRouteManager", "selectRoute",
                        builder.append("，成功！").toString());
            } else {
                TrackLogger.warn("sctx_driver", "DriverRouteManager", "selectRoute",
                        builder.append(", 失败! ").toString());
            }
        }
        return selectResult;
    }

    public void changeUserStatus(String userId, int state) {
        try {
            // Only carpool orders with a user id. state is matched against the stop type: 0
            // removes the user's pickup and marks the user as drop-off only, 1 removes the
            // drop-off and the user. A recalculation is posted even when no stop matched.
            final boolean validateResult = !TextUtils.isEmpty(userId) && orderType == 1;
            if (validateResult) {
                List<WayPoint> wayPointList = null;
                if (wayPointManager != null) {
                    wayPointList = wayPointManager.b();
                }
                if (wayPointList != null && wayPointList.size() > 0) {
                    int wayPointIndex = -1;
                    for (int i = 0; i < wayPointList.size(); i++) {
                        WayPoint wayPoint = wayPointList.get(i);
                        if (userId.equals(wayPoint.getUserId())
                                && wayPoint.getType() == state) {
                            wayPointIndex = i;
                            break;
                        }
                    }
                    //找到对应的途经点信息
                    if (wayPointIndex > -1) {
                        // Only the first stop matching both user and type is removed, from the
                        // list wayPointManager.b() returned.
                        wayPointList.remove(wayPointIndex);
                        if (passengerInfos != null && passengerInfos.size() > 0) {
                            for (int i = 0; i < passengerInfos.size(); i++) {
                                UserRouteInfo routeInfo = passengerInfos.get(i);
                                if (userId.equals(routeInfo.getUserId())) {
                                    if (state == 1) {
                                        passengerInfos.remove(routeInfo);
                                    } else {
                                        routeInfo.setPointType(1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                sendDelayedMessage(1005, 100L);
            }
        } catch (Exception e) {
            TrackLogger.error("sctx_driver", "DriverRouteManager", "changeUserStatus", "", e);
            e.printStackTrace();
        }
    }

    public void showRouteWhileWaitingPassenger(boolean showRoute) {
        // true selects mode 1, which shows the route; false selects the default mode 0.
        this.showRouteWhileWaitingPassenger(showRoute ? 1 : 0);
    }

    /**
     * 设置等待乘客状态下路线的显示模式
     *
     * @param showMode 1：显示路线
     */
    public void showRouteWhileWaitingPassenger(int showMode) {
        // Only mode 1 shows the route; mode 2 acts the next time state 2 is entered.
        this.waitPassengerMode = showMode;
        this.showRouteWaitPassenger = showMode == 1;
    }

    private void removeMessages(int msg) {
        if (handler != null) {
            handler.removeMessages(msg);
        }
    }

    /**
     * Replaces any pending message with the same code, so rapid requests collapse into the last.
     * Example: three 1005 posts within 100 ms lead to one calculation.
     */
    private void sendDelayedMessage(int message, long duration) {
        sendDelayedMessageWithArg(message, duration, 0, null);
    }

    private void sendDelayedMessageWithArg(int message, long duration, int arg1, Object obj) {
        postMessage(message, duration, arg1, obj, true);
    }

    /**
     * Fields are set on a message from the handler's pool; after destroy the handler is null and
     * nothing is sent.
     */
    private void postMessage(int message, long duration, int arg1, Object obj, boolean remove) {
        if (handler != null) {
            if (remove) {
                handler.removeMessages(message);
            }
            Message messageObj = handler.obtainMessage();
            messageObj.what = message;
            messageObj.arg1 = arg1;
            messageObj.obj = obj;
            handler.sendMessageDelayed(messageObj, duration);
        }
    }

    public float getDistanceForArrivedWayPoint() {
        return arriveDistance;
    }

    public void setDistanceForArrivedWayPoint(float distance) {
        // Example: 10 becomes 50 and 2000 becomes 1000.
        distance = distance < 50 ? 50 : distance;
        arriveDistance = distance > 1000 ? 1000 : distance;
    }

    /**
     * 设置是否允许调用端进行路线的选择，默认为false
     *
     * @param clientChooseRouteEnable
     */
    public void setAllowingClientChooseRouteEnable(boolean clientChooseRouteEnable) {
        // Affects server route bins, backup route uploads, reroute reports and reCalculateRoute.
        this.allowClientChooseRoute = clientChooseRouteEnable;
    }

    public void setMultipleRouteNaviMode(boolean enable) {
        // Stored for startNavi and applied to the navigation manager at once.
        this.multipleRouteMode = enable;
        if (aMapNavi != null) {
            aMapNavi.setMultipleRouteNaviMode(multipleRouteMode);
        }
    }

    public void setOnlineCarHailingPlanRouteEnable(boolean movePlanRoute) {
        this.onlineCarHailingPlanRoute = movePlanRoute;
    }

    /**
     * Receives navigation, server response, push and info window callbacks; each method updates
     * the outer manager's fields and posts the same message codes the public methods use.
     */
    private class MyDriverRouteManagerListener implements uj, RouteSelectListener, RouteTrackManager.ResponseCallback, AMap.ImageInfoWindowAdapter {
        final String listenerTag = "DriverRouteManager$MyDriverRouteManagerListener";

        //导航开始
        @Override
        public void a() {
            // Marks navigation as started so refreshRoute keeps routeStartTime across later
            // reroutes.
            arrivedFlag = true;
        }

        //选择路线id
        @Override
        public void a(int i) {
            TrackLogger.debug("sctx_driver", listenerTag, "onSelectRouteId", "routeid:" + i);
        }

        //导航路线切换
        @Override
        public void b(int routeId) {
            TrackLogger.debug("sctx_driver", listenerTag, "onChangeNaviPath", "routeid:" + routeId);
        }

        //拥堵状态更新
        @Override
        public void b() {
            // The current path's traffic segments are rebuilt, stored and drawn, and uploaded
            // through 1007 so the upload waits for the interval.
            try {
                if (aMap != null && routeOverlay != null) {
                    //刷新拥堵状态
                    final AMapNaviPath path = aMapNavi.getNaviPath();
                    final List<TrafficSegment> result = new ArrayList<>();
                    ul.a(path, new ArrayList<LatLng>(), result);
                    if (result != null && result.size() > 0 && routeData != null) {
                        routeData.setTrafficSegments(result);
                        handler.removeMessages(1001);
                        sendDelayedMessage(1007, 0L);
                        if (routeOverlay != null) {
                            routeOverlay.setRouteSegments(result);
                        }
                    }
                }
            } catch (Throwable e) {
                TrackLogger.error("sctx_driver", "MyDriverRouteManagerListener", "onTrafficStatusUpdate", "", e);
                ErrorLogger.report(e, getClass().getSimpleName(), "onTrafficStatusUpdate");
            }
        }

        //司机位置更新
        @Override
        public void a(AMapNaviLocation naviLocation) {
            try {
                // This return is inside the try, so in state 0 the network switch at the end is
                // skipped too and network locations stay in use.
                if (orderState == 0) {
                    return;
                }

                driverLatLng = new LatLng(naviLocation.getCoord().getLatitude(),
                        naviLocation.getCoord().getLongitude());
                uploadPosition(naviLocation.getBearing(), driverLatLng);

                //拼车单，离开已到达的途经点一定距离后，判断途经点是否需要重新算路
                if (orderType == 1 && wayPointManager != null
                        && wayPointManager.c() > 0
                        && arrivedWayPoint != null) {
                    // Carpool only: once the driver is at least arriveDistance from the arrived
                    // stop, the return of wayPointManager.b decides; true marks the stop unarrived
                    // and recalculates without a driver start, false forgets the stop.
                    float distance = AMapUtils.calculateLineDistance(arrivedWayPoint.getPosition(), driverLatLng);
                    if (distance >= arriveDistance) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("与途经点");
                        builder.append(arrivedWayPoint.getPosition().toString());
                        builder.append("！距离").append(distance).append("米");
                        if (wayPointManager.b(arrivedWayPoint)) {
                            arrivedWayPoint.setArrived(false);
                            sendDelayedMessage(1008, 100L);
                            TrackLogger.info("sctx_driver", listenerTag, "onLocationChange",
                                    builder.append(", 司机没有到达或者移除途经点")
                                            .append(", 触发重新算路").toString());
                        } else {
                            arrivedWayPoint = null;
                            TrackLogger.info("sctx_driver", listenerTag,
                                    "onLocationChange",
                                    builder.append("，移除途径点。").toString());
                        }
                    }
                }
            } catch (Throwable e) {
                TrackLogger.error("sctx_driver", listenerTag, "onLocationChange", "", e);
            }

            // Each navigation location turns network locations off now and restarts the 30 s timer
            // that turns them back on; 1014 is posted without removal, so the removeMessages above
            // keeps only one pending.
            if (handler != null) {
                //收到导航位置后暂停使用网络定位点，30秒后恢复
                handler.removeMessages(1014);
                sendDelayedMessage(1013, 0L);
                handler.sendEmptyMessageDelayed(1014, 30000L);
            }
        }

        //模拟导航结束
        @Override
        public void c() {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("模拟导航到达 ");
                // Both arrival paths set arrivedDestination, enabling the fence check and the 3000
                // ms upload gap; the callback chosen depends on state 1 or 3.
                arrivedDestination = true;
                if (orderState == 1) {
                    builder.append("乘客上车点");
                    if (callback != null) {
                        callback.onArrivePickUpPosition();
                    }
                } else if (orderState == 3) {
                    builder.append("乘客目的地");
                    if (callback != null) {
                        callback.onArriveDestination();
                    }
                }
                TrackLogger.info("sctx_driver", listenerTag, "onEndEmulatorNavi",
                        builder.toString());
            } catch (Throwable e) {
                TrackLogger.error("sctx_driver", listenerTag, "onEndEmulatorNavi", "", e);
                ErrorLogger.report(e, getClass().getSimpleName(), "onEndEmulatorNavi");
            }
        }

        //到达目的地
        @Override
        public void d() {
            try {
                arrivedDestination = true;
                StringBuilder builder = new StringBuilder();
                builder.append("导航到达 ");
                if (orderState == 1) {
                    builder.append("乘客上车点");
                    if (callback != null) {
                        callback.onArrivePickUpPosition();
                    }
                } else if (orderState == 3) {
                    builder.append("乘客目的地");
                    if (callback != null) {
                        callback.onArriveDestination();
                    }
                }
                TrackLogger.info("sctx_driver", listenerTag, "onArriveDestination",
                        builder.toString());
            } catch (Throwable e) {
                ErrorLogger.report(e, getClass().getSimpleName(), "onArriveDestination");
            }
        }

        //算路失败
        @Override
        public void a(AMapCalcRouteResult routeResult) {
            // Failures of calculation type 200 are retried at once from the driver position and
            // reported as 3006; others report 1001 with the navigation error code.
            if (routeResult != null) {
                if (routeResult.getCalcRouteType() == 200) {
                    sendDelayedMessage(1005, 0L);
                    reportRouteError(3006);
                } else {
                    TrackLogger.warn("sctx_driver", listenerTag, "onCalculateRouteFailure",
                            "算路失败！！！errorCode: " + routeResult.getErrorCode());
                    if (callback != null) {
                        try {
                            callback.onError(1001,
                                    SCTXConfig.getErrorDetail(1001) +
                                            routeResult.getErrorCode() + "]");
                            callback.onCalculateRouteFailure();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * 到达途经点回调
         */
        @Override
        public void c(int i) {
            // The arrived stop comes from wayPointManager.f(). Only the first arrival since the
            // last calculation is kept in arrivedWayPoint, and normal orders also mark the stop
            // arrived so later calculations skip it.
            if (wayPointManager != null) {
                WayPoint wayPoint = wayPointManager.f();
                if (wayPoint != null) {
                    try {
                        TrackLogger.warn("sctx_driver", listenerTag, "onArrivedWayPoint",
                                "到达途径点, latlng: " + wayPoint.getPosition().toString());
                        if (arrivedWayPoint == null) {
                            arrivedWayPoint = wayPoint;
                        }
                        if (orderType == 0) {
                            wayPoint.setArrived(true);
                        }
                        if (routeOverlay != null) {
                            routeOverlay.updateTraffic(wayPointManager.b());
                        }
                    } catch (Throwable e) {
                        TrackLogger.error("sctx_driver", "DriverRouteManager", "onArrivedWayPoint", "",
                                e);
                    }
                    if (callback != null) {
                        callback.onArriveWayPoint(wayPoint);
                    }
                }
            }
        }

        /**
         * 刷新路线剩余相关信息
         *
         * @param naviInfo
         */
        @Override
        public void a(NaviInfo naviInfo) {
            try {
                // Remaining values come from navigation and also update the last stop, which
                // stands for the whole trip.
                remainDistance = naviInfo.getPathRetainDistance();
                remainTime = naviInfo.getPathRetainTime();

                routeData.setRemainDistance(remainDistance);
                routeData.setRemainTime(remainTime);

                if (lastWayPoint != null) {
                    lastWayPoint.setRemainDistance(remainDistance);
                    lastWayPoint.setRemainTime(remainTime);
                }

                if (wayPointManager != null && wayPointManager.c() > 0) {
                    int currentIndex = naviInfo.getCurStep();
                    int currentStepRemainTime = naviInfo.getCurStepRetainTime();
                    int currentStepRemainDistance = naviInfo.getCurStepRetainDistance();
                    updateRemainWayPoints(currentIndex, currentStepRemainTime,
                            currentStepRemainDistance);
                }

                if (callback != null) {
                    try {
                        // Elapsed time is now minus routeStartTime; for carpool orders the third
                        // value is the distance to the first stop after updateRemainWayPoints,
                        // while the first stays the path's remaining distance.
                        callback.onRouteStatusChange(naviInfo.getPathRetainDistance(),
                                System.currentTimeMillis() - routeStartTime,
                                remainDistance, remainTime);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (routeOverlay != null) {
                    if (infoWindow != null) {
                        // The info window gets whole minutes: 125 s becomes 2.
                        infoWindow.updateInfo(remainDistance, (long) (remainTime / 60.0), 0.0F);
                    }
                    BasePointOverlay carOverlay = routeOverlay.getCarOverlay();
                    if (carOverlay != null) {
                        carOverlay.showInfoWindow();
                    }
                }
            } catch (Throwable e) {
                ErrorLogger.report(e, getClass().getSimpleName(), "onNaviInfoUpdate");
            }
        }

        /**
         * 算路成功后的回调
         *
         * @param routeIdArray 算路得到的路线id数组
         */
        @Override
        public void a(int[] routeIdArray) {
            try {
                TrackLogger.info("sctx_driver", listenerTag, "onCalculateRouteSuccess",
                        "算路成功");
                // The current position is cleared so drawRoute restarts the car at the route
                // start. waitingRouteSelect comes from the callback when paths exist, a single
                // path never waits, and navigation starts unless waiting or in state 2.
                routeIndexes = routeIdArray;
                if (routeData != null) {
                    //算路成功后重置车图标信息
                    routeData.setCurrentPosition((LatLng) null);
                }

                List<NaviPathInfo> infoList = ul.a(aMapNavi);

                if (callback != null) {
                    if (infoList != null) {
                        waitingRouteSelect = callback.onSelectRoute(infoList);
                        //只有一条路线时不等待选路
                        if (infoList.size() == 1) {
                            waitingRouteSelect = false;
                        }
                    }

                    callback.onCalculateRouteSuccess(routeIndexes);
                }
                if (!waitingRouteSelect && orderState != 2 && aMapNavi != null) {
                    aMapNavi.startNavi(naviType);
                    TrackLogger.info("sctx_driver", listenerTag,
                            "onCalculateRouteSuccess",
                            "算路成功, 不是等客状态，直接开始导航");
                }
            } catch (Throwable e) {
                ErrorLogger.report(e, getClass().getSimpleName(), "onCalculateRouteSuccess");
            }
        }

        //算路成功，带算路类型
        @Override
        public void b(AMapCalcRouteResult calcRouteResult) {
            // Only with client route choice: a reroute of type 1 reports 3009 and type 200 reports
            // 3005.
            if (allowClientChooseRoute) {
                if (calcRouteResult.getCalcRouteType() == 1) {
                    TrackLogger.info("sctx_driver", listenerTag, "onCalculateRouteSuccess2",
                            "选路状态下，偏航重算，将信息推送给乘客端");
                    reportRouteError(3009);
                } else if (calcRouteResult.getCalcRouteType() == 200) {
                    reportRouteError(3005);
                }
            }
        }

        //备选路线更新
        @Override
        public void a(NaviPath[] paths) {
            TrackLogger.debug("sctx_driver", listenerTag, "updateBackupPath", "备选路线更新");
            // Backup routes are uploaded only in state 3 with client choice on, and never when the
            // main path has way points; the upload follows 201 ms later through 1003.
            if (orderState != 3 || !allowClientChooseRoute) {
                TrackLogger.debug("sctx_driver", listenerTag, "updateBackupPath",
                        "非行中或者不允许乘客选路，不需要上传备选路线");
                return;
            }

            if (handler != null && routeData != null) {
                final AMapNaviPath singlePath = aMapNavi.getNaviPath();

                if (singlePath != null) {
                    List<NaviLatLng> wayPoints = singlePath.getWayPoint();
                    if (wayPoints != null && wayPoints.size() > 0) {
                        //有途经点时不上传备选路线
                        routeData.setRouteSegments(new ArrayList<RouteData>());
                    } else {
                        final List<RouteData> pathData = ul.a(singlePath, paths);
                        routeData.setRouteSegments(pathData);
                        handler.removeMessages(1001);
                        sendDelayedMessage(1003, 201L);
                    }
                }
            }

        }

        //请求刷新路线
        @Override
        public void e() {
            // Pending uploads are dropped so none goes out with the old route; refreshRoute then
            // posts its own.
            if (handler != null) {
                handler.removeMessages(1003);
                handler.removeMessages(1007);
                handler.removeMessages(1001);
                sendDelayedMessage(1004, 200L);
            }
        }

        //GPS信号弱
        @Override
        public void a(boolean isWeak) {
            // Only a weak signal is reported, as code 4001 with a random id; recovery is not sent.
            if (isWeak) {
                TrackLogger.info("sctx_driver", listenerTag, "onGpsSignalWeak",
                        "司机端，GPS信号弱");

                if (trackUploader != null) {
                    final String script = vt.a(UUID.randomUUID().toString(),
                            0, 4001,
                            SCTXConfig.getErrorDetail(4001));
                    trackUploader.uploadRouteStatusAsync(script, 0);
                }
            }
        }

        //服务端请求结果
        @Override
        public void onRouteResult(Object message, int messageType, int resultCode, String resultMsg) {
            // 20004 carries stops and endpoints, 20008 a server route choice, 20013 a route bin,
            // 20002 and 20007 upload results, 20019 the passenger position; any other type is
            // ignored.
            if (messageType == 20004) {
                processTrafficUpdate(message, resultCode, resultMsg);
            } else if (messageType == 20008) {
                processSelectRouteInfo(message);
            } else if (messageType == 20013) {
                processRequestBinByRouteID(message, resultCode, resultMsg);
            } else if (messageType == 20007 || messageType == 20002) {
                processRouteUploadResult(message, messageType, resultCode, resultMsg);
            } else if (messageType == 20019) {
                //更新用户位置信息
                processUserLocationPush(message, resultCode, resultMsg);
            }
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // One SCTXInfoWindow is created lazily and returned for every marker; a(NaviInfo)
            // updates that same view.
            if (infoWindow == null) {
                infoWindow = new SCTXInfoWindow(context);
            }
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public long getInfoWindowUpdateTime() {
            return 0L;
        }

        //选中路线
        @Override
        public void onRouteSelected(final RouteData distinctRouteData) {
            // A route tapped on the overlay becomes the navigation route; outside state 2
            // navigation starts and both stamps are set to now, so positions go out every 3000 ms
            // for the next 60 s, the first 3 s from now.
            if (distinctRouteData != null) {
                selectedRouteId = distinctRouteData.getRouteId();
                ul.a(aMapNavi, selectedRouteId);
                //如果是等客状态不进行导航
                if (orderState != 2 && aMapNavi != null) {
                    aMapNavi.startNavi(naviType);
                    TrackLogger.info("sctx_driver", "DriverRouteManager",
                            "onFocusRoute",
                            "选中路线，非等客状态，直接开启导航");

                    //切换路线后，立即进行重新的位置更新操作
                    lastCalcTime = System.currentTimeMillis();
                    lastUploadTime = lastCalcTime;
                }
            }
        }

        //push事件
        @Override
        public void onDataReceived(final String data) {
            TrackLogger.debug("sctx_driver", "DriverRouteManager", "onPushEvent",
                    "onPushEvent:" + data);
            final boolean userLocationVisible = routeOptions != null ? routeOptions.isUserLocationVisible() : false;
            // With the user location visible, a push payload equal to "0_3" schedules a passenger
            // query 30 s later, replacing any pending one.
            if (userLocationVisible && "0_3".equals(data)) {
                sendDelayedMessage(1011, 30000L);
            }
        }

        //push建立连接
        @Override
        public void onPushConnected() {
            TrackLogger.info("sctx_driver", "DriverRouteManager", "onPushServerConnect",
                    "push建立连接");
            pushConnected = true;
        }

        //push断开连接
        @Override
        public void onPushDisconnected() {
            TrackLogger.info("sctx_driver", "DriverRouteManager",
                    "onPushServerDisConnect", "push断开连接");
            pushConnected = false;
        }
    }

    /**
     * Options read by startNavi: traffic, inner voice, route calculation on entry, strategy panel,
     * exit dialog and backup overlay. Calculation, strategy panel and backup overlay default to
     * on, the rest to off.
     */
    public static class NaviParams {
        private boolean trafficEnable = false;

        private boolean multipleRouteNaviMode = true;
        //算路策略面板
        private boolean showRouteStrategyPreferenceView = true;
        //退出导航的对话框
        private boolean showExitNaviDialog = false;
        private boolean drawBackUpOverlay = true;
        /**
         * 是否使用内置tts，默认不使用=false
         */
        boolean useInnerVoice = false;

        boolean needCalculateRoute = true;

        public boolean isUseInnerVoice() {
            return useInnerVoice;
        }

        public void setUseInnerVoice(boolean useInnerVoice) {
            this.useInnerVoice = useInnerVoice;
        }

        public void setTrafficEnable(boolean trafficEnable) {
            this.trafficEnable = trafficEnable;
        }

        public boolean isTrafficEnable() {
            return trafficEnable;
        }

        public void setNeedCalculateRoute(boolean needCalculateRoute) {
            this.needCalculateRoute = needCalculateRoute;
        }

        public boolean isNeedCalculateRoute() {
            return needCalculateRoute;
        }

        public void setMultipleRouteNaviMode(boolean multipleRouteMode) {
            this.multipleRouteNaviMode = multipleRouteMode;
        }

        public boolean isMultipleRouteNaviMode() {
            return multipleRouteNaviMode;
        }

        public boolean isShowRouteStrategyPreferenceView() {
            return showRouteStrategyPreferenceView;
        }

        public void setShowRouteStrategyPreferenceView(boolean showRouteStrategyPreferenceView) {
            this.showRouteStrategyPreferenceView = showRouteStrategyPreferenceView;
        }

        public boolean isShowExitNaviDialog() {
            return showExitNaviDialog;
        }

        public void setShowExitNaviDialog(boolean showExitNaviDialog) {
            this.showExitNaviDialog = showExitNaviDialog;
        }

        public boolean isDrawBackUpOverlay() {
            return drawBackUpOverlay;
        }

        public void setDrawBackUpOverlay(boolean drawBackUpOverlay) {
            this.drawBackUpOverlay = drawBackUpOverlay;
        }
    }

    /**
     * Called from server route choices with type 0 and from route bins with type 1 when the bin's
     * type is 1, else 0.
     */
    public interface OnSelectRouteListener {
        /**
         * 路线Id选择结果
         *
         * @param routeId 路线ID
         * @param type    路线选择类型
         */
        void onSelectRouteId(String routeId, int type);
    }

    /**
     * onError also carries status and success codes, such as 3007 for an applied server route
     * choice, 1004 for new stops, and 1011 and 1005 for a moved pickup and destination.
     * onSelectRoute's answer is ignored when only one route exists.
     */
    public interface DriverRouteCallback {
        void onArriveDestination();

        void onArrivePickUpPosition();

        void onArriveWayPoint(WayPointInfo wayPoint);

        void onCalculateRouteFailure();

        void onCalculateRouteSuccess(int[] ids);

        /**
         * 错误及状态回调
         *
         * @param code
         * @param msg
         */
        void onError(int code, String msg);

        /**
         * @param retainDistance 路线剩余距离
         * @param elapsedTime    路线开始后经过的时间
         * @param remainDistance 剩余距离
         * @param remainTime     剩余时间
         */
        void onRouteStatusChange(float retainDistance, long elapsedTime, float remainDistance, long remainTime);

        /**
         * @param list 路线数据列表，包含所有能算到的路线信息
         * @return true：算路结束后等待选路，false：直接开始引导
         */
        boolean onSelectRoute(List<NaviPathInfo> list);
    }
}
