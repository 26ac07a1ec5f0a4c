package cn.belvivo.driver_home.module.ordertail;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.DTO.MidPoint;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusIMMsg;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.utils.GlideCircle;
import cn.belvivo.driver_common.utils.MoneyUtil;
import cn.belvivo.driver_home.module.myorder.StatusUtils;
import cn.belvivo.home.R;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.response.MessageCountResponse;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailMapDoneFragment extends BaseFragment<OrderDetailMapDonePresenter> implements AMap.OnMapLoadedListener, OrderDetailMapContract.View, View.OnClickListener{

    private MapView mMapView;
    private AMap mAmap;
    private Polyline mPolyline;
    private List<LatLonPoint> mLatLonPoints = new ArrayList<>(); //所有途经点
    private LocationInfo mLocation;
    private List mList;
    private LinearLayout mBottomCardContainer;
    private Order mOrder;
    private long mOrderNo;
    /** How the detail was opened: 996 or 997 for an unfinished order, which may be reassigned. */
    private int mComplete;
    private View mTvAssignment;
    private int mBizType;
    private TextView mImRedCount;
    private ImageView mIvReport;

    private View mCustomeContainer;
    private ImageView mIvCustomePhoto;
    private TextView mTvCustomeName;
    private TextView mTvCustomeTitle;
    private ImageView mIvCustomePhone;
    private ImageView mIvCustomeMsg;

    private View mRiderContainer;
    private ImageView mIvRiderPhoto;
    private TextView mTvRiderName;
    private TextView mTvRiderTitle;
    private ImageView mIvRiderPhone;

    private View mPayInfo;
    private TextView mTvCancelFree;
    private TextView mTvPrice;
    private TextView mTvCancelPay;
    private ImageView mIvPriceHelp;
    private TextView mTvOrderStatus;
    private Handler mHandler;

    @Override
    protected OrderDetailMapDonePresenter initPresenter() {
        return new OrderDetailMapDonePresenter(this);
    }

    public static OrderDetailMapDoneFragment newInstance(int biztype, long orderNo){
        Bundle bun=new Bundle();
        bun.putInt("bizType",biztype);
        bun.putLong("orderNo",orderNo);
        OrderDetailMapDoneFragment fragment=new OrderDetailMapDoneFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
        mBizType = bundle.getInt("bizType", 0);
        mOrderNo = bundle.getLong("orderNo", 0);
        mComplete = bundle.getInt("complete", 0);
        mHandler = new Handler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_order_detail_map_done, container, false);
        mMapView = (MapView) view.findViewById(R.id.mapView_order_detail);
        mAmap = mMapView.getMap();
        initMap();
        mMapView.onCreate(savedInstanceState);


        initView(view);
        initListener();
        initData();

        return view;
    }

    private void initData() {
        mPresenter.getOrderDetail(String.valueOf(mOrderNo), String.valueOf(mBizType));
        mPresenter.getOrderTrack(mOrderNo, mBizType);
    }

    private void initView(View view) {
        mBottomCardContainer = (LinearLayout) view.findViewById(R.id.ll_bottom_card_container);
        mImRedCount = (TextView) view.findViewById(R.id.customer_message_red_icon);
        mIvReport = (ImageView) view.findViewById(R.id.iv_report);

        mCustomeContainer = view.findViewById(R.id.order_detail_customer);
        mIvCustomePhoto = (ImageView) view.findViewById(R.id.iv_photo_customer);
        mTvCustomeName = (TextView) view.findViewById(R.id.tv_order_customer_name);
        mTvCustomeTitle = (TextView) view.findViewById(R.id.tv_order_customer_title);
        mIvCustomePhone = (ImageView) view.findViewById(R.id.rl_order_detail_customer_phone);
        mIvCustomeMsg = (ImageView) view.findViewById(R.id.order_detail_customer_message);

        mRiderContainer = view.findViewById(R.id.order_detail_rider);
        mIvRiderPhoto = (ImageView) view.findViewById(R.id.iv_photo_rider);
        mTvRiderName = (TextView) view.findViewById(R.id.tv_order_rider_name);
        mTvRiderTitle = (TextView) view.findViewById(R.id.tv_order_rider_title);
        mIvRiderPhone = (ImageView) view.findViewById(R.id.rl_order_detail_rider_phone);

        mPayInfo = view.findViewById(R.id.order_detail_pay_info);
        mTvCancelFree = (TextView) view.findViewById(R.id.tv_order_cancel_free);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvCancelPay = (TextView) view.findViewById(R.id.tv_order_cancel_type);
        mIvPriceHelp = (ImageView) view.findViewById(R.id.iv_price_help);
        mTvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        mTvAssignment = view.findViewById(R.id.tv_assignment);
        mTvAssignment.setOnClickListener(this);
    }

    public void addData(Order order){
        mOrder = order;
        mLatLonPoints.clear();
        for (int i = 0; i < mOrder.getDestinationList().size(); i++) {
            if (i != mOrder.getDestinationList().size() - 1){
                mLatLonPoints.add(new LatLonPoint(mOrder.getDestinationList().get(i).getEndLt(), mOrder.getDestinationList().get(i).getEndLg()));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        initIMCallBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMMsg(EventBusIMMsg imMsg) {
        String fuid = imMsg.getFuid();
        if (!TextUtils.isEmpty(fuid)) {
            long id = Long.parseLong(fuid);
            if (mOrder != null && mOrder.getCustomerNo() == id) {
                initIMCallBack();
            }
        }
    }

    public void initMap() {
        UiSettings uiSettings = mAmap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomInByScreenCenter(true);
        uiSettings.setGestureScaleByMapCenter(true);
        //设置地图风格
        mAmap.setCustomMapStylePath(CaocaoMapManager.getStylePath());
        mAmap.setMapCustomEnable(true);
        initPoltline();
    }

    private void initListener(){
        mAmap.setOnMapLoadedListener(this);
        mIvReport.setOnClickListener(this);
        mIvCustomePhone.setOnClickListener(this);
        mIvRiderPhone.setOnClickListener(this);
        mIvCustomeMsg.setOnClickListener(this);
        mTvPrice.setOnClickListener(this);
    }

    @Override
    public void onMapLoaded() { // 地图加载完成后回调
        if (mAmap != null) {
            double lat = AppConfig.getLocationInfo().getLat();
            double lng = AppConfig.getLocationInfo().getLng();
            LatLng latlng = new LatLng(lat, lng);
            mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvReport){
            mPresenter.reportOrderCheck(mOrderNo + "", mBizType + "");
        }else if (v == mTvAssignment){
            mPresenter.assignmentOrderCheck(getActivity(), mOrderNo);
        }else if (v == mTvPrice){
            if (mOrder != null){
                if (!"0.00".equals(mOrder.getTotalFee())) {
                    H5Utils.startWebviewActivity(false, true, "/m-driver/driverFare?orderNo=" + mOrder.getOrderNo() + "&bizType=" + mOrder.getBizType());
                }
            }
        }else if (v == mIvCustomeMsg){
            if (mOrder != null) {
                if (5 == mOrder.getOrderStatus() && !mOrder.isImCanTalk()) {
                    mOrder.setOrderStatus(6);
                } else if (99 == mOrder.getOrderStatus()) {
                    mOrder.setOrderStatus(6);
                }
                IMContainer.startConversation(getActivity(), "" + mOrder.getCustomerNo(), 1, mOrder.getOrderStatus(), "" + mOrder.getOrderNo(), "专车", 275, mOrder.getIsCallForOthers() == 1 ? 530 : 532,null
                        ,UserConfig.getPhone());
            }
        }else if (v == mIvCustomePhone){
            if (mOrder != null) {
                handleDialPhone(mOrderNo, mOrder.getCustomerMobile());
            }
        }else if (v == mIvRiderPhone){
            if (mOrder != null) {
                handleDialPhone(mOrderNo, mOrder.getWhoTel());
            }
        }
    }

    private void handleDialPhone(long orderNo, String phone) {
        mPresenter.takePhone((OrderDetailActivity) getActivity(), orderNo, phone);
    }

    @Override
    public void getOrderDetail(Order order) {
        addData(order);
        // An unfinished order's detail (996 or 997) leads to its reassignment.
        mTvAssignment.setVisibility(mComplete == 996 || mComplete == 997 ? View.VISIBLE : View.GONE);
        initIMCallBack();
        mBottomCardContainer.setVisibility(View.VISIBLE);
        handleOrderStatus(order);
        int isCallForOthers = order.getIsCallForOthers();
        if (isCallForOthers == 1){ //代叫
            mRiderContainer.setVisibility(View.VISIBLE);
            mTvCustomeName.setText(mOrder.getCustomerName());

            String mobile = mOrder.getCustomerMobile();
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4){
                mTvCustomeTitle.setText(MessageFormat.format(getString(R.string.format_order_detail_customer), mobile.substring(mobile.length() - 4)));
            }
            String url = mOrder.getCustomerPhoto();
            if (!TextUtils.isEmpty(url)){
                Glide.with(getActivity()).load(url).error(R.drawable.ic_head_default).centerCrop().transform(new BitmapTransformation[]{new GlideCircle(_mActivity)}).into(mIvCustomePhoto);
            }

            mTvRiderName.setText(mOrder.getWhoName());
            String whoMobile = mOrder.getWhoTel();
            if (!TextUtils.isEmpty(whoMobile) && whoMobile.length() >= 4){
                mTvRiderTitle.setText(MessageFormat.format(getString(R.string.format_order_detail_rider), whoMobile.substring(whoMobile.length() - 4)));
            }
            String whoUrl = mOrder.getWhoPhoto();
            if (!TextUtils.isEmpty(whoUrl)){
                Glide.with(getActivity()).load(whoUrl).error(R.drawable.ic_head_default).centerCrop().transform(new BitmapTransformation[]{new GlideCircle(_mActivity)}).into(mIvRiderPhoto);
            }

        }else { //非代叫
            mRiderContainer.setVisibility(View.GONE);
            mTvCustomeName.setText(mOrder.getCustomerName());
            String mobile = mOrder.getCustomerMobile();
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4){
                mTvCustomeTitle.setText(MessageFormat.format(getString(R.string.format_order_detail_rider), mobile.substring(mobile.length() - 4)));
            }
            String url = mOrder.getCustomerPhoto();
            if (!TextUtils.isEmpty(url)){
                Glide.with(getActivity()).load(url).error(R.drawable.ic_head_default).centerCrop().transform(new BitmapTransformation[]{new GlideCircle(_mActivity)}).into(mIvCustomePhoto);
            }
        }

        setRouteMaker();
    }

    @Override
    public void startServiceFailure() {

    }

    @Override
    public void assignmentCheckCallBack(AssignmentCheckBean bean) {
        ARouterUtil.JumpAssignmentActivity(getActivity(), mOrder, bean.getAssignCount());
    }

    @Override
    public void assignmentCheckFailure(String msg) {
        ToastUtil.showMessage(msg);
    }

    private void handleOrderStatus(Order order){
        switch (order.getOrderStatus()){
            case 4:

                mTvCancelFree.setText(getString(R.string.text_order_cancel_type_free));

                mTvCancelFree.setVisibility(View.VISIBLE);
                mPayInfo.setVisibility(View.GONE);
                break;
            case 99: // 重新指派

                mTvCancelFree.setText(getString(R.string.text_order_cancel_type_reassignment));

                mTvCancelFree.setVisibility(View.VISIBLE);
                mPayInfo.setVisibility(View.GONE);
                break;
            case 10:

                mTvCancelFree.setVisibility(View.GONE);
                mTvCancelPay.setVisibility(View.VISIBLE);
                mTvPrice.setText(MoneyUtil.getPriceWithRmb(mOrder.getTotalFee()));
                mTvPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CB9875));
                mTvOrderStatus.setText(StatusUtils.setOrderStatus(order.getBizType(), order.getOrderStatus()));
                mTvOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CB9875));
                break;
            case 5:

                mTvCancelFree.setVisibility(View.GONE);
                mTvCancelPay.setVisibility(View.GONE);
                mTvPrice.setText(MoneyUtil.getPriceWithRmb(mOrder.getTotalFee()));
                mTvPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CB9875));
                mTvOrderStatus.setText(StatusUtils.setOrderStatus(order.getBizType(), order.getOrderStatus()));
                mTvOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CB9875));
                break;
            case 6:
            case 7:

                mTvCancelFree.setVisibility(View.GONE);
                mTvCancelPay.setVisibility(View.GONE);
                mTvPrice.setText(MoneyUtil.getPriceWithRmb(mOrder.getTotalFee()));
                mTvOrderStatus.setText(StatusUtils.setOrderStatus(order.getBizType(), order.getOrderStatus()));
                break;
            case 13:

                mTvCancelFree.setVisibility(View.GONE);
                mTvCancelPay.setVisibility(View.VISIBLE);
                mTvPrice.setText(MoneyUtil.getPriceWithRmb(mOrder.getTotalFee()));
                mTvOrderStatus.setText(StatusUtils.setOrderStatus(order.getBizType(), order.getOrderStatus()));
                break;
        }
    }

    public void initPoltline() {
        mList = new ArrayList<>();
        PolylineOptions options = new PolylineOptions();
        options.setUseTexture(true);
        options.visible(true).width(SizeUtil.dpToPx(40, _mActivity));
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.common_icon_path_gray);
        options.setCustomTexture(bitmapDescriptor);
        mPolyline = mAmap.addPolyline(options);
        mPolyline.setZIndex(3);
    }

    public void addPoints(ArrayList<MidPoint> points) {
        if (points != null && points.size() > 0) {
            for (MidPoint p : points) {
                mList.add(new LatLng(p.getLt(), p.getLg()));
            }
            mPolyline.setPoints(mList);
        }else {
            if (mAmap != null && mOrder != null){
                LatLng start = new LatLng(mOrder.getStartLt(), mOrder.getStartLg());
                List<Order.Destination> destinations = mOrder.getDestinationList();
                if (destinations != null && destinations.size() > 0){
                    double endLat = destinations.get(destinations.size() - 1).getEndLt();
                    double endLng = destinations.get(destinations.size() - 1).getEndLg();
                    LatLng end = new LatLng(endLat, endLng);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);

                }
            }
        }
    }

    /**
     *
     * 设置地图起终点覆盖物
     */

    public void setRouteMaker() {
        if (mAmap != null && mOrder!= null) {
            LatLng start = new LatLng(mOrder.getStartLt(), mOrder.getStartLg());
            List<Order.Destination> destinations = mOrder.getDestinationList();
            LatLng end = null;
            if (destinations != null && destinations.size() > 0){
                double endLat = destinations.get(destinations.size() - 1).getEndLt();
                double endLng = destinations.get(destinations.size() - 1).getEndLg();
                end = new LatLng(endLat, endLng);

                String endName = destinations.get(destinations.size() - 1).getEndLocation();

                addEndPoint(start, end, endName);
            }

            addStartPoint(start, end);

            LatLng finalEnd = end;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCameraZoom(start, finalEnd);
                }
            }, 500);
        }
    }

    private void addStartPoint(LatLng start, LatLng end){
        boolean isLeft = true;
        if (end != null){
            isLeft = start.longitude < end.longitude;
        }
        View inflate = LayoutInflater.from(getActivity()).inflate(isLeft ?  R.layout.layout_mark_left : R.layout.layout_mark_right, new FrameLayout(getActivity()), false);
        ((TextView)inflate.findViewById(R.id.tv_start)).setText("起");
        ((ImageView)inflate.findViewById(R.id.iv_location_flag)).setImageResource(R.drawable.home_icon_start_site);
        ((TextView) inflate.findViewById(R.id.tv_address)).setText(mOrder.getStartLocation());

        float anchor = isLeft ? 0f : 1f;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromView(inflate)).position(start).anchor(anchor, 0.9f);
        mAmap.addMarker(options);
    }

    private void addEndPoint(LatLng start, LatLng end, String name){
        boolean isLeft = true;
        if (end != null){
            isLeft = start.longitude >= end.longitude;
        }
        View inflate = LayoutInflater.from(getActivity()).inflate(isLeft ?  R.layout.layout_mark_left : R.layout.layout_mark_right, new FrameLayout(getActivity()), false);
        ((TextView)inflate.findViewById(R.id.tv_start)).setText("终");
        ((ImageView)inflate.findViewById(R.id.iv_location_flag)).setImageResource(R.drawable.home_icon_end_site);
        ((TextView) inflate.findViewById(R.id.tv_address)).setText(name);

        float anchor = isLeft ? 0f : 1f;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromView(inflate)).position(end).anchor(anchor, 0.9f);
        mAmap.addMarker(options);
    }

    private void addThroughPointMarker() {
        if (mLatLonPoints != null && mLatLonPoints.size() > 0) { //给途经点添加覆盖物
            for (int i = 0; i < mLatLonPoints.size(); i++) {
                LatLonPoint latLngPoint = mLatLonPoints.get(i);
                if (latLngPoint != null) {
                    RelativeLayout markerViewGroup = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_marker_midpointview, null);
                    TextView textView = (TextView) markerViewGroup.findViewById(R.id.common_tv_markerindex);
                    textView.setText((i + 1) + "");
                    BitmapDescriptor pointBit = BitmapDescriptorFactory.fromView(markerViewGroup);
                    mAmap.addMarker(new MarkerOptions().position(new LatLng(latLngPoint.getLatitude(), latLngPoint.getLongitude())).visible(true).icon(pointBit).title("途经点"));
                }
            }
        }
    }

    /**
     * 根据起点 终点 经纬度 移动地图
     */
    protected void setCameraZoom(LatLng startlatlng, LatLng endlatlng) {
        if (endlatlng != null){
            if ((Math.abs(startlatlng.latitude - endlatlng.latitude) < 0.000002 && Math.abs(startlatlng.longitude - endlatlng.longitude) < 0.000002)){
                mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(startlatlng, ConstsValue.mZoom));
            }else {
                int cardHeight = 100;
                if (mBottomCardContainer != null) {
                    cardHeight += mBottomCardContainer.getMeasuredHeight();
                }
                zoomToSpan(startlatlng, endlatlng, SizeUtil.dpToPx(100, _mActivity), SizeUtil.dpToPx(100, _mActivity), SizeUtil.dpToPx(100, _mActivity), cardHeight);
            }
        }else {
            mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(startlatlng, ConstsValue.mZoom));
        }
    }

    /**
     * 移动地图 最佳比例尺
     */
    public void zoomToSpan(LatLng startlatlng, LatLng endlatlng, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (mAmap != null) {

            try {
                LatLngBounds bounds = getLatLngBounds(startlatlng, endlatlng);

                mAmap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom));

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected LatLngBounds getLatLngBounds(LatLng startlatlng, LatLng endlatlng) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startlatlng.latitude, startlatlng.longitude));
        b.include(new LatLng(endlatlng.latitude, endlatlng.longitude));
        for (LatLonPoint latLng : mLatLonPoints) {
            b.include(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
        }

        return b.build();
    }

    public void initIMCallBack() {

        if (mOrder != null) {
            IMContainer.sendPullRedCountMessage("" + mOrder.getCustomerNo(), 1, new MessageSendCallBack() {
                @Override
                public void onSuccessSend(final String message, String msgId, byte cmd) {
                    MessageCountResponse response = JsonConverter.fromJson(message, MessageCountResponse.class);
                    if (response != null && response.getContent() != null) {
                        String countStr = response.getContent().getCount();
                        if (!TextUtils.isEmpty(countStr) && !"0".equals(countStr)) {
                            int count = Integer.parseInt(countStr);
                            mImRedCount.setText(count > 99 ? "99+" : countStr);
                            mImRedCount.setVisibility(View.VISIBLE);
                        } else {
                            mImRedCount.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailureSend(int errorCode, String length, String msgId, byte type) {
                }
            });
        }
    }

}
