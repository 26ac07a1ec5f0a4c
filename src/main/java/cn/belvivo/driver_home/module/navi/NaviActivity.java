/*
 * Hosts a turn-by-turn navigation screen for one driver order. onCreate reads the start point, end
 * point and order data from the launching intent, falling back to saved state, then adds
 * CaocaoDriverNaviFragment and registers as its navigation, view-created and view listener.
 * Navigation only starts once the fragment calls onViewCreate. While navigating, location updates
 * from the fragment and from EventBus share one timestamp for throttling and go out over the
 * socket as either trip or online location messages, chosen from the order status, step and
 * status. EventBus order pushes can close the screen or replace the destination and replan, and
 * every exit returns the shared Intent it.
 */
package cn.belvivo.driver_home.module.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusHasNewBookOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusTravelLocation;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.MsgCallback;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_home.api.HomeAPI;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.home.R;
import cn.belvivo.map.api.DTO.NaviLatLng;
import cn.belvivo.map.api.navi.handler.OnNaviListener;
import cn.belvivo.map.api.navi.handler.OnNaviViewListener;
import cn.belvivo.map.api.navi.model.NaviCameraInfo;
import cn.belvivo.map.api.navi.model.NaviLocation;
import cn.belvivo.map.api.navi.model.ServiceAreaInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.RxRetrofitClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 导航页
 */
@Route(path = "/plat4/navi")
public class NaviActivity extends BaseActivity implements OnNaviListener, CaocaoDriverNaviFragment.onViewCreateListener,
        OnNaviViewListener, MoudleInterface {

    /**
     * Created in onCreate and used for every route start and customer-location display; the
     * callbacks below assume it is non-null.
     */
    CaocaoDriverNaviFragment mCaocaoNaviFragment;

    /**
     * Start and end as read from the intent or restored from saved state; these two are what
     * onSaveInstanceState stores, so a destination change that only edits mNaviEndLatLngs is not
     * saved.
     */
    NaviLatLng mStartNaviLatLng;
    NaviLatLng mEndNaviLatLng;
    /**
     * Lists passed to every startNavi call; onCreate adds exactly one entry to each, which may be
     * null when neither the intent nor saved state supplied it, and onEndAddressChange replaces
     * only the end entry.
     */
    ArrayList<NaviLatLng> mNaviStartLatLngs;
    ArrayList<NaviLatLng> mNaviEndLatLngs;

    /**
     * Defaults to 0 when the intent lacks the extra, and orderPush ignores cancellation pushes
     * while it is 0.
     */
    long mOrderNo;
    /**
     * When null, no location message is sent and customer location is never requested.
     */
    Order mOrder;

    /**
     * Both default to 1 from the intent; together with the order status they choose trip versus
     * online location reporting, and mStep 1 or 2 also triggers customer-location requests.
     */
    int mStep;
    int mStatus;
    boolean mFromTravel;
    /**
     * Result intent returned by finish; the order-cancel and new-booking flags accumulate on it
     * until the screen closes.
     */
    Intent it;
    View mNoticeView;
    TextView mNoticeClose;

    public NaviActivity() {
        mNaviStartLatLngs = new ArrayList<>();
        mNaviEndLatLngs = new ArrayList<>();
        mFromTravel = false;
    }

    Handler mHandler = new Handler();
    /**
     * Time of the last location send in milliseconds, 0 meaning none yet; shared by both
     * onLocationChange overloads, so a send from either one delays the other.
     */
    long time = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_act_navi);
        mNoticeView = findViewById(R.id.ll_navigation_notice);
        mNoticeClose = (TextView) findViewById(R.id.tv_navigation_close);
        mCaocaoNaviFragment = null;
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof CaocaoDriverNaviFragment) {
            mCaocaoNaviFragment = (CaocaoDriverNaviFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        boolean naviFragmentRestored = mCaocaoNaviFragment != null;
        if (!naviFragmentRestored) {
            mCaocaoNaviFragment = new CaocaoDriverNaviFragment();
        }
        // Start and end arrive as separate Serializable extras; a missing extra yields null.
        mStartNaviLatLng = (NaviLatLng) getIntent().getSerializableExtra("start_list");
        mEndNaviLatLng = (NaviLatLng) getIntent().getSerializableExtra("end_list");
        getIntent().getStringExtra("navi_endpoi_id");

        // Saved state is consulted only when both intent points are missing; if just one is
        // missing there is no fallback and the null is kept.
        if (mStartNaviLatLng == null && mEndNaviLatLng == null) {
            if(savedInstanceState != null && savedInstanceState.containsKey("start") && savedInstanceState.containsKey("end")) {
                mStartNaviLatLng = (NaviLatLng) savedInstanceState.getSerializable("start");
                mEndNaviLatLng = (NaviLatLng) savedInstanceState.getSerializable("end");
            }
        }

        // Each list holds exactly one point from here on, even when that point is null.
        mNaviStartLatLngs.add(mStartNaviLatLng);
        mNaviEndLatLngs.add(mEndNaviLatLng);

        mOrderNo = getIntent().getLongExtra("order_no_key", 0);
        mOrder = (Order) getIntent().getSerializableExtra("order_key");
        mStep = getIntent().getIntExtra("step", 1);
        mStatus = getIntent().getIntExtra("status", 1);

        // Fragment options: whether to show the cross view, taken from AppConfig, and
        // needDestoryNavi, which defaults to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCross", AppConfig.getShowNaviCross());
        bundle.putBoolean("needDestoryNavi", getIntent().getBooleanExtra("needDestoryNavi", true));
        if (!naviFragmentRestored) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, mCaocaoNaviFragment).commit();
        }
        // A commit runs asynchronously, so these listeners are in place before the fragment
        // creates its view and calls back onViewCreate.
        mCaocaoNaviFragment.addOnNaviListener(this);
        mCaocaoNaviFragment.setOnViewCreateListener(this);
        mCaocaoNaviFragment.setOnNaviViewListener(this);
        if (!naviFragmentRestored) {
            mCaocaoNaviFragment.setArguments(bundle);
        }

        // Held until releaseWakeLock runs in onDestroy.
        acquireWakeLock();

        it = new Intent();

        // Enables the @Subscribe handlers below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mFromTravel = getIntent().getBooleanExtra("navi_from_travel", false);

        // For this combination of business type, step 2 and order status 12, the notice banner is
        // shown, an exposure event is logged and a spoken warning is queued; the close button set
        // up below hides the banner and logs a click.
        if (mOrder != null && mOrder.getBizType() != 5 && mStep == 2 && mOrder.getOrderStatus() == 12) {
            SendDataUtil.show("D171442", null);
            mNoticeView.setVisibility(View.VISIBLE);
            SpeakStrategyManager.getInstance().speak("该订单尚未开始计费", 6);
        }

        mNoticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeView.setVisibility(View.GONE);
                SendDataUtil.click("D171443", null);
            }
        });

    }

    /**
     * Requests the customer's location by customer number and hands any non-null result to the
     * fragment; failures are dropped without feedback. The caller must ensure mOrder is non-null.
     */
    private void getCustomerLocation() {
        ObservableProxy.createProxy(RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class).getCustomerLocation(mOrder.getCustomerNo() + "")).subscribe(new CCCXSubscriber<JSONObject>(true) {
            @Override
            protected void onCCSuccess(JSONObject data) {
                if (data != null) {
                    showCustomerLocation(data);
                }
            }

            @Override
            protected void onFailed(int code, String message) {
                //失败什么也不处理
            }
        });
    }

    /**
     * Exceptions from the fragment are caught and printed so that a bad payload cannot break the
     * location event handler.
     */
    private void showCustomerLocation(JSONObject data) {
        try {
            mCaocaoNaviFragment.showCustomerLocation(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(NaviLocation naviLocation) {
        // 导航中每15秒上报一次定位：行程中使用行程定位上传，否则上传司机在线定位
        try {
            // The 15-second window uses the shared time field: if the EventBus handler sent at
            // 100000 ms, a fragment update at 110000 ms is skipped because 10000 is not over
            // 15000.
            if (time == 0 || System.currentTimeMillis() - time > 1000 * 15) {
                if (mOrder != null) {
                    // Trip reporting is chosen when the order status is 3, the step is 3 or the
                    // status is anything but 1; with the intent defaults of step 1 and status 1
                    // and any other order status, online reporting is used.
                    if (mOrder.getOrderStatus() == 3 || mStep == 3 || mStatus != 1) {

                        sendTravelLocationCmdMsg(naviLocation);
                    } else {
                        sendLocOnlineCmdMsg(naviLocation);

                    }
                }
                // The timestamp advances even when mOrder is null and nothing was sent, so the
                // next attempt still waits a full window.
                time = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Any exception while building or sending a message is printed and dropped so
            // navigation keeps running.
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onLocationChange(EventBusTravelLocation eventBusLocation) {
        // Same choice as the fragment path but with a 4-second window, and without a try block, so
        // an exception here leaves this handler.
        if (time == 0 || System.currentTimeMillis() - time > 1000 * 4) {
            if (mOrder != null) {
                if (mOrder.getOrderStatus() == 3 || mStep == 3 || mStatus != 1) {

                    sendTravelLocationCmdMsg(eventBusLocation.getaMapLocation());
                } else {
                    sendLocOnlineCmdMsg(eventBusLocation.getaMapLocation());

                }
            }
            time = System.currentTimeMillis();
        }

        // Outside the throttle: every event with step 1 or 2 and an order issues a new
        // customer-location request.
        if (mStep == 1
                || mStep == 2) {
            if (mOrder != null) {
                getCustomerLocation();
            }
        }
    }

    /**
     * Trip location message, command 11023, confirmation required, reply handled by mMsgCallback.
     * Content is comma-separated: order number, longitude, latitude, accuracy, speed, literal 0,
     * device id, driver number, location type, literal A, bearing, altitude and city code.
     */
    private void sendTravelLocationCmdMsg(AMapLocation aMapLocation) {
        if (mOrder != null) {
            short cmdCode = 11023;

            Msg msg = new Msg();
            msg.setNeedConfirm(true);
            msg.setCmd(cmdCode);
            msg.setContent(mOrder.getOrderNo() + "," + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude() + "," + aMapLocation.getAccuracy() + "," + aMapLocation.getSpeed() + "," + "0" + "," + DeviceUtil.getDeviceId() + "," + UserConfig.getDriver().getDriverNo() + "," + aMapLocation.getLocationType() + "," + "A," + aMapLocation.getBearing() + "," + aMapLocation.getAltitude() + "," + LocationInfo.processCityInfoCode(aMapLocation));
            SocketManager.getInstance().sendMsg(msg, mMsgCallback);
        }
    }

    /**
     * NaviLocation variant of the same 11023 message; the location type is fixed to 1 and the city
     * code to 0000.
     */
    private void sendTravelLocationCmdMsg(NaviLocation aMapLocation) {
        if (mOrder != null) {
            float speed = 0;
            try {
                // Scales the speed by 1000/3600 before sending, so 72 becomes 20; if the call
                // throws, the speed stays 0.
                speed = (aMapLocation.getSpeed() * 1000 / 3600);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Msg msg = new Msg();
            msg.setNeedConfirm(true);
            msg.setCmd((short) 11023);
            msg.setContent(mOrder.getOrderNo() + "," + aMapLocation.getCoord().getLongitude() + "," + aMapLocation.getCoord().getLatitude() + "," + aMapLocation.getAccuracy() + "," + speed + "," + "0" + "," + DeviceUtil.getDeviceId() + "," + UserConfig.getDriver().getDriverNo() + "," + "1" + "," + "A," + aMapLocation.getBearing() + "," + aMapLocation.getAltitude() + "," + "0000");
            SocketManager.getInstance().sendMsg(msg, mMsgCallback);
        }
    }

    /**
     * Used only by trip messages: a confirmed reply is reposted on EventBus as the Msg itself,
     * while send failures and timeouts are ignored.
     */
    MsgCallback mMsgCallback = new MsgCallback() {
        @Override
        public void sendReplySuccessCallback(Msg msg) {
            EventBus.getDefault().post(msg);
        }

        @Override
        public void sendFailedCallback(Msg msg) {

        }

        @Override
        public void receiveTimeOut(Msg msg) {

        }
    };

    /**
     * Online location message, command 11003, sent with no reply callback. Groups are
     * colon-separated: driver number, then longitude,latitude,bearing,accuracy,altitude, then city
     * code, device id, location type and literal 0; bearing precedes accuracy here, unlike the
     * trip message.
     */
    private void sendLocOnlineCmdMsg(AMapLocation aMapLocation) {

        Msg msg = new Msg();
        msg.setNeedConfirm(true);
        msg.setCmd((short) 11003);
        msg.setContent(UserConfig.getDriver().getDriverNo() + ":" + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude() + "," + aMapLocation.getBearing() + "," + aMapLocation.getAccuracy() + "," + aMapLocation.getAltitude() + ":" + UserConfig.getDriver().getCityCode() + ":" + DeviceUtil.getDeviceId() + ":" + aMapLocation.getLocationType() + ":" + "0");

        SocketManager.getInstance().sendMsg(msg, null);
    }

    /**
     * NaviLocation variant; the location type is fixed to 1.
     */
    private void sendLocOnlineCmdMsg(NaviLocation aMapLocation) {

        Msg msg = new Msg();
        msg.setNeedConfirm(true);
        msg.setCmd((short) 11003);
        msg.setContent(UserConfig.getDriver().getDriverNo() + ":" + aMapLocation.getCoord().getLongitude() + "," + aMapLocation.getCoord().getLatitude() + "," + aMapLocation.getBearing() + "," + aMapLocation.getAccuracy() + "," + aMapLocation.getAltitude() + ":" + UserConfig.getDriver().getCityCode() + ":" + DeviceUtil.getDeviceId() + ":" + "1" + ":" + "0");

        SocketManager.getInstance().sendMsg(msg, null);
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        // Prompts go straight to the speech manager at level 5, the same level as the other route
        // announcements; only the start-of-screen warning uses 6.
        SpeakStrategyManager.getInstance().speak(s, 5);
    }

    @Override
    public void onEndEmulatorNavi() {
        SpeakStrategyManager.getInstance().speak("导航结束", 5);
    }

    @Override
    public void onArriveDestination() {

        SpeakStrategyManager.getInstance().speak("到达目的地", 5);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints, List<NaviLatLng> list, List<NaviLatLng> list1) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Offers a retry dialog showing the error code; confirming restarts navigation with the
        // current preference and the same point lists, and the cancel button does nothing here.
        DialogUtil.show(this, "错误码" + i + ",路径计算失败,是否重新规划?", "取消", "确认", new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {

                mCaocaoNaviFragment.startNavi(getPathPlanningStrategy(UserConfig.getRouteConfig()), NaviType.GPS, mNaviStartLatLngs, mNaviEndLatLngs, new ArrayList<NaviLatLng>());
            }
        });

        SpeakStrategyManager.getInstance().speak("路径计算失败", 5);
    }

    @Override
    public void onReCalculateRouteForYaw() {

        SpeakStrategyManager.getInstance().speak("您已偏航", 5);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

        SpeakStrategyManager.getInstance().speak("前方路线拥堵，路线重新规划", 5);
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(NaviCameraInfo[] naviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(ServiceAreaInfo[] serviceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * 将路线偏好配置转换为导航路径规划策略
     *
     * @param routeConfig
     * @return
     */
    private int getPathPlanningStrategy(int routeConfig) {
        // Route preferences 1, 2 and 3 map to strategies 2, 4 and 5, and any other value, such as
        // 0, falls back to 10. Callers reread the preference from UserConfig on every start, so a
        // changed setting applies to the next replan.
        int strategy;
        switch (routeConfig) {
            case 1:
                strategy = 2;
                break;
            case 2:
                strategy = 4;
                break;
            case 3:
                strategy = 5;
                break;
            default:
                strategy = 10;
                break;
        }

        return strategy;
    }

    @Override
    public void onViewCreate() {
        // First startNavi, called back by the fragment once its view exists: configured strategy,
        // GPS mode, the one-point lists and an empty waypoint list.
        mCaocaoNaviFragment.startNavi(getPathPlanningStrategy(UserConfig.getRouteConfig()), NaviType.GPS, mNaviStartLatLngs, mNaviEndLatLngs, new ArrayList<NaviLatLng>());
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // Stops any announcement still playing when the driver backs out.
        SpeakStrategyManager.getInstance().stop();
    }

    public void onEndAddressChange(String endLocation, double endLg, double endLt) {
        // Replaces the destination and restarts navigation. NaviLatLng takes latitude first, so
        // endLt comes before endLg although the parameters run the other way. mEndNaviLatLng keeps
        // its old value.
        mNaviEndLatLngs.clear();
        mNaviEndLatLngs.add(new NaviLatLng(endLt, endLg));
        mCaocaoNaviFragment.startNavi(getPathPlanningStrategy(UserConfig.getRouteConfig()), NaviType.GPS, mNaviStartLatLngs, mNaviEndLatLngs, new ArrayList<NaviLatLng>());
    }

    /**
     * 监听订单信息推送：订单取消和终点变更
     *
     * @param eventBusOrder
     */
    @Subscribe
    public void orderPush(EventBusOrder eventBusOrder) {
        Msg msg = eventBusOrder.getMsg();
        // Every push shows its command code as a toast before being dispatched.
        ToastUtil.showMessage("cmd==" + msg.getCmd());
        switch (msg.getCmd()) {

            // Cancellation push: the driver id comes from driverId, or from driverNo when that
            // reads 0. The dialog appears only if this screen has a non-zero order number matching
            // the push and the push names the current driver; acknowledging it flags
            // navi_order_cancel on the result and closes.
            case (short) -11036:
                JSONObject jsonObjectOrderCancel = (JSONObject) JSONObject.parse(msg.getContent());
                long driverNo = 0;
                try {
                    driverNo = jsonObjectOrderCancel.getLongValue("driverId");
                    if (driverNo == 0) {
                        driverNo = jsonObjectOrderCancel.getLongValue("driverNo");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mOrderNo != 0 && mOrderNo == jsonObjectOrderCancel.getLongValue("orderNo") && driverNo == UserConfig.getDriver().getDriverNo()) {

                    DialogUtil.showSingle(this, getString(cn.belvivo.driver_common.R.string.dialog_order_cancel_title), getString(cn.belvivo.driver_common.R.string.dialog_confirm_i_know), new DialogUtil.SingleClickListener() {
                        @Override
                        public void onClicked() {
                            it.putExtra("navi_order_cancel", true);
                            finish();
                        }
                    });
                }

                break;
            // Second cancellation push, handled the same way but with the customer-cancel title;
            // driverNo is the variable declared in the case above.
            case (short) -11013:
                JSONObject jsonObjectCustomerCancel = (JSONObject) JSONObject.parse(msg.getContent());
                driverNo = 0;
                try {
                    driverNo = jsonObjectCustomerCancel.getLongValue("driverId");
                    if (driverNo == 0) {
                        driverNo = jsonObjectCustomerCancel.getLongValue("driverNo");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mOrderNo != 0 && mOrderNo == jsonObjectCustomerCancel.getLongValue("orderNo") && driverNo == UserConfig.getDriver().getDriverNo()) {

                    DialogUtil.showSingle(this, getString(cn.belvivo.driver_common.R.string.dialog_order_cancel_title_customer), getString(cn.belvivo.driver_common.R.string.dialog_confirm_i_know), new DialogUtil.SingleClickListener() {
                        @Override
                        public void onClicked() {
                            it.putExtra("navi_order_cancel", true);
                            finish();
                        }
                    });
                }

                break;

            // Destination-change push: if the pushed order number matches mOrder's, the driver is
            // told the new destination and the route is replanned to orderEndLg and orderEndLt.
            case (short) -12122:

                JSONObject jsonObjectChangeEnd = (JSONObject) JSONObject.parse(msg.getContent());
                // This local mOrderNo shadows the field, so the check below compares the pushed
                // number with mOrder and leaves the field unchanged.
                long mOrderNo = jsonObjectChangeEnd.getLong("orderNo");

                if (mOrder != null && mOrder.getOrderNo() == mOrderNo) {
                    DialogUtil.showSingle(this, "乘客已修改目的地：" + jsonObjectChangeEnd.getString("endLoc"));
                    onEndAddressChange(jsonObjectChangeEnd.getString("endLoc"),
                            jsonObjectChangeEnd.getDouble("orderEndLg"), jsonObjectChangeEnd.getDouble("orderEndLt"));
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global in-navigation flag, then stops EventBus delivery, speech and the wake
        // lock taken in onCreate.
        ConstsValue.INNAVI = false;
        EventBus.getDefault().unregister(this);
        SpeakStrategyManager.getInstance().stop();
        releaseWakeLock();
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Goes through the overridden finish, so the result intent is still returned.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public int getMoudleFlag() {
        // Module flag 8 when the screen was opened with navi_from_travel set, otherwise 7.
        return mFromTravel ? 8 : 7;
    }

    @Subscribe
    public void onOrdersChange(EventBusHasNewBookOrder eventBusHasNewBookOrder) {
        // Only records that a new booking arrived; the caller reads navi_has_new_bookorder from
        // the result after finish.
        it.putExtra("navi_has_new_bookorder", true);
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_CANCELED with it, so callers must read the extras rather than
        // the result code to learn why navigation ended.
        setResult(RESULT_CANCELED, it);
        super.finish();
    }

    @Override
    public void finishAnim() {
        // Exit animation used when the screen closes, sliding toward the bottom.
        overridePendingTransition(cn.belvivo.driver_common.R.anim.anim_finish_enter, cn.belvivo.driver_common.R.anim.anim_finish_exit_tobottom);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {

            // The lock is created once and reused; after releaseWakeLock sets it to null, a later
            // call creates a new one. Any failure is printed and ignored.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // 导航中保持屏幕常亮
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "driver");
            }
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        try {
            // Nulling after release makes a second call a no-op and lets acquireWakeLock start
            // fresh.
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the start and end read in onCreate so that a recreated screen without them in its
        // intent can restore them.
        outState.putSerializable("start", mStartNaviLatLng);
        outState.putSerializable("end", mEndNaviLatLng);
    }

    /**
     * Declared last but, like every field initializer, set before the constructor body runs.
     */
    PowerManager.WakeLock mWakeLock = null;

}
