/*
 * Opens the AMap built-in navigation page, hosted in SubNaviActivity, and serves as that page's
 * INaviInfoCallback. Each startNavi variant stores its arguments in fields, then showRouteActivity
 * or showSCTXRouteActivity reads them to build AmapNaviParams plus a Bundle of order context. The
 * SDK's own voice is switched off, so spoken prompts and the arrival message are sent to
 * SpeakStrategyManager, and speech is stopped when the SDK asks or the page exits.
 * getCustomNaviView reads mOrder, mStep and mActivity later, while the page is running, so these
 * fields must stay valid for the whole navigation.
 */
package cn.belvivo.driver_common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.module.navi.SubNaviActivity;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.map.api.DTO.NaviLatLng;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * 导航工具类
 */

public class CNaviUtils implements INaviInfoCallback {

    /**
     * These fields are written by the start methods and read twice: once while building the
     * navigation params, and again during page callbacks.
     */
    Activity mActivity;
    NaviLatLng mNaviStartLatLngs;
    NaviLatLng mNaviEndLatLngs;
    Dialog mLoadingDialog;
    boolean mFromTravel;
    Order mOrder;
    int mStep;
    int mStatus;
    /**
     * Passed to setRequestCode. It stays 0 on a fresh instance started through the three-argument
     * startNavi.
     */
    int mRequestCode;

    public CNaviUtils() {
    }

    /**
     * Sets only the coordinates. Order, step, status, travel flag and request code keep whatever
     * an earlier call on this instance left, or their defaults.
     */
    public void startNavi(Activity activity, NaviLatLng startLatLng, NaviLatLng endLatLng) {
        mActivity = activity;
        mNaviStartLatLngs = startLatLng;
        mNaviEndLatLngs = endLatLng;
        showRouteActivity("", true);
    }

    public void startNavi(Activity activity, NaviLatLng startLatLng, NaviLatLng endLatLng, Order order, boolean fromTravel, int step, int orderStatus, int requestCode) {
        mActivity = activity;
        mNaviStartLatLngs = startLatLng;
        mNaviEndLatLngs = endLatLng;
        mStatus = orderStatus;
        mStep = step;
        mFromTravel = fromTravel;
        mOrder = order;
        mRequestCode = requestCode;
        showRouteActivity("", true);
    }

    public void startNavi(Activity activity, NaviLatLng startLatLng, NaviLatLng endLatLng, String endPoiId, Order order, boolean fromTravel, int step, int orderStatus, int requestCode) {
        mActivity = activity;
        mNaviStartLatLngs = startLatLng;
        mNaviEndLatLngs = endLatLng;
        mStatus = orderStatus;
        mStep = step;
        mFromTravel = fromTravel;
        mOrder = order;
        mRequestCode = requestCode;
        // The end POI id is used only when AppConfig.getUsePOI() returns 1 and the id is
        // non-empty. Otherwise the end point is built from coordinates with an empty id.
        if (AppConfig.getUsePOI() == 1 && !TextUtils.isEmpty(endPoiId)) {
            showRouteActivity(endPoiId, true);
        } else {
            showRouteActivity("", true);
        }
    }

    /**
     * 开启UI导航，needDestoryNavi 传 false
     *
     * @param activity
     * @param startLatLng
     * @param endLatLng
     * @param order
     * @param fromTravel
     * @param step
     * @param orderStatus
     * @param requestCode
     */
    public void startNaviNotDestoryNavi(Activity activity, NaviLatLng startLatLng, NaviLatLng endLatLng, Order order, boolean fromTravel, int step, int orderStatus, int requestCode) {
        mActivity = activity;
        mNaviStartLatLngs = startLatLng;
        mNaviEndLatLngs = endLatLng;
        mStatus = orderStatus;
        mStep = step;
        mFromTravel = fromTravel;
        mOrder = order;
        mRequestCode = requestCode;
        // Takes the SCTX path, which also recalculates the route when the page is shown and
        // destroys the drive manager on exit. needDestoryNavi goes into the bundle as false.
        showSCTXRouteActivity("", false);
    }

    /**
     * 获取高德路径规划偏好
     * @param routeConfig 自定义的路径规划偏好
     * @return 高德路径规划偏好
     */
    private int getAmapPathPlanningStrategy(int routeConfig) {
        // Maps route configs 1, 2 and 3 to 2, 4 and 5. Any other config, such as 0 or 7, falls
        // back to 10; for example, config 2 yields 4.
        int routeStrategy = 10;
        switch (routeConfig) {
            case 1:
                routeStrategy = 2;
                break;
            case 2:
                routeStrategy = 4;
                break;
            case 3:
                routeStrategy = 5;
                break;
            default:
                break;
        }

        return routeStrategy;

    }

    private void showRouteActivity(String endPoiId, boolean needDestoryNavi) {
        // mNaviStartLatLngs and mNaviEndLatLngs must already be set by a start method, or these
        // dereferences throw. The start Poi carries no id, and the end Poi carries endPoiId, which
        // may be empty.
        Poi start = new Poi("", new LatLng(mNaviStartLatLngs.getLatitude(), mNaviStartLatLngs.getLongitude()), null);
        Poi end = new Poi("", new LatLng(mNaviEndLatLngs.getLatitude(), mNaviEndLatLngs.getLongitude()), endPoiId);
        // The null argument means no way points. The route goes straight from start to end in
        // driver mode, opening on the navigation page.
        AmapNaviParams amapNaviParams = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
        amapNaviParams.setUseInnerVoice(false); // true表示语音播报使用高德内置，false表示不使用内置语音播报
        amapNaviParams.setRequestCode(mRequestCode);
        amapNaviParams.setShowCrossImage(AppConfig.getShowNaviCross());
        amapNaviParams.setShowRouteStrategyPreferenceView(false);
        amapNaviParams.setRouteStrategy(getAmapPathPlanningStrategy(UserConfig.getRouteConfig()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("start_list", mNaviStartLatLngs);//开始导航坐标
        bundle.putSerializable("end_list", mNaviEndLatLngs);//结束导航坐标
        bundle.putSerializable("navi_from_travel", mFromTravel);
        // Without an order, the order number is sent as 0 and order_key holds null.
        bundle.putLong("order_no_key", mOrder == null ? 0l : mOrder.getOrderNo());
        bundle.putSerializable("order_key", mOrder);
        bundle.putInt("step", mStep);
        bundle.putInt("status", mStatus);
        // This flag reaches SubNaviActivity only through the bundle. The two show methods differ
        // in the value they pass.
        bundle.putBoolean("needDestoryNavi", needDestoryNavi);
        amapNaviParams.setBundle(bundle);
        // Passing this registers the instance as the callback, so the overrides below run for as
        // long as this page is open.
        AmapNaviPage.getInstance().showRouteActivity(mActivity, amapNaviParams, this, SubNaviActivity.class);
        // The toast appears only in debug builds, and only when a POI id was actually sent.
        if (!TextUtils.isEmpty(endPoiId) && ConstsValue.mIsDebug) {
            ToastUtil.showMessage("这个目的地包含 PoiId");
        }
    }

    private void showSCTXRouteActivity(String endPoiId, boolean needDestoryNavi) {
        Poi start = new Poi("", new LatLng(mNaviStartLatLngs.getLatitude(), mNaviStartLatLngs.getLongitude()), null);
        Poi end = new Poi("", new LatLng(mNaviEndLatLngs.getLatitude(), mNaviEndLatLngs.getLongitude()), endPoiId);
        AmapNaviParams amapNaviParams = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
        amapNaviParams.setUseInnerVoice(false); // true表示语音播报使用高德内置，false表示不使用内置语音播报
        amapNaviParams.setRequestCode(mRequestCode);
        amapNaviParams.setShowCrossImage(AppConfig.getShowNaviCross());
        amapNaviParams.setShowRouteStrategyPreferenceView(false);
        amapNaviParams.setRouteStrategy(getAmapPathPlanningStrategy(UserConfig.getRouteConfig()));
        // These two settings are the only differences from showRouteActivity: recalculate the
        // route when the page is presented, and destroy the drive manager instance when navigation
        // exits.
        amapNaviParams.setNeedCalculateRouteWhenPresent(true);
        amapNaviParams.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("start_list", mNaviStartLatLngs);//开始导航坐标
        bundle.putSerializable("end_list", mNaviEndLatLngs);//结束导航坐标
        bundle.putSerializable("navi_from_travel", mFromTravel);
        bundle.putLong("order_no_key", mOrder == null ? 0l : mOrder.getOrderNo());
        bundle.putSerializable("order_key", mOrder);
        bundle.putInt("step", mStep);
        bundle.putInt("status", mStatus);
        bundle.putBoolean("needDestoryNavi", needDestoryNavi);
        amapNaviParams.setBundle(bundle);
        AmapNaviPage.getInstance().showRouteActivity(mActivity, amapNaviParams, this, SubNaviActivity.class);
        if (!TextUtils.isEmpty(endPoiId) && ConstsValue.mIsDebug) {
            ToastUtil.showMessage("这个目的地包含 PoiId");
        }
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {
        // Because inner voice is disabled, every navigation prompt from the SDK is spoken through
        // SpeakStrategyManager.
        SpeakStrategyManager.getInstance().speak(s, 5);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {
        // A fixed arrival phrase is spoken whatever the boolean argument is.
        SpeakStrategyManager.getInstance().speak("到达目的地", 5);
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onStopSpeaking() {
        // Halts the app's own speech engine, since the SDK's built-in voice is not in use.
        SpeakStrategyManager.getInstance().stop();
    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {
        // Stops any prompt still playing when the navigation page closes.
        SpeakStrategyManager.getInstance().stop();
    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public View getCustomNaviBottomView() {
        // Returning null leaves the SDK's default bottom area in place.
        return null;
    }

    @Override
    public View getCustomNaviView() {
        View view = null;
        // The bar shows only when an order exists, its biz type is not 5, the step is 2, and the
        // order's own status (not mStatus) is 12. For example, step 2 with status 12 and biz type
        // 1 shows it, while biz type 5 never does.
        if (mOrder != null && mOrder.getBizType() != 5) {
            if (mStep == 2 && mOrder.getOrderStatus() == 12) {
                // Inflated with no parent. The final copy lets the click handler hide this same
                // view.
                view = LayoutInflater.from(mActivity).inflate(R.layout.common_layout_navibottom, null);
                final View bottomView = view;
                view.findViewById(R.id.tv_navigation_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.setVisibility(View.GONE);
                        // Hiding the bar also records a click event with a fixed event id through
                        // SendDataUtil.
                        SendDataUtil.click("D171443", null);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public View getCustomMiddleView() {
        // Returning null adds no custom middle view.
        return null;
    }
}
