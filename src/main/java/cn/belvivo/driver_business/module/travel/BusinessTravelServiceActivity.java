/*
 * Runs the in-service map screen for one order. It shows the driver's route, customer and rider
 * cards, and a slide control whose three steps report arrival, start billing and stop billing.
 * Each slider step calls BusinessTravelServicePresenter, and its success or failure callbacks
 * update mOrder's status, the slider step and the DriverRouteManager route state. EventBus
 * location events drive socket uploads, the optional destination message, customer marker refresh,
 * camera fitting and batched trace upload. Socket pushes can change the destination, end billing
 * or cancel the order. driverOrderCreate (from onMapCreated) must build the route manager before
 * onMapLoaded applies the order state, and the ConstsValue trip globals set in init are reset in
 * onDestroy.
 */
package cn.belvivo.driver_business.module.travel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import belvivo.cn.lib_base.utils.SizeUtil;
import belvivo.cn.lib_base.utils.StatusBarUtils;
import belvivo.sdk.log.L;

import cn.belvivo.driver_business.R;
import cn.belvivo.driver_business.module.travel.infowindow.InfoWindow;
import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.AddressInfo;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.TraceBean;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusIMMsg;
import cn.belvivo.driver_common.eventbusDTO.EventBusJump2Im;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusPreventRealTimeOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusReviseEndAddress;
import cn.belvivo.driver_common.eventbusDTO.EventBusTravelLocation;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.interf.ShowGPSErrorInterface;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.MsgCallback;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.tts.SpeechVoiceUtils;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.CNaviUtils;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.DrivingRouteOverlay;
import cn.belvivo.driver_common.utils.GlideCircle;
import cn.belvivo.driver_common.utils.HideCustomerUtils;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.BusinessTravelAddressView;
import cn.belvivo.driver_common.views.ScrollShrinkView;
import cn.belvivo.driver_common.views.dialog.BottomCustomDialog;
import cn.belvivo.map.api.DTO.CaocaoAddressInfo;
import cn.belvivo.map.api.DTO.CaocaoLatLng;
import cn.belvivo.map.api.DTO.NaviLatLng;
import cn.belvivo.map.api.maps.core.CaocaoMapFragment;
import cn.belvivo.map.api.maps.handler.OnMapLoadedListener;
import cn.belvivo.map.api.maps.handler.OnRegeoListener;
import cn.belvivo.map.api.maps.handler.OnTouchCameraListener;
import cn.belvivo.map.api.maps.handler.onMapCreatedListener;
import cn.belvivo.map.api.maps.smoothmovement.SmoothmovementUtil;
import cn.belvivo.map.api.reversegeography.CaocaoGeographyManager;
import cn.belvivo.map.api.sctx.TraceManager;
import cn.belvivo.map.api.sctx.model.LocationPoint;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.WayPointInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belvivo.im.imui.ui.ConversationActivity;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.response.MessageCountResponse;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Registered with ARouter under "/business/main". Launchers pass the order as a serializable extra
 * named "arouter_name_order", which both onCreate and onNewIntent read.
 */
@Route(path = "/business/main")
public class BusinessTravelServiceActivity extends BaseActivity implements MoudleInterface, OnMapLoadedListener,
        BusinessTravelContract.View, View.OnClickListener, OnTouchCameraListener, ShowGPSErrorInterface, onMapCreatedListener, ScrollShrinkView.ScrollShrinkLisner, OnRegeoListener {
    private CaocaoMapFragment mMapFragment;
    private AMap mAMap;
    private ScrollShrinkView mScrollShrinkView;
    private ImageView mIvNav;
    private ImageView mIvCollapse;
    /**
     * Created in init. Arrival, start and stop billing, polylines, traces, customer location and
     * destination updates all go through it, and it answers through the
     * BusinessTravelContract.View callbacks below.
     */
    private BusinessTravelServicePresenter mVipTravelPresenter;
    private BusinessTravelAddressView mAddressView;
    private TravelDrivingRouteOverlay mRouteOverlay;
    private ImageView mIvLocation;
    private ImageView mIvOrder;
    private ImageView mIvSos;
    private ImageView mIvTraffic;
    private ImageView mIvCustomePhoto;
    private TextView mTvCustomeName;
    private TextView mTvCustomeTitle;
    private ImageView mIvCustomePhone;
    private ImageView mIvCustomeMsg;
    private ImageView mIvRiderPhoto;
    private TextView mTvRiderName;
    private TextView mTvRiderTitle;
    private ImageView mIvRiderPhone;
    private View mTripCustom;
    /**
     * Customer position marker, created lazily by getCustomerLocation. onNewIntent sets it to null
     * after mAMap.clear() removes every marker, so the next customer location builds a fresh one.
     */
    private Marker mCustomerMarker;
    private LinearLayout mTopCardContainer;
    private View mCustomeContainer;

    /**
     * Draws the passed-trace polyline. driverOrderCreate destroys and rebuilds it.
     * queryPassedTraceSuccess feeds it a whole list, and timerGetCarPosition feeds it one point at
     * a time.
     */
    private TraceManager mTraceManager;
    /**
     * Owns the car, start and end markers and the route line. driverOrderCreate replaces it, and
     * most state methods call it without a null check, so they need driverOrderCreate to have
     * completed first.
     */
    private DriverRouteManager mRouteDiverManager;
    private TextView mTvPrice;
    private TextView mTvTime;
    private TextView mTvMileage;
    private Order mOrder;
    private Dialog mCancelDialog;
    /**
     * Main-thread handler for delayed finishes, info-window refreshes and repeated remaining-time
     * checks. onDestroy removes all of its callbacks.
     */
    Handler mHandler = new Handler();
    Handler mTouchHandler = new Handler();
    RouteSearch mVirtualRouteSearch;
    PowerManager.WakeLock mWakeLock = null;
    private Subscription mPolyLineSubscription;
    private RouteOverlayOptions mOptions;
    private BottomCustomDialog bottomCustomDialog;
    /**
     * Snapshot of the destinations taken when an order is applied: the original list when
     * getEditDestination is 1, otherwise the current list. onEndAddressChange replaces the order's
     * own list but not this copy.
     */
    private List<Order.Destination> mOldDestinationList = new ArrayList<>();
    private View mRiderContainer;
    /**
     * Always two decimals with at least one integer digit. For example, 0.5 becomes "0.50" and
     * 23.456 becomes "23.46".
     */
    private DecimalFormat mDecimalFormat1 = new DecimalFormat("#0.00");
    /**
     * When true, every location event also sends the destination message from
     * sendVirtualTravelLocationCmdMsg. Only searchRouteForTime sets it, once the remaining drive
     * time is under the configured boundary. A destination change, stop billing or a stop-billing
     * push clears it.
     */
    boolean mSendVirtualLocation = false;
    boolean mNotSendVirtualLocationFromReviseEndLocation = false;
    /**
     * Lets onLocationChange re-fit the camera. A map gesture clears it, and
     * onTouchCameraChangeFinish sets it again ten seconds after the gesture ends.
     */
    boolean mCanMap2Zomm = true;
    /**
     * Last route point list handed to zoomMap2Span. A null argument leaves the stored list as it
     * was.
     */
    private List<LatLng> mTotalDriveRouteLatLng = new ArrayList<>();
    boolean mTrafficEnabled = false;
    private Subscription mTranceSubscription;
    /**
     * Batch of car positions gathered by timerGetCarPosition since the last location event.
     * onLocationChange uploads the batch and empties it.
     */
    private List<LatLng> mInternalTraceList;
    private Subscription mTraceTimerSubscription;
    /**
     * Index of the next path point that autoRun replays. It only grows, and autoRun clamps it to
     * the last point of the path.
     */
    private int mAutoCount = 0;
    /**
     * Bottom edge of the top card container in pixels. It starts at 50 until the first layout is
     * measured, and zoomMap2Span adds it to its top padding.
     */
    private int mTravelInfoViewGroupBottom = 50;
    private TextView mImRedCount;
    /**
     * True means the cards are expanded: the fold icon shows and the customer, rider and
     * trip-custom views are visible. Starting billing sets it to false.
     */
    private boolean isCollapse = true;
    private InfoWindow mInfoWindow;
    /**
     * The marker whose info window was last built by the adapter in driverOrderCreate.
     * hideInfoWindow closes the window through it.
     */
    private Marker mInfoMarker;
    private View mPriceTimeDistanceContainer;

    @Override
    public int getMoudleFlag() {
        return 6;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_service);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        ((FrameLayout.LayoutParams) findViewById(R.id.top).getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(this);
        //获取唤醒锁
        acquireWakeLock();
        mMapFragment = new CaocaoMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mMapFragment).commit();
        // Everything below dereferences mOrder, so the launch intent must carry the order extra.
        mOrder = (Order) getIntent().getSerializableExtra("arouter_name_order");
        // After recreation, the copy stored by onSaveInstanceState replaces the intent extra, and
        // once init has made the presenter, the order is checked for revocation. Any exception in
        // this block is printed, and start-up continues.
        if (savedInstanceState != null) {
            try {
                if (savedInstanceState.containsKey("order")) {
                    mOrder = (Order) savedInstanceState.getSerializable("order");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // onNewIntent makes the same choice again when another order arrives.
        if (mOrder.getEditDestination() == 1){
            mOldDestinationList.addAll(mOrder.getOriginDestinationList());
        }else {
            mOldDestinationList.addAll(mOrder.getDestinationList());
        }

        // The map callbacks are registered before init. onMapCreated then builds the route
        // manager, and onMapLoaded applies the order state on top of it.
        mMapFragment.addOnMapLoadedListener(this);
        mMapFragment.setMainOnTouchCameraListener(this);
        mMapFragment.setOnMapCreatedListener(this);

        init();
        if (savedInstanceState != null && savedInstanceState.containsKey("order")) {
            mVipTravelPresenter.isOrderRevoke(mOrder.getOrderNo() + "", mOrder.getBizType() + "");
        }
    }


    /**
     * Marks the app as in a trip and records the served order number in ConstsValue globals, which
     * onDestroy resets to false and -1. The presenter and trace list exist before initView runs,
     * and EventBus registration comes last, so subscribers see ready views.
     */
    private void init() {
        ConstsValue.mIsInTrip = true;
        ConstsValue.mIsBusy = false;
        if (mOrder != null) {
            ConstsValue.SERVE_ORDERNO = mOrder.getOrderNo();
        }
        mVipTravelPresenter = new BusinessTravelServicePresenter(this);
        mInternalTraceList = new ArrayList<>();
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mInfoWindow = new InfoWindow(this);
        mImRedCount = (TextView) findViewById(R.id.customer_message_red_icon);

        mIvNav = (ImageView) findViewById(R.id.iv_nav);
        mIvNav.setOnClickListener(this);

        mTopCardContainer = (LinearLayout) findViewById(R.id.top_container);
        // The posted runnable reads the card height after the first layout pass. The layout
        // listener then tracks later changes, because collapsing and expanding the cards moves the
        // container's bottom edge.
        mTopCardContainer.post(new Runnable() {
            @Override
            public void run() {
                mTravelInfoViewGroupBottom = mTopCardContainer.getMeasuredHeight();
            }
        });
        mTopCardContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                mTravelInfoViewGroupBottom = bottom;
            }
        });
        mCustomeContainer = findViewById(R.id.order_detail_customer);
        mIvCustomePhoto = (ImageView) findViewById(R.id.iv_photo_customer);
        mTvCustomeName = (TextView) findViewById(R.id.tv_order_customer_name);
        mTvCustomeTitle = (TextView) findViewById(R.id.tv_order_customer_title);
        mIvCustomePhone = (ImageView) findViewById(R.id.rl_order_detail_customer_phone);
        mIvCustomePhone.setOnClickListener(this);
        mIvCustomeMsg = (ImageView) findViewById(R.id.order_detail_customer_message);
        mIvCustomeMsg.setOnClickListener(this);

        mRiderContainer = findViewById(R.id.order_detail_rider);
        mIvRiderPhoto = (ImageView) findViewById(R.id.iv_photo_rider);
        mTvRiderName = (TextView) findViewById(R.id.tv_order_rider_name);
        mTvRiderTitle = (TextView) findViewById(R.id.tv_order_rider_title);
        mIvRiderPhone = (ImageView) findViewById(R.id.rl_order_detail_rider_phone);
        mIvRiderPhone.setOnClickListener(this);

        mTripCustom = findViewById(cn.belvivo.home.R.id.order_detail_trip_custom);
        mTripCustom.setOnClickListener(this);

        mPriceTimeDistanceContainer = findViewById(R.id.order_detail_price_container);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvMileage = (TextView) findViewById(R.id.tv_distance);

        mIvSos = (ImageView) findViewById(R.id.iv_sos);
        mIvSos.setOnClickListener(this);
        mIvTraffic = (ImageView) findViewById(R.id.iv_traffic);
        mIvTraffic.setOnClickListener(this);
        mIvOrder = (ImageView) findViewById(R.id.iv_order);
        mIvOrder.setOnClickListener(this);
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mIvLocation.setOnClickListener(this);
        mIvCollapse = (ImageView) findViewById(R.id.iv_collapse);
        mIvCollapse.setOnClickListener(this);

        mScrollShrinkView = (ScrollShrinkView) findViewById(R.id.start_service);
        mScrollShrinkView.setScrollShrinkLisner(this);

        mAddressView = (BusinessTravelAddressView) findViewById(R.id.business_address_view);
        mAddressView.getEditImageView().setOnClickListener(this);
        setValue();
    }

    /**
     * Fills the customer and rider cards, the addresses and the trip-custom entry from mOrder. At
     * the end it applies the current collapse state.
     */
    private void setValue() {
        int callForOthers = mOrder.getIsCallForOthers();
        // A value of 1 shows both the customer and rider cards, and the customer subtitle uses the
        // customer format string. Any other value hides the rider card and formats the single card
        // with the rider format string.
        if (callForOthers == 1) {
            mRiderContainer.setVisibility(View.VISIBLE);
            mTvCustomeName.setText(mOrder.getCustomerName());
            String mobile = mOrder.getCustomerMobile();
            // Only the last four digits are shown. For example, a mobile ending in 5678 gives
            // format(pattern, "5678"). An empty number or one shorter than four characters leaves
            // the title text unchanged.
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4) {
                mTvCustomeTitle.setText(MessageFormat.format(getString(R.string.format_order_detail_customer),
                        mobile.substring(mobile.length() - 4)));
            }
            String url = mOrder.getCustomerPhoto();
            if (!TextUtils.isEmpty(url)) {
                // Falls back to ic_head_default when loading fails, and crops the image into a
                // circle with GlideCircle. An empty URL skips loading, so the view keeps its
                // previous image.
                Glide.with(this).load(url).error(R.drawable.ic_head_default).centerCrop()
                        .transform(new BitmapTransformation[]{new GlideCircle(this)}).into(mIvCustomePhoto);
            }
            mTvRiderName.setText(mOrder.getWhoName());
            String whoMobile = mOrder.getWhoTel();
            if (!TextUtils.isEmpty(whoMobile) && whoMobile.length() >= 4) {
                mTvRiderTitle.setText(MessageFormat.format(getString(R.string.format_order_detail_rider),
                        whoMobile.substring(whoMobile.length() - 4)));
            }

            String whoUrl = mOrder.getWhoPhoto();
            if (!TextUtils.isEmpty(whoUrl)) {
                Glide.with(this).load(whoUrl).error(R.drawable.ic_head_default).centerCrop()
                        .transform(new BitmapTransformation[]{new GlideCircle(this)}).into(mIvRiderPhoto);
            }

        } else {
            mRiderContainer.setVisibility(View.GONE);
            mTvCustomeName.setText(mOrder.getCustomerName());
            String mobile = mOrder.getCustomerMobile();
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4) {
                mTvCustomeTitle.setText(MessageFormat.format(getString(R.string.format_order_detail_rider),
                        mobile.substring(mobile.length() - 4)));
            }
            String url = mOrder.getCustomerPhoto();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this).load(url).error(R.drawable.ic_head_default).centerCrop()
                        .transform(new BitmapTransformation[]{new GlideCircle(this)}).into(mIvCustomePhoto);
            }
        }

        // The trip-custom entry is shown when there is a remark, a tag or an urge text. This
        // method never hides it; hiding is left to handleCollapse.
        String customTag = getCustomTag(mOrder.getCustomerTag());
        if (!TextUtils.isEmpty(mOrder.getRemark()) || !TextUtils.isEmpty(customTag) ||
                !TextUtils.isEmpty(mOrder.getChangeDispatchUrged())) {
            mTripCustom.setVisibility(View.VISIBLE);
        }

        mAddressView.setStartAddress(mOrder.getStartLocation());
        // Destination 0 is read without a size check, so the order must carry at least one
        // destination entry. Coordinates of exactly 0,0 elsewhere mean that no destination is set.
        mAddressView.setEndAddress(mOrder.getDestinationList().get(0).getEndLocation());
        if (mOrder.getOrderStatus() == 3) {
            mAddressView.hideStartAddress();
        }
        // The answer arrives in onRegeocodeSearched, which fills destination 0's detail, city code
        // and city name.
        CaocaoGeographyManager.regeocodeSearch(this, new CaocaoLatLng(mOrder.getDestinationList().get(0).getEndLt(), mOrder.getDestinationList().get(0).getEndLg()), this);


        handleCollapse();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread IM badge every time the screen comes back, for example after the
        // conversation screen closes.
        initIMCallBack();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Order order = (Order) intent.getSerializableExtra("arouter_name_order");
        // A new order is applied only when the map has loaded and the order number differs. A
        // repeated delivery of the current order, or one arriving before onMapLoaded, changes
        // nothing.
        if (mAMap == null || mOrder == null || order == null || mOrder.getOrderNo() == order.getOrderNo()) {
            return;
        }
        mOrder = order;
        mOldDestinationList.clear();
        if (mOrder.getEditDestination() == 1){
            mOldDestinationList.addAll(mOrder.getOriginDestinationList());
        }else {
            mOldDestinationList.addAll(mOrder.getDestinationList());
        }
        // Clearing the map removes every marker, so the customer reference is dropped, and
        // initView re-reads all views and refills them from the new order.
        mAMap.clear();
        mCustomerMarker = null;
        initView();
        // driverOrderCreate rebuilds the route manager for the new order's start and end.
        // initOrderState and initMap then apply the new order's state and camera.
        driverOrderCreate();
        mSendVirtualLocation = false;
        initOrderState();
        initMap();

        // A cancel dialog left from the previous order is closed, since confirming it would finish
        // this screen.
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
        }
    }

    private void initMap() {
        // Centres the camera on the last saved location at zoom 14.
        mMapFragment.animateTo(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng(), 14);
    }

    private void initOrderState() {
        if (AppConfig.getImOpen()) {
            mIvCustomeMsg.setVisibility(View.VISIBLE);
        } else {
            mIvCustomeMsg.setVisibility(View.GONE);
        }
        // Maps the order status onto the slider step and the route state. Statuses 1 and 9 give
        // step 1 and state 1 with the start marker shown. Status 12 gives step 2 and state 2.
        // Status 3 gives step 3 and state 3, plus the passed trace, trace timer, price strip and
        // remaining-time check. Other statuses leave the views as they are.
        switch (mOrder.getOrderStatus()) {
            case 1:
            case 9:
                mScrollShrinkView.setStep(1);
                mAddressView.showEditView(false);
                mRouteDiverManager.setOrderState(1);
                mRouteDiverManager.getStartPointMarker().setVisible(true);
                break;
            case 3:
                mScrollShrinkView.setStep(3);
                mAddressView.showEditView(true);
                mRouteDiverManager.setOrderState(3);
                mRouteDiverManager.getStartPointMarker().setVisible(false);
                isCollapse = false;
                getTrace();
                startTraceTimer();
                changeCardInfo();
                handleCollapse();
                searchRouteForTime();
                break;
            case 12:
                mScrollShrinkView.setStep(2);
                mAddressView.showEditView(true);
                mRouteDiverManager.setOrderState(2);
                mRouteDiverManager.getStartPointMarker().setVisible(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvNav) {
            // Unless the status is 9, navigation needs a destination. Destination 0 at exactly 0,0
            // shows a toast and stops here.
            if (mOrder.getOrderStatus() != 9 && (mOrder.getDestinationList().get(0).getEndLt() == 0 && mOrder.getDestinationList().get(0).getEndLg() == 0)) {
                ToastUtil.showMessage("请先添加目的地");
                return;
            }
            // INNAVI stays true until onActivityResult resets it when navigation returns.
            ConstsValue.INNAVI = true;
            NaviLatLng naviStartLatLngs = new NaviLatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng());
            NaviLatLng naviEndLatLngs;
            // With status 9 the navigation target is the order's start point; otherwise it is
            // destination 0.
            if (mOrder.getOrderStatus() == 9) {
                naviEndLatLngs = new NaviLatLng(mOrder.getStartLt(), mOrder.getStartLg());
            } else {
                naviEndLatLngs = new NaviLatLng(mOrder.getDestinationList().get(0).getEndLt(), mOrder.getDestinationList().get(0).getEndLg());
            }
            CNaviUtils cNaviUtils = new CNaviUtils();
            cNaviUtils.startNaviNotDestoryNavi(this, naviStartLatLngs, naviEndLatLngs, mOrder, true, mScrollShrinkView.getCurrentStep(), mScrollShrinkView.getCurrentStep(), 100);
        } else if (v == mIvLocation) {
            // Passing null keeps the stored route list and only re-fits the camera around the
            // route manager's markers.
            zoomMap2Span(null);
        } else if (v == mIvOrder) {
            ARouter.getInstance().build("/driverApp/orderList").withLong("order_no_key", mOrder.getOrderNo()).withBoolean("order_clickable_start", false).navigation(this);
        } else if (v == mIvTraffic) {
            // The traffic layer state lives only in mTrafficEnabled, so every tap flips both the
            // field and the map.
            mTrafficEnabled = !mTrafficEnabled;
            mAMap.setTrafficEnabled(mTrafficEnabled);
        } else if (v == mAddressView.getEditImageView()) {
            AddressInfo addressInfo = new AddressInfo();
            // The search screen opens pre-filled with the first original destination. Without one,
            // it opens with the driver's saved location and the placeholder names.
            if (mOrder.getOriginDestinationList() != null && mOrder.getOriginDestinationList().size() > 0){
                Order.Destination des = mOrder.getOriginDestinationList().get(0);
                addressInfo.setLat(des.getEndLt());
                addressInfo.setLng(des.getEndLg());
                addressInfo.setName(des.getEndLocation());
                addressInfo.setAddress(des.getEndLocationDetail());
                addressInfo.setCityCode(des.getCityCode());
                addressInfo.setCityName(des.getCityName());
            }else {
                addressInfo.setLat(AppConfig.getLocationInfo().getLat());
                addressInfo.setLng(AppConfig.getLocationInfo().getLng());
                addressInfo.setName("暂无目的地");
                addressInfo.setAddress("暂无目的地");
                addressInfo.setCityCode(AppConfig.getLocationInfo().getCityCode());
                addressInfo.setCityName(AppConfig.getLocationInfo().getCityName());
            }
            ARouter.getInstance().build("/business/mainsearchAddress").withSerializable("ADDRESS", addressInfo).withString("OrderNo",mOrder.getOrderNo()+"").withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit).navigation(this);
        } else if (v == mIvSos) {
            ARouterUtil.JumpCriticalHelpActivity(this, mOrder.getBizType(), mOrder.getOrderNo());
        } else if (v == mIvCustomeMsg) {
            // A status of 5 with IM talking disabled is rewritten to 6 on the order before the
            // chat opens, so the conversation receives 6. onJump2Im does the same. The 530 or 532
            // argument follows the call-for-others flag.
            if (5 == mOrder.getOrderStatus() && !mOrder.isImCanTalk()) {
                mOrder.setOrderStatus(6);
            }
            IMContainer.startConversation(this, mOrder.getCustomerNo() + "", 1, mOrder.getOrderStatus(), mOrder.getOrderNo() + "", "专车", 275, mOrder.getIsCallForOthers() == 1 ? 530 : 532, null, UserConfig.getPhone());
        } else if (v == mIvCustomePhone) {
            // Both phone buttons go through HideCustomerUtils with the order. The customer button
            // passes the customer's number, and the rider button passes the rider's number.
            HideCustomerUtils.driverBindPhoneHasOrder(this, mOrder.getOrderNo(), mOrder.getCustomerMobile(), mOrder);
        } else if (v == mIvRiderPhone) {
            HideCustomerUtils.driverBindPhoneHasOrder(this, mOrder.getOrderNo(), mOrder.getWhoTel(), mOrder);
        } else if (v == mIvCollapse) {
            isCollapse = !isCollapse;
            handleCollapse();
        } else if (v == mTripCustom) {
            showTripCustomDialog();
        }
    }

    /**
     * The dialog is built with the urge text, remark and tags on the first tap and reused on later
     * taps.
     */
    private void showTripCustomDialog() {
        if (bottomCustomDialog == null) {
            bottomCustomDialog = new BottomCustomDialog(this,
                    mOrder.getChangeDispatchUrged(),
                    mOrder.getRemark(),
                    getCustomTag(mOrder.getCustomerTag()));
        }
        bottomCustomDialog.show();
    }

    private void changeCardInfo() {
        // Shows the price, time and distance strip that setTravelFee fills, and hides the start
        // address.
        mPriceTimeDistanceContainer.setVisibility(View.VISIBLE);
        mAddressView.hideStartAddress();
    }

    private void handleCollapse() {
        // Expanded shows the customer card, the rider card when calling for others, and the
        // trip-custom entry when it has content. Collapsed hides all three. The icon and its word
        // say what a tap does.
        if (isCollapse) {
            mIvCollapse.setImageResource(R.drawable.icon_fold);
            ((TextView) findViewById(R.id.tv_collapse)).setText(R.string.button_fold);
            mCustomeContainer.setVisibility(View.VISIBLE);
            if (mOrder.getIsCallForOthers() == 1) mRiderContainer.setVisibility(View.VISIBLE);
            String customTag = getCustomTag(mOrder.getCustomerTag());
            if (!TextUtils.isEmpty(mOrder.getRemark()) || !TextUtils.isEmpty(customTag) ||
                    !TextUtils.isEmpty(mOrder.getChangeDispatchUrged())) {
                mTripCustom.setVisibility(View.VISIBLE);
            }
        } else {
            mIvCollapse.setImageResource(R.drawable.icon_spread);
            ((TextView) findViewById(R.id.tv_collapse)).setText(R.string.button_spread);
            mCustomeContainer.setVisibility(View.GONE);
            mRiderContainer.setVisibility(View.GONE);
            mTripCustom.setVisibility(View.GONE);
        }
    }


    @Override
    public void startBillSuccess() {
        SpeakStrategyManager.getInstance().speak(SpeechVoiceUtils.switchCanstant(mOrder.getBizType(), 2), 5);
        mOrder.setOrderStatus(3);
        mScrollShrinkView.setStep(3);
        mAddressView.showEditView(true);
        isCollapse = false;
        changeCardInfo();
        handleCollapse();
        startTraceTimer();
        mRouteDiverManager.setOrderState(3);
        mRouteDiverManager.getStartPointMarker().setVisible(false);
        searchRouteForTime();
        if (mCustomerMarker != null) {
            mCustomerMarker.setVisible(false);
        }
    }

    @Override
    public void startBillFrail(int code, String message) {
        mScrollShrinkView.setStep(2);
        if (code == 121001) {
            showCancelOrderDialog(getString(cn.belvivo.driver_common.R.string.dialog_order_cancel_title_customer), true);
        } else {
            ToastUtil.showMessage(message);
        }
    }


    @Override
    public void driverArrivedSuccess() {
        // The pickup info window is hidden and a new polyline is requested before the status
        // changes to 12.
        hideInfoWindow();
        getPolyline();
        try {
            if (mRouteOverlay != null)
                mRouteOverlay.removeLines();
            mOrder.setOrderStatus(12);
            // In debug auto-drive mode, a route from the current location to destination 0 is
            // planned, so autoRun has path points to replay.
            if (ConstsValue.mIsDebug && AppConfig.getAuto()){
                calculateDriveRoute(new LatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng()),
                        new LatLng(mOrder.getDestinationList().get(0).getEndLt(), mOrder.getDestinationList().get(0).getEndLg()));
            }
            mScrollShrinkView.setStep(2);
            mAddressView.showEditView(true);
            mRouteDiverManager.setOrderState(2);
            mRouteDiverManager.getStartPointMarker().setVisible(false);
        } catch (Exception e) {
            mOrder.setOrderStatus(12);
            mScrollShrinkView.setStep(2);
            mAddressView.showEditView(true);
            mRouteDiverManager.setOrderState(2);
            mRouteDiverManager.getStartPointMarker().setVisible(false);
        }
        SpeakStrategyManager.getInstance().speak(SpeechVoiceUtils.switchCanstant(mOrder.getBizType(), 1), 5);
    }


    @Override
    public void driverArrivedFrail(int code, String message) {
        mScrollShrinkView.setStep(1);
        mAddressView.showEditView(false);
        if (code == 121001) {
            showCancelOrderDialog(getString(R.string.dialog_order_cancel_title_customer), true);
        } else if (code == 121006) {
            DialogUtil.showSingle(this, message);
        } else {
            ToastUtil.showMessage(message);
        }
    }

    @Override
    public void stopBillSuccess(FeeDetail feeDetail) {

        UserConfig.setOnlineStatus(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusinessTravelServiceActivity.this.finish();
            }
        }, 1000);
        mRouteDiverManager.setOrderState(4);
        mRouteDiverManager.getStartPointMarker().setVisible(false);
        SpeakStrategyManager.getInstance().speak(SpeechVoiceUtils.switchCanstant(mOrder.getBizType(), 3), 5);
        ARouter.getInstance().build("/business/main/balance").withSerializable("arouter_name_feedetail", feeDetail).withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit).navigation(this);
    }

    @Override
    public void stopBillFrail(int code, String message) {
        mScrollShrinkView.setStep(3);
    }

    @Override
    public void getCustomerLocation(JSONObject jsonObject) {
        // The marker is shown only in statuses 9 and 12 and only for non-zero coordinates. Any
        // other case hides an existing marker.
        if ((mOrder.getOrderStatus() == 9 ||
                mOrder.getOrderStatus() == 12) &&
                jsonObject.getDouble("lat") != 0 &&
                jsonObject.getDouble("lng") != 0) {
            LatLng latLng = new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"));
            // On the first answer the marker is created with a centred anchor and no rotation, and
            // it does not react to taps.
            if (mCustomerMarker == null) {
                MarkerOptions options = new MarkerOptions();
                mCustomerMarker = mAMap.addMarker(options);
                mCustomerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_userposition));
                mCustomerMarker.setPosition(latLng);
                mCustomerMarker.setAnchor(0.5f, 0.5f);
                mCustomerMarker.setRotateAngle(0);
                mCustomerMarker.setClickable(false);
                mCustomerMarker.setVisible(true);
            } else {
                // The position is set first, so the angle is measured from the new customer point
                // toward the driver's saved location.
                mCustomerMarker.setPosition(latLng);
                mCustomerMarker.setRotateAngle((float) SmoothmovementUtil.computeAngle(
                        mCustomerMarker.getPosition(),
                        new LatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng())
                ));
                mCustomerMarker.setVisible(true);
            }

        } else {
            if (mCustomerMarker != null) {
                mCustomerMarker.setVisible(false);
            }
        }
    }

    @Override
    public void getCustomerTag(JSONObject jsonObject) {

    }

    @Override
    public void isOrderRevoke(JSONObject jsonObject) {
        try {
            if (jsonObject.getBoolean("isRevoke")) {
                showCancelOrderDialog(getString(cn.belvivo.driver_common.R.string.dialog_order_cancel_title_customer), true);
                mOrder.setOrderStatus(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOrderDestinationSuccess() {
        EventBus.getDefault().post(new EventBusPreventRealTimeOrder(false));
        mSendVirtualLocation = false;
        searchRouteForTime();
    }

    @Override
    public void updateOrderDestinationFail() {
        EventBus.getDefault().post(new EventBusPreventRealTimeOrder(false));
        mSendVirtualLocation = false;
        searchRouteForTime();
    }

    @Override
    public void unfilledOrderSuccess(JSONObject jsonObject) {
        FeeDetail feeDetail = new FeeDetail();
        feeDetail.setBizType(mOrder.getBizType());
        feeDetail.setOrderNo(mOrder.getOrderNo());
        if (TextUtils.isEmpty(jsonObject.getString("orderDetailDTO"))) {
            ARouter.getInstance().build("/business/main/evaluation").withSerializable("arouter_name_feedetail", feeDetail).navigation();
        } else {
            Order order = JSONObject.parseObject(jsonObject.getString("orderDetailDTO"), Order.class);
            ARouter.getInstance().build("/business/main/evaluation")
                    .withLong("order_no_key", order.getOrderNo())
                    .withInt("order_biz_type_key", order.getBizType())
                    .withSerializable("arouter_name_feedetail", feeDetail)
                    .navigation();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusinessTravelServiceActivity.this.finish();
            }
        }, 1000);

    }

    @Override
    public void queryPassedTraceSuccess(List<TraceBean> orderTrack) {
        if (orderTrack != null) {
            List<LatLng> tempList = new ArrayList<>();
            for (TraceBean midPoint : orderTrack) {
                tempList.add(new LatLng(midPoint.getLt(), midPoint.getLg()));
            }
            if (mTraceManager != null) {
                mTraceManager.drawPassedTrace(tempList);
            }
        }
    }

    @Override
    public void timerGetCarPosition() {
        // A car position is added to the pending batch only if the batch does not already hold it,
        // so a standing car adds one point. Each new point is drawn immediately, and
        // onLocationChange uploads and clears the batch.
        if (mRouteDiverManager != null && mRouteDiverManager.getCarMarker() != null
                && mRouteDiverManager.getCarMarker().getPosition() != null) {
            if (!mInternalTraceList.contains(mRouteDiverManager.getCarMarker().getPosition())) {
                mInternalTraceList.add(mRouteDiverManager.getCarMarker().getPosition());
                mTraceManager.drawSinglePointPassedTrace(mRouteDiverManager.getCarMarker().getPosition());
                L.i("carMarker", "lat=" + mInternalTraceList.get(mInternalTraceList.size() - 1).latitude + "lng=" + mInternalTraceList.get(mInternalTraceList.size() - 1).longitude);
            }
        }
    }

    @Override
    public boolean notShowGpsError() {
        // GPS error prompts are suppressed only while the slider sits at step 3.
        return mScrollShrinkView.getCurrentStep() == 3;
    }

    @Override
    public void onMapLoaded() {
        // mAMap stays null until this point; onNewIntent and onLocationChange check it before
        // using the map.
        mAMap = mMapFragment.getAmap();

        if (AppConfig.getLocationInfo() != null) {
            showCustomer();
        }
        // initOrderState dereferences mRouteDiverManager, which driverOrderCreate sets when
        // onMapCreated fires.
        initOrderState();
        getPolyline();
        initMap();
    }

    @Override
    public boolean onTouchCameraChange(CameraPosition cameraPosition) {
        // Any gesture cancels a pending re-enable and stops onLocationChange from re-fitting the
        // camera while the driver looks around.
        mAutoZoomHandler.removeCallbacksAndMessages(null);
        mCanMap2Zomm = false;
        return false;
    }

    @Override
    public boolean onTouchCameraChangeFinish(CameraPosition cameraPosition) {

        // Automatic fitting resumes ten seconds after the gesture ends. A new gesture within that
        // time removes this runnable, and the wait starts over.
        mAutoZoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanMap2Zomm = true;
            }
        }, 10 * 1000);
        return false;
    }

    @Override
    public void onMapCreated() {
        //初始化地图
        driverOrderCreate();
    }

    @Override
    public void onScrollFinish(int step) {
        switch (step) {
            case 1:
                if (AppConfig.getLocationInfo() == null) {
                    mScrollShrinkView.setStep(1);
                    mAddressView.showEditView(false);
                    return;
                }
                mVipTravelPresenter.driverArrived(mOrder.getOrderNo() + "", mOrder.getBizType() + "", AppConfig.getLocationInfo().getLat() + "", AppConfig.getLocationInfo().getLng() + "");
                break;
            case 2:
                if (AppConfig.getLocationInfo() == null) {
                    mScrollShrinkView.setStep(2);
                    mAddressView.showEditView(true);
                    return;
                }
                mVipTravelPresenter.startBill(mOrder.getOrderNo() + "", mOrder.getBizType() + "", AppConfig.getLocationInfo().getLat() + "", AppConfig.getLocationInfo().getLng() + "");
                break;
            case 3:
                //结束计费
                if (AppConfig.getLocationInfo() == null) {
                    mScrollShrinkView.setStep(3);
                    return;
                }
                // Stopping needs confirmation. The right button sends stopBill with the current
                // location, and the left button puts the slider back to step 3.
                DialogUtil.show(this,
                        "是否结束计费?",
                        null,
                        "取消",
                        "确认",
                        false,
                        false,
                        new DialogUtil.ClickListener() {
                            @Override
                            public void onRightClicked() {
                                // Clearing the flag first stops further destination messages while
                                // the stop request is pending.
                                mSendVirtualLocation = false;
                                mVipTravelPresenter.stopBill(mOrder.getOrderNo() + "",
                                        mOrder.getBizType() + "",
                                        AppConfig.getLocationInfo().getLat() + "",
                                        AppConfig.getLocationInfo().getLng() + "");
                            }

                            @Override
                            public void onLeftClicked() {
                                super.onLeftClicked();
                                mScrollShrinkView.setStep(3);
                            }
                        }, true);
                break;
            default:
                // Any other step value simply re-applies the slider's current step.
                mScrollShrinkView.setStep(mScrollShrinkView.getCurrentStep());
                break;
        }
    }


    private void showCancelOrderDialog(String title, final boolean finish) {
        // The dialog is kept in mCancelDialog so onNewIntent can close it. With finish true,
        // confirming it closes this screen.
        mCancelDialog = DialogUtil.showSingle(this, title, getString(cn.belvivo.driver_common.R.string.dialog_confirm_i_know), new DialogUtil.SingleClickListener() {
            @Override
            public void onClicked() {
                if (finish) {
                    BusinessTravelServiceActivity.this.finish();
                }
            }
        });
    }

    RouteSearch mCalculateDriveRouteSearch;

    /**
     * Plans a driving route between two points and draws it as a plain TravelDrivingRouteOverlay,
     * replacing any earlier overlay. autoRun replays this overlay's path points. An end point of
     * exactly 0,0 is skipped without a search.
     */
    private void calculateDriveRoute(final LatLng start, final LatLng end) {
        if (end.longitude != 0 || end.latitude != 0) {
            try {
                // AMap 10 throws here until the privacy consent calls have run.
                mCalculateDriveRouteSearch = new RouteSearch(this);
            } catch (com.amap.api.services.core.AMapException e) {
                return;
            }
            mCalculateDriveRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                    // Only rCode 1000 with at least one path draws a route. Any other code starts
                    // the same search again with the same two points.
                    if (rCode == 1000) {
                        if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                            if (driveRouteResult.getPaths().size() > 0) {

                                // Only the first returned path is drawn.
                                final DrivePath drivePath = driveRouteResult.getPaths().get(0);

                                if (mRouteOverlay != null) {
                                    mRouteOverlay.removeLines();
                                }
                                mRouteOverlay = new TravelDrivingRouteOverlay(
                                        BusinessTravelServiceActivity.this,
                                        mAMap, drivePath,
                                        driveRouteResult.getStartPos(),
                                        driveRouteResult.getTargetPos());
                                // The overlay is drawn as one line without traffic colours,
                                // waypoint icons or node icons.
                                mRouteOverlay.setUseColor(false);
                                mRouteOverlay.setThroughPointIconVisibility(false);
                                mRouteOverlay.setNodeIconVisibility(false);
                                mRouteOverlay.addStartAndEndMarker();
                                mRouteOverlay.addToMap();

                                if (Math.abs(start.latitude - start.longitude) < 0.000002 ||
                                        Math.abs(end.latitude - end.longitude) < 0.000002) {
                                    mAMap.animateCamera(CameraUpdateFactory.newLatLng(start));
                                }
                            }
                        }
                    } else {
                        //路线规划失败,重新规划
                        calculateDriveRoute(start, end);
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                }
            });
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(start.latitude, start.longitude),
                    new LatLonPoint(end.latitude, end.longitude)
            );
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 5, null, null, "");
            mCalculateDriveRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    Handler mAutoZoomHandler = new Handler();

    /**
     * 缩放地图至合适位置
     */
    private void zoomMap2Span(List<LatLng> latLngs) {
        // Before the fragment exists there is nothing to move, so the method returns.
        if (mMapFragment == null) {
            return;
        }

        if (latLngs != null) {
            mTotalDriveRouteLatLng.clear();
            mTotalDriveRouteLatLng.addAll(latLngs);
        }


        // With no destination at step 2 or 3 there is nothing to fit, so the camera centres on the
        // driver at ConstsValue.mZoom.
        if (mOrder.getDestinationList().get(0).getEndLt() == 0 && mOrder.getDestinationList().get(0).getEndLg() == 0 &&
                (mScrollShrinkView.getCurrentStep() == 3 || mScrollShrinkView.getCurrentStep() == 2)) {
            mMapFragment.animateTo(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng(), ConstsValue.mZoom);
            return;
        }

        // Before the route manager exists, the camera also just centres on the driver.
        if (mRouteDiverManager == null) {
            mMapFragment.animateTo(new LatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng()), ConstsValue.mZoom);
            return;
        }

        if ((mScrollShrinkView.getCurrentStep() == 2 || mScrollShrinkView.getCurrentStep() == 3) &&
                (mOrder.getDestinationList().get(0).getEndLt() == 0 && mOrder.getDestinationList().get(0).getEndLg() == 0)) {
            mMapFragment.animateTo(new LatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng()), ConstsValue.mZoom);
            return;
        }

        // The padding keeps the route clear of the top cards and bottom slider, and the larger
        // side margin depends on the direction result. For example, direction 0 with a 200 px card
        // bottom at density 3 gives top 200 + 210 = 410 px and bottom 330 px.
        int topPadding, bottomPadding;
        switch (checkCarMarkerDirection()) {
            case 0: {
                topPadding = mTravelInfoViewGroupBottom + SizeUtil.dpToPx(70, this);
                bottomPadding = SizeUtil.dpToPx(110, this);
                mRouteDiverManager.setNavigationLineMargin(SizeUtil.dpToPx(100, this), SizeUtil.dpToPx(30, this), topPadding, bottomPadding);
                break;
            }
            case 1: {
                topPadding = mTravelInfoViewGroupBottom + SizeUtil.dpToPx(30, this);
                bottomPadding = SizeUtil.dpToPx(130, this);
                mRouteDiverManager.setNavigationLineMargin(SizeUtil.dpToPx(100, this), SizeUtil.dpToPx(30, this), topPadding, bottomPadding);
                break;
            }
            // Directions 2 and 3 swap the first two margins to 30 dp and 100 dp. Directions 1 and
            // 3 use a smaller top gap and a larger bottom gap.
            case 2: {
                topPadding = mTravelInfoViewGroupBottom + SizeUtil.dpToPx(70, this);
                bottomPadding = SizeUtil.dpToPx(110, this);
                mRouteDiverManager.setNavigationLineMargin(SizeUtil.dpToPx(30, this), SizeUtil.dpToPx(100, this), topPadding, bottomPadding);
                break;
            }
            case 3: {
                topPadding = mTravelInfoViewGroupBottom + SizeUtil.dpToPx(30, this);
                bottomPadding = SizeUtil.dpToPx(130, this);
                mRouteDiverManager.setNavigationLineMargin(SizeUtil.dpToPx(30, this), SizeUtil.dpToPx(100, this), topPadding, bottomPadding);
                break;
            }
            // Direction -1 uses 100 dp for every margin and ignores the card height.
            default: {
                topPadding = SizeUtil.dpToPx(100, this);
                bottomPadding = SizeUtil.dpToPx(100, this);
                mRouteDiverManager.setNavigationLineMargin(topPadding, bottomPadding, topPadding, bottomPadding);
                break;
            }
        }
        // Fits the camera to the route manager's content within the margins just set.
        mRouteDiverManager.zoomToSpan();


    }

    /**
     * @return direction 0 左上；1 左下；2 右上；3右下；-1 无法判断
     */
    private int checkCarMarkerDirection() {
        int direction = -1;
        // The car is compared with the start marker while it is visible, otherwise with the end
        // marker. If neither is visible, right and top stay 0, so the car is compared with 0,0.
        if (mRouteDiverManager != null && mRouteDiverManager.getCarMarker() != null && mRouteDiverManager.getCarMarker().getPosition() != null) {
            double left = mRouteDiverManager.getCarMarker().getPosition().longitude;
            double bottom = mRouteDiverManager.getCarMarker().getPosition().latitude;
            double right = 0;
            double top = 0;
            if (mRouteDiverManager.getStartPointMarker() != null && mRouteDiverManager.getStartPointMarker().isVisible()) {
                right = mRouteDiverManager.getStartPointMarker().getPosition().longitude;
                top = mRouteDiverManager.getStartPointMarker().getPosition().latitude;
            } else if (mRouteDiverManager.getEndPointMarker() != null && mRouteDiverManager.getEndPointMarker().isVisible()) {
                right = mRouteDiverManager.getEndPointMarker().getPosition().longitude;
                top = mRouteDiverManager.getEndPointMarker().getPosition().latitude;
            }
            // Example: a car at lng 120.2, lat 30.1 with its target at lng 120.1, lat 30.3 has
            // left >= right and bottom < top, which gives 3.
            if (left >= right && bottom >= top) {
                direction = 2;
            } else if (left >= right && bottom < top) {
                direction = 3;
            } else if (left < right && bottom >= top) {
                direction = 0;
            } else {
                direction = 1;
            }
        }
        return direction;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {

        try {
            if (mWakeLock == null) {
                //获取电源管理器对象
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                //获取PowerManager.WakeLock对象，其中，后一个参数是设置log中的Tag
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "driver");
            }
            if (mWakeLock != null) {
                //点亮屏幕
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds fresh RouteOverlayOptions, a TraceManager and a DriverRouteManager for mOrder,
     * destroying earlier instances first so only one manager draws on the map. onMapCreated,
     * onNewIntent and onEndAddressChange call it. Callers that then call setOrderState need it to
     * finish, because the final catch drops any Throwable.
     */
    public void driverOrderCreate() {
        try {

            BitmapDescriptor SMOOTH_BITMAP = null;
            BitmapDescriptor SLOW_BITMAP = null;
            BitmapDescriptor JAM_BITMAP = null;
            BitmapDescriptor VERY_JAM_BITMAP = null;
            BitmapDescriptor PASSED_BITMAP = null;


            SMOOTH_BITMAP = BitmapDescriptorFactory.fromResource(cn.belvivo.driver_common.R.drawable.common_icon_path_gray);

            SLOW_BITMAP = BitmapDescriptorFactory.fromResource(cn.belvivo.driver_common.R.drawable.common_icon_path_yellow);

            JAM_BITMAP = BitmapDescriptorFactory.fromResource(cn.belvivo.driver_common.R.drawable.common_icon_path_red);

            // Very heavy traffic uses the same red bitmap as a jam.
            VERY_JAM_BITMAP = BitmapDescriptorFactory.fromResource(cn.belvivo.driver_common.R.drawable.common_icon_path_red);


            PASSED_BITMAP = BitmapDescriptorFactory.fromResource(cn.belvivo.driver_common.R.drawable.common_icon_path_light);

            mOptions = new RouteOverlayOptions();
            mOptions.carIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_img_car_one));

            mOptions.startPointIcon(BitmapDescriptorFactory.fromResource(R.drawable.home_icon_start_site));
            mOptions.endPointIcon(BitmapDescriptorFactory.fromResource(R.drawable.home_icon_end_site));
            mOptions.routeLineWidth(SizeUtil.dpToPx(40, this));


            mOptions.smoothTrafficRes(SMOOTH_BITMAP);
            mOptions.slowTrafficRes(SLOW_BITMAP);
            mOptions.jamTrafficRes(JAM_BITMAP);
            mOptions.veryJamTrafficRes(VERY_JAM_BITMAP);
            mOptions.passedTraceRes(PASSED_BITMAP);
            // Unknown traffic and the walking route reuse the gray bitmap used for smooth traffic.
            mOptions.unknownTrafficRes(SMOOTH_BITMAP);
            mOptions.walkRouteRes(SMOOTH_BITMAP);

            if (mTraceManager != null) {
                mTraceManager.destroy();
                mTraceManager = null;
            }
            // The trace manager takes the same passed-trace bitmap and line width as the route
            // options, so both traces look alike.
            mTraceManager = new TraceManager(mMapFragment.getAmap());
            mTraceManager.setPassTraceResAndWidth(mOptions.getPassedTraceDescriptor()
                    , (int) mOptions.getLineWidth());

            if (mRouteDiverManager != null) {
                mRouteDiverManager.destroy();
                mRouteDiverManager = null;
            }

            mRouteDiverManager = new DriverRouteManager(this, mMapFragment.getAmap(), mOptions);

            //日志
            mRouteDiverManager.setLoggerEnable(ConstsValue.mIsDebug);

            // The start bill time is parsed as a long. A non-numeric value is printed, and the
            // service start time is left unset.
            if (!TextUtils.isEmpty(mOrder.getStartBillTime())) {
                try {
                    mRouteDiverManager.setServiceStartTime(Long.valueOf(mOrder.getStartBillTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //行驶策略
            mRouteDiverManager.setPathPlanningStrategy(
                    getPathPlanningStrategy(UserConfig.getRouteConfig()));
            // The manager draws the passed trace here. startTraceTimer turns this off once billing
            // runs, and the activity then draws the trace itself.
            mRouteDiverManager.setDrawPassedTrace(true);

            //司机位置上传
            mRouteDiverManager.setDriverPositionUploadEnable(true);
            // Driver position upload interval of 5000.
            mRouteDiverManager.setDriverPositionUploadInterval(5000);
            //设置订单参数
            OrderProperty orderProperty = new OrderProperty(0, mOrder.getOrderNo() + "");

            orderProperty.setServiceId("YOUR_SCTX_SERVICE_ID");
            //设置订单参数，包括起点、终点信息
            if (mOrder.getDestinationList().get(0).getEndLt() == 0 && mOrder.getDestinationList().get(0).getEndLg() == 0) {
                // Destination 0 at exactly 0,0 means no destination, so only the start point is
                // given and the end is null.
                mRouteDiverManager.setOrderProperty(orderProperty, new LatLng(mOrder.getStartLt(), mOrder.getStartLg()), null);
            } else {
                mRouteDiverManager.setOrderProperty(
                        orderProperty, new LatLng(mOrder.getStartLt(), mOrder.getStartLg()),
                        new LatLng(mOrder.getDestinationList().get(0).getEndLt(), mOrder.getDestinationList().get(0).getEndLg()));
            }
            //自动缩放到全览尺寸
            mRouteDiverManager.setAutoZoomToSpanEnable(false);
            //行驶模式设置
            if (ConstsValue.mIsDebug && AppConfig.getAuto()){
                // Debug auto-drive mode uses navi type 2; every other case uses 1.
                mRouteDiverManager.setNaviType(2);
            }else {
                mRouteDiverManager.setNaviType(1);
            }
            //设置是否显示等待乘客的导航线路
            mRouteDiverManager.showRouteWhileWaitingPassenger(true);
            mRouteDiverManager.setInfoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
                @Override
                public long getInfoWindowUpdateTime() {
                    return 0;
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    // The raised z-index keeps the window above other markers. The marker is
                    // remembered for hideInfoWindow, and the same InfoWindow view is returned each
                    // time with content set by handleInfoWindow.
                    marker.setZIndex(10000);
                    mInfoMarker = marker;
                    return mInfoWindow;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
            //路线事件回调

            mRouteDiverManager.setDriverRouteCallback(
                    new DriverRouteManager.DriverRouteCallback() {
                        @Override
                        public void onRouteStatusChange(
                                final float remainingDistance, final long estimatedTime, final float remainingDistance2, final long estimatedTime2) {
                            //大头针
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleInfoWindow(remainingDistance2, estimatedTime2);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onArriveWayPoint(WayPointInfo wayPointInfo) {
                            // 已到达预约单途径点回调
                        }

                        @Override
                        public void onArrivePickUpPosition() {
                            // 已到达接驾点回调
                            L.i("onArrivePickUpPosition");

                        }

                        @Override
                        public void onArriveDestination() {
                            // 已到达终点回调
                            L.i("onArriveDestination");
                        }

                        @Override
                        public void onCalculateRouteFailure() {
                            // 路径规划失败时回调
                        }

                        @Override
                        public void onError(int i, String s) {

                            L.i("code:" + i + " message" + s);
                            // 错误回调
                        }

                        @Override
                        public void onCalculateRouteSuccess(int[] ints) {
                            // 路径规划成功时回调
                        }

                        @Override
                        public boolean onSelectRoute(List<NaviPathInfo> list) {
                            return false;
                        }
                    });
        } catch (Throwable throwable) {

        }
    }

    private void handleInfoWindow(float distance, long time) {
        // Status 12, or status 3 without a destination, hides the bubble. Otherwise the bubble is
        // refreshed with the status, distance and time and shown on the car marker.
        Log.i("cmcm", "remainingDistance=" + distance + "estimatedTime=" + time + "orderStatus=" + mOrder.getOrderStatus());
        if (mOrder.getOrderStatus() == 12 || (mOrder.getOrderStatus() == 3 && mOrder.isNoDestination())) {
            hideInfoWindow();
            return;
        }
        mInfoWindow.upInfoWindow(mOrder.getOrderStatus(), distance, time);
        showInfoWindow();
    }

    private void showInfoWindow() {
        // Showing goes through the car marker. Hiding needs mInfoMarker, which the adapter
        // records, so hiding does nothing before a window has been built.
        if (mRouteDiverManager != null && mRouteDiverManager.getCarMarker() != null) {
            mRouteDiverManager.getCarMarker().showInfoWindow();
        }
    }

    private void hideInfoWindow() {
        if (mInfoMarker != null) {
            mInfoMarker.hideInfoWindow();
        }

    }

    /**
     * Checks whether the remaining drive time to destination 0 is under the configured boundary.
     * If it is, each later location also sends the destination message; if not, the check is
     * scheduled again for when the boundary should be reached. It needs the relay option on and a
     * destination other than 0,0.
     */
    private void searchRouteForTime() {
        if (UserConfig.getDriverConfig().getRelayOrderTurnOn() &&
                (mOrder.getDestinationList().get(0).getEndLt() != 0 ||
                        mOrder.getDestinationList().get(0).getEndLg() != 0)) {
            try {
                // AMap 10 throws here until the privacy consent calls have run.
                mVirtualRouteSearch = new RouteSearch(this);
            } catch (com.amap.api.services.core.AMapException e) {
                return;
            }
            mVirtualRouteSearch.setRouteSearchListener(
                    new RouteSearch.OnRouteSearchListener() {
                        @Override
                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                        }

                        @Override
                        public void onDriveRouteSearched(
                                DriveRouteResult driveRouteResult, int i) {

                            // Only code 1000 is handled. Other codes end the check until something
                            // calls this method again.
                            if (i == 1000 && driveRouteResult != null) {
                                long duration = driveRouteResult.getPaths()
                                        .get(0)
                                        .getDuration();
                                // With a boundary of 20 minutes (1200 s), a 900 s route sets the
                                // flag. A 1500 s route schedules the next check after (1500 -
                                // 1200) * 1000 = 300000 ms.
                                if (duration < UserConfig.getDriverConfig().getTimeBoundary() * 60L) {
                                    mSendVirtualLocation = true;
                                } else {
                                    // duration is in seconds, the delay in milliseconds
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchRouteForTime();
                                        }
                                    }, (duration - UserConfig.getDriverConfig().getTimeBoundary() * 60L) * 1000L);
                                }
                            }
                        }

                        @Override
                        public void onWalkRouteSearched(
                                WalkRouteResult walkRouteResult, int i) {

                        }

                        @Override
                        public void onRideRouteSearched(
                                RideRouteResult rideRouteResult, int i) {

                        }
                    });
            // The route runs from the driver's saved location to destination 0, with the same
            // query mode 5 as calculateDriveRoute.
            LatLonPoint startLatLonPoint = new LatLonPoint(
                    AppConfig.getLocationInfo().getLat(),
                    AppConfig.getLocationInfo().getLng());

            LatLonPoint endLatLonPoint = new LatLonPoint(
                    mOrder.getDestinationList().get(0).getEndLt(),
                    mOrder.getDestinationList().get(0).getEndLg());
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    startLatLonPoint,
                    endLatLonPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 5, null, null, "");
            mVirtualRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    @Subscribe
    public void onLocationChange(EventBusTravelLocation eventBusLocation) {
        // autoRun comes first because in debug auto mode it overwrites the location that the
        // messages below send.
        autoRun(eventBusLocation);

        // Step 3 or status 3 sends the in-service message, whose reply updates the fee strip.
        // Every other state sends the plain location update.
        if (mScrollShrinkView.getCurrentStep() == 3 ||
                mOrder.getOrderStatus() == 3) {
            sendInServiceCmdMsg(eventBusLocation.getaMapLocation());
        } else {
            sendUpdateLocationCmdMsg(eventBusLocation.getaMapLocation());
        }
        if (mSendVirtualLocation) {
            sendVirtualTravelLocationCmdMsg(eventBusLocation.getaMapLocation());

        }
        // The customer location is refreshed only after the map has loaded, since
        // getCustomerLocation adds markers to mAMap.
        if (mAMap != null) {
            showCustomer();
        }
        // The camera is re-fitted unless a map gesture happened within the last ten seconds.
        if (mCanMap2Zomm) {
            zoomMap2Span(null);
        }
        // Outside status 9, the batched car positions are uploaded as a JSON TraceBean list with
        // default values omitted, and the batch is then emptied.
        if (mOrder.getOrderStatus() != 9 && mInternalTraceList.size() > 0) {
            mVipTravelPresenter.addTrace(mOrder.getOrderNo(), JSONObject.toJSONString(convertToTraceList(mInternalTraceList), SerializerFeature.NotWriteDefaultValue), 2);
            mInternalTraceList.clear();
        }
    }

    private Object convertToTraceList(List<LatLng> mInternalTraceList) {
        // One TraceBean per point, in the same order as the batch.
        List<TraceBean> list = new ArrayList<>();
        for (LatLng latLng : mInternalTraceList) {
            TraceBean traceBean = new TraceBean();
            traceBean.setLatLng(latLng);
            list.add(traceBean);
        }
        return list;
    }

    private void showCustomer() {
        // The customer position is requested only in statuses 9 and 12, and only when the order is
        // not placed for someone else. The answer comes back in getCustomerLocation.
        if ((mOrder.getOrderStatus() == 9 ||
                mOrder.getOrderStatus() == 12) && mOrder.getIsCallForOthers() == 0) {
            mVipTravelPresenter.getCustomerLocation(mOrder.getCustomerNo() + "");
        }
    }

    private void autoRun(EventBusTravelLocation eventBusLocation) {
        // Debug-only replay. It runs when auto mode is on, a route overlay exists and the slider
        // is at step 3. Each location event is rewritten to the next path point, with an accuracy
        // of 10, 20, 30 or 40 and speed 10, and saved in AppConfig. With 50 points and mAutoCount
        // 60, index 49 is used, so the car stays at the end.
        if (ConstsValue.mIsDebug && AppConfig.getAuto() && mRouteOverlay != null && mScrollShrinkView.getCurrentStep() == 3) {
            int i;
            if (mAutoCount >= mRouteOverlay.getLatLngsOfPath().size()) {
                i = mRouteOverlay.getLatLngsOfPath().size() - 1;
            } else {
                i = mAutoCount;
            }
            eventBusLocation.getaMapLocation().setLatitude(mRouteOverlay.getLatLngsOfPath().get(i).latitude);
            eventBusLocation.getaMapLocation().setLongitude(mRouteOverlay.getLatLngsOfPath().get(i).longitude);
            Random r = new Random();
            int s = (r.nextInt(4) + 1) * 10;
            eventBusLocation.getaMapLocation().setAccuracy(s);
            LocationInfo locationInfo = AppConfig.getLocationInfo();
            locationInfo.setLat(mRouteOverlay.getLatLngsOfPath().get(i).latitude);
            locationInfo.setLng(mRouteOverlay.getLatLngsOfPath().get(i).longitude);
            locationInfo.setAccuracy(s);
            locationInfo.setSpeed(10);
            AppConfig.saveLocationInfo(locationInfo);
            mAutoCount++;
        }
    }

    @Override
    public void onBackPressedSupport() {

    }

    @Subscribe
    public void orderPush(EventBusOrder eventBusOrder) {
        // Dispatches socket pushes by command number. Unlisted commands are ignored.
        Msg msg = eventBusOrder.getMsg();
        switch (msg.getCmd()) {
            case -12122: {
                //乘客修改目的地
                JSONObject jsonObjectChangeEnd = (JSONObject) JSONObject.parse(msg.getContent());
                long mOrderNo = jsonObjectChangeEnd.getLong("orderNo");
                // Applied only when the push names the current order. endLoc is passed as both the
                // name and the detail.
                if (mOrder != null && mOrder.getOrderNo() == mOrderNo) {
                    onEndAddressChange(jsonObjectChangeEnd.getString("endLoc"), jsonObjectChangeEnd.getString("endLoc"), jsonObjectChangeEnd.getDouble("orderEndLg"), jsonObjectChangeEnd.getDouble("orderEndLt"), true);
                }
            }

            break;
            case -11047: {
                //结束计费
                JSONObject stopbillJsonObject = (JSONObject) JSONObject.parse(msg.getContent());
                // The destination flag is cleared for any such push, even one for another order.
                mSendVirtualLocation = false;
                // When the order and driver match, a dialog is shown; confirming it asks the
                // presenter for the order state, which leads to unfilledOrderSuccess.
                if (mOrder.getOrderNo() == stopbillJsonObject.getLongValue("orderNo")
                        && stopbillJsonObject.getLongValue("driverNo") == UserConfig.getDriver().getDriverNo()) {
                    DialogUtil.showSingle(BusinessTravelServiceActivity.this, "您的订单已结束计费", "我知道了", new DialogUtil.SingleClickListener() {
                        @Override
                        public void onClicked() {
                            mVipTravelPresenter.unfilledOrder();
                        }
                    });
                }
            }
            break;
            case -11013: {

                JSONObject jsonObjectOrderCance2 = (JSONObject) JSONObject.parse(msg.getContent());
                // When the order and driver match, the customer-cancel dialog is shown, unless the
                // conversation screen is in front, in which case this screen finishes at once.
                // Either way the local status becomes 4.
                if (mOrder.getOrderNo() == jsonObjectOrderCance2.getLongValue("orderNo") && jsonObjectOrderCance2.getLongValue("driverId") == UserConfig.getDriver().getDriverNo()) {

                    if (!(CaocaoActivityManager.getInstance().getCurrentActivity()
                            instanceof ConversationActivity)) {
                        showCancelOrderDialog(getString(R.string.dialog_order_cancel_title_customer), true);
                    } else {
                        finish();
                    }
                    mOrder.setOrderStatus(4);
                }

            }
            break;
            case -11035: {

                JSONObject jsonObjectOrderFinish = (JSONObject) JSONObject.parse(msg.getContent());
                // Finishes when the push's id is this driver and its body equals the order's
                // driver number.
                if (jsonObjectOrderFinish.getLongValue("id") == UserConfig.getDriver().getDriverNo()
                        && mOrder.getDriverNo() == jsonObjectOrderFinish.getLong("body")) {
                    finish();
                }
            }
            break;
            case -11036: {

                JSONObject jsonObjectOrderCancel = (JSONObject) JSONObject.parse(msg.getContent());
                // Same handling as command -11013, but with the general cancel title.
                if (mOrder.getOrderNo() == jsonObjectOrderCancel.getLongValue("orderNo") && jsonObjectOrderCancel.getLongValue("driverId") == UserConfig.getDriver().getDriverNo()) {
                    if (!(CaocaoActivityManager.getInstance().getCurrentActivity() instanceof ConversationActivity)) {
                        showCancelOrderDialog(getString(R.string.dialog_order_cancel_title), true);
                    } else {
                        finish();
                    }
                    mOrder.setOrderStatus(4);
                }

            }

            break;
        }

    }

    private List<LatLng> convertToLatLngs(List<LocationPoint> locationPoints) {
        // Converts LocationPoint lt and lg pairs to LatLng and keeps their order.
        List<LatLng> latLngs = new ArrayList<>();
        for (LocationPoint point : locationPoints) {
            latLngs.add(new LatLng(point.getLt(), point.getLg()));
        }
        return latLngs;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the whole order so onCreate can restore it after recreation. A serialization
        // error is printed, and the rest of the state is still saved.
        try {
            outState.putSerializable("order", mOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }


    @Subscribe
    public void onJump2Im(EventBusJump2Im eventBusJump2Im) {
        // Opens the chat unless the status is 4. Unlike onClick, it passes the biz type as text
        // instead of a fixed label.
        if (mOrder.getOrderStatus() != 4) {
            if (5 == mOrder.getOrderStatus() && !mOrder.isImCanTalk()) {
                mOrder.setOrderStatus(6);
            }
            IMContainer.startConversation(this, mOrder.getCustomerNo() + "", 1, mOrder.getOrderStatus(), mOrder.getOrderNo() + "", mOrder.getBizType() + "", 275, mOrder.getIsCallForOthers() == 1 ? 530 : 532, null, UserConfig.getPhone());
        }
    }

    /**
     * Sticky and on the main thread, so an address chosen on the search screen is delivered here.
     * Removing the sticky event stops it from arriving again on the next registration.
     * EventBusPreventRealTimeOrder(true) stays in force until updateOrderDestinationSuccess or
     * Fail posts false.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusReviseEndAddress(EventBusReviseEndAddress dto) {
        onEndAddressChange(dto.getAddress(), dto.getAddressDetail(), dto.getLng(), dto.getLat(), false);
        //删除粘性事件
        EventBus.getDefault().removeStickyEvent(EventBusReviseEndAddress.class);
        EventBus.getDefault().post(new EventBusPreventRealTimeOrder(true));
    }


    /**
     * Applies a new destination, either pushed over the socket (isFromTcp true) or picked by the
     * driver. It rebuilds the map managers, restores the route state, tells the driver and server,
     * and fetches a new polyline.
     */
    public void onEndAddressChange(String endLocation, String addressDetail, double endLg, double endLt, boolean isFromTcp) {

        CaocaoGeographyManager.regeocodeSearch(this, new CaocaoLatLng(endLt, endLg), this);

        // The destination list is replaced by a single new entry. onRegeocodeSearched later
        // completes its detail, city code and city name.
        Order.Destination destination = mOrder.new Destination();
        destination.setEndLocation(endLocation);
        destination.setEndLg(endLg);
        destination.setEndLt(endLt);
        destination.setEndLocationDetail(addressDetail);
        mOrder.getDestinationList().clear();
        mOrder.getDestinationList().add(destination);
        mAddressView.setEndAddress(mOrder.getDestinationList().get(0).getEndLocation());

        // The map is cleared and the managers are rebuilt, so markers and route use the new end
        // point. The status switch then sets the route state on the new manager. The fragment's
        // map is used, since mAMap is only set once the map has loaded.
        mMapFragment.getAmap().clear();

        driverOrderCreate();
        switch (mOrder.getOrderStatus()) {

            case 3:
                mRouteDiverManager.setOrderState(3);
                mRouteDiverManager.getStartPointMarker().setVisible(false);
                startTraceTimer();
                changeCardInfo();
                break;
            case 9:
                mRouteDiverManager.setOrderState(1);
                mRouteDiverManager.getStartPointMarker().setVisible(true);
                break;
            case 12:
                mRouteDiverManager.setOrderState(2);
                mRouteDiverManager.getStartPointMarker().setVisible(false);
                hideInfoWindow();
                break;
        }


        // A socket-pushed change is announced by toast and voice, acknowledged with message 11005
        // carrying the order number, and reported with source 2. A driver edit is reported with
        // source 1 and clears the destination flag.
        if (isFromTcp) {

            switch (mOrder.getOrderStatus()) {

                case 3:
                    // In status 3 the remaining-time check restarts from scratch for the new
                    // destination.
                    mSendVirtualLocation = false;
                    searchRouteForTime();
                    ToastUtil.showMessage("乘客已修改目的地，路线已重新规划");
                    changeCardInfo();
                    SpeakStrategyManager.getInstance().speak("乘客已修改目的地，路线已重新规划", 6);
                    break;
                case 9:
                    ToastUtil.showMessage("乘客已修改目的地");
                    SpeakStrategyManager.getInstance().speak("乘客已修改目的地", 6);
                    break;
                case 12:
                    ToastUtil.showMessage("乘客已修改目的地，路线已重新规划");
                    SpeakStrategyManager.getInstance().speak("乘客已修改目的地，路线已重新规划", 6);
                    break;
            }


            Msg msg = new Msg();
            msg.setNeedConfirm(true);
            msg.setCmd((short) 11005);
            msg.setContent("" + mOrder.getOrderNo());
            SocketManager.getInstance().sendMsg(msg, null);

            mVipTravelPresenter.updateOrderDestination(endLg + "", endLt + "", endLocation + "", mOrder.getOrderNo() + "", 2);
        } else {
            mSendVirtualLocation = false;
            mVipTravelPresenter.updateOrderDestination(endLg + "", endLt + "", endLocation + "", mOrder.getOrderNo() + "", 1);
        }
        // Fetches a new polyline for the changed end point.
        getPolyline();
    }

    private void startTraceTimer() {
        // Cancels an earlier timer so only one runs, and turns off the manager's own passed-trace
        // drawing. It then starts the presenter's car position timer with 500 (1000 / 2);
        // timerGetCarPosition draws the points.
        if (mTraceTimerSubscription != null) {
            mTraceTimerSubscription.unsubscribe();
        }
        //绘制已行走轨迹(自己来实现)
        mRouteDiverManager.setDrawPassedTrace(false);


        mTraceTimerSubscription = mVipTravelPresenter.startCarPositionTimer(1000 / 2);
    }

    private void getTrace() {
        // The passed trace is queried only in status 3 with a destination set.
        if (mOrder.getOrderStatus() == 3 && !mOrder.isNoDestination()) {
            mTranceSubscription = mVipTravelPresenter.queryPassedTrace(mOrder.getOrderNo(), 2);
        }

    }

    private void getPolyline() {
        // Cancels pending polyline and trace requests before a new request. Status 9 asks for the
        // route from the current location to the start point with type 1. Otherwise, when both
        // destination coordinates are non-zero, it asks for the route to destination 0 with type
        // 2; if not, nothing is requested.
        if (mOrder != null) {
            if (mPolyLineSubscription != null) {
                mPolyLineSubscription.unsubscribe();
            }
            if (mTranceSubscription != null) {
                mTranceSubscription.unsubscribe();
            }
            if (mOrder.getOrderStatus() == 9) {
                mPolyLineSubscription = mVipTravelPresenter.getPolyline(mOrder.getOrderNo(), UserConfig.getCar().getCarNumber(), mOrder.getCustomerMobile(),
                        convertLatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng()), convertLatLng(mOrder.getStartLt(), mOrder.getStartLg()), 1);
            } else if (mOrder.getDestinationList().get(0).getEndLt() != 0 && mOrder.getDestinationList().get(0).getEndLg() != 0) {
                mPolyLineSubscription = mVipTravelPresenter.getPolyline(mOrder.getOrderNo(), UserConfig.getCar().getCarNumber(), mOrder.getCustomerMobile(),
                        convertLatLng(AppConfig.getLocationInfo().getLat(), AppConfig.getLocationInfo().getLng()), convertLatLng(mOrder.getDestinationList().get(0).getEndLt(), mOrder.getDestinationList().get(0).getEndLg()), 2);
            }
        }
    }

    private String convertLatLng(double lat, double lng) {
        // Longitude comes first: lat 30.25 and lng 120.15 give "120.15,30.25".
        return lng + "," + lat;
    }


    /**
     * Content layout:
     * driverNo:lng,lat,bearing,accuracy,altitude:cityCode:deviceId:locationType:orderNo. It is
     * sent with confirmation but without a reply callback.
     */
    private void sendUpdateLocationCmdMsg(AMapLocation aMapLocation) {
        Msg msg = new Msg();
        msg.setNeedConfirm(true);
        msg.setCmd((short) 11003);
        msg.setContent(UserConfig.getDriver().getDriverNo() + ":"
                + aMapLocation.getLongitude() + ","
                + aMapLocation.getLatitude() + ","
                + aMapLocation.getBearing() + ","
                + aMapLocation.getAccuracy() + ","
                + aMapLocation.getAltitude() + ":" + UserConfig.getDriver().getCityCode() + ":"
                + DeviceUtil.getDeviceId() + ":" + aMapLocation.getLocationType() + ":" + mOrder.getOrderNo());
        SocketManager.getInstance().sendMsg(msg, null);
    }

    /**
     * Comma-separated in this order: orderNo, lng, lat, accuracy, speed, 0, deviceId, driverNo,
     * locationType, A, bearing, altitude, city info. The reply goes to mMsgCallback, which updates
     * the fee strip.
     */
    private void sendInServiceCmdMsg(AMapLocation aMapLocation) {
        if (mOrder != null) {
            Msg msg = new Msg();
            msg.setNeedConfirm(true);
            msg.setCmd((short) 11023);
            msg.setContent(mOrder.getOrderNo() + "," +
                    aMapLocation.getLongitude() +
                    "," + aMapLocation.getLatitude() +
                    "," + aMapLocation.getAccuracy() +
                    "," + aMapLocation.getSpeed() + ",0," +
                    DeviceUtil.getDeviceId() + "," +
                    UserConfig.getDriver().getDriverNo() + "," +
                    aMapLocation.getLocationType() + ",A," +
                    aMapLocation.getBearing() + "," +
                    aMapLocation.getAltitude() + "," +
                    LocationInfo.processCityInfoCode(aMapLocation));
            SocketManager.getInstance().sendMsg(msg, mMsgCallback);
        }
    }

    /**
     * A confirmed reply carries fee data and is applied by setTravelFee. Failures and timeouts are
     * ignored, so the strip keeps its last values.
     */
    MsgCallback mMsgCallback = new MsgCallback() {


        @Override
        public void sendReplySuccessCallback(Msg msg) {
            setTravelFee(msg);
        }

        @Override
        public void sendFailedCallback(Msg msg) {

        }

        @Override
        public void receiveTimeOut(Msg msg) {

        }


    };

    private void sendVirtualTravelLocationCmdMsg(AMapLocation aMapLocation) {
        // Content layout: driverNo:endLg:endLt:bizType:orderNo, with longitude before latitude.
        // Nothing is sent for a 0,0 destination.
        if (!mNotSendVirtualLocationFromReviseEndLocation && (mOrder.getDestinationList().get(0).getEndLt() != 0 || mOrder.getDestinationList().get(0).getEndLg() != 0)) {
            Msg msg = new Msg();
            msg.setNeedConfirm(true);
            msg.setCmd((short) 11033);
            msg.setContent(UserConfig.getDriver().getDriverNo() + ":"
                    + mOrder.getDestinationList().get(0).getEndLg()
                    + ":" + mOrder.getDestinationList().get(0).getEndLt() + ":" + mOrder.getBizType()
                    + ":" + mOrder.getOrderNo());
            SocketManager.getInstance().sendMsg(msg, mMsgCallback);
        }
    }

    @Subscribe
    public void setTravelFee(Msg msg) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(msg.getContent());
            mTvPrice.setText("¥" + mDecimalFormat1.format((double) (jsonObject.getDouble("totalFee") / 100)));
            mTvTime.setText(jsonObject.getString("travelTime") + "min");
            mTvMileage.setText(jsonObject.getString("travelKm") + "km");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMMsg(EventBusIMMsg eventBusIMMsg) {
        // Only messages from this order's customer refresh the badge. A non-empty fuid must be
        // numeric for parseLong.
        String fuid = eventBusIMMsg.getFuid();
        if (!TextUtils.isEmpty(fuid)) {
            long id = Long.parseLong(fuid);
            if (mOrder.getCustomerNo() == id) {
                initIMCallBack();
            }
        }
    }

    @Override
    public boolean onRegeocodeSearched(CaocaoAddressInfo caocaoAddressInfo, CaocaoLatLng regeoQuery, int errorCode) {
        // Writes the address, city code and city name into destination 0; a null result leaves it
        // unchanged. Returning false does not consume the result.
        if (caocaoAddressInfo != null) {
            Order.Destination des = mOrder.getDestinationList().get(0);
            des.setEndLocationDetail(caocaoAddressInfo.getAddress());
            des.setCityCode(caocaoAddressInfo.getCityCode());
            des.setCityName(caocaoAddressInfo.getCityName());
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        // Undoes init: clears the global trip flags, posts EventBusPreventRealTimeOrder(false),
        // unregisters from EventBus, clears the map and all three handlers, destroys the route
        // manager, closes the custom dialog, stops the trace timer and releases the wake lock.
        super.onDestroy();
        ConstsValue.mIsInTrip = false;
        ConstsValue.SERVE_ORDERNO = -1;
        EventBus.getDefault().post(new EventBusPreventRealTimeOrder(false));
        EventBus.getDefault().unregister(this);
        mMapFragment.clear(true);
        mAutoZoomHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mTouchHandler.removeCallbacksAndMessages(null);
        if (mRouteDiverManager != null) {
            mRouteDiverManager.destroy();
        }
        if (bottomCustomDialog != null && bottomCustomDialog.isShowing()) {
            bottomCustomDialog.dismiss();
            bottomCustomDialog = null;
        }

        if (mTraceTimerSubscription != null) {
            mTraceTimerSubscription.unsubscribe();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    private String getCustomTag(List<String> customerTag) {
        // Joins tags with " · ": ["a", "b", "c"] gives "a · b · c". An empty list gives "" and a
        // null list gives null, and callers treat both as empty through TextUtils.isEmpty.
        StringBuilder tag = new StringBuilder();
        if (customerTag != null) {
            for (int i = 0; i < customerTag.size(); i++) {
                if (i != customerTag.size() - 1) {
                    tag.append(customerTag.get(i)).append(" · ");
                } else {
                    tag.append(customerTag.get(i));
                }
            }
            return tag.toString();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 38 with result 39 hides the IM badge. An extra navi_order_cancel set to true
        // closes the screen, and INNAVI is reset for every result.
        if (requestCode == 38 && resultCode == 39) {
            mImRedCount.setVisibility(View.GONE);
        }
        if (data != null && data.getBooleanExtra("navi_order_cancel", false)) {
            finish();
        }
        ConstsValue.INNAVI = false;
    }

    private int getPathPlanningStrategy(int i) {
        // Translates the user's route setting into the manager's strategy code: 1 gives 2, 2 gives
        // 4, 3 gives 5, and any other value, such as 0, gives 10.
        int result;
        switch (i) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 4;
                break;
            case 3:
               result = 5;
                break;
            default:
               result = 10;
        }
        return result;
    }

    /**
     * Route overlay used by calculateDriveRoute. It passes null as the base constructor's last
     * argument and returns null for both marker bitmaps; addStartAndEndMarker only delegates to
     * the base class.
     */
    private class TravelDrivingRouteOverlay extends DrivingRouteOverlay {

        public TravelDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint latLonPoint, LatLonPoint latLonPoint1) {
            super(context, amap, drivePath, latLonPoint, latLonPoint1, null);
        }

        @Override
        protected void addStartAndEndMarker() {
            super.addStartAndEndMarker();
        }

        @Override
        protected BitmapDescriptor getStartBitmapDescriptor() {
            return null;
        }

        @Override
        protected BitmapDescriptor getEndBitmapDescriptor() {
            return null;
        }
    }

    //IM未读消息数
    public void initIMCallBack() {
        // Asks the IM socket for this customer's unread count. Empty or "0" hides the badge, "7"
        // shows "7" and "150" shows "99+". A failed send leaves the badge as it was.
        IMContainer.sendPullRedCountMessage(mOrder.getCustomerNo() + "", 1, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                MessageCountResponse response = JsonConverter.fromJson(socketMessage, MessageCountResponse.class);
                if (response != null && response.getContent() != null) {
                    String count = response.getContent().getCount();
                    if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
                        int number = Integer.parseInt(count);
                        mImRedCount.setText(number > 99 ? "99+" : count);
                        mImRedCount.setVisibility(View.VISIBLE);
                    } else {
                        mImRedCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailureSend(int errorCode, String msgId, String content, byte cmd) {

            }
        });
    }
}
