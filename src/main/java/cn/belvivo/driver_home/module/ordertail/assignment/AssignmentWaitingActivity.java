/*
 * Waiting screen shown after an assignment request: it plots the order on a map, animates a
 * breathing view and counts down from the timeout passed in. The driver can leave only by
 * cancelling. The countdown comes from the presenter's timer, and when it runs out,
 * assignmentOrderFailure posts a failed EventBusAssign and closes the screen. A successful result
 * arrives as an EventBusAssign on the default EventBus; it shows a short success dialog and
 * navigates home. Cancelling goes through a confirm dialog to cancelAssignmentOrder, whose success
 * finishes the screen, and onDestroy undoes the registration, dialog, animation and timer set up
 * earlier.
 */
package cn.belvivo.driver_home.module.ordertail.assignment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.eventbusDTO.EventBusAssign;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.MarkerUtils;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.BreathView;
import cn.belvivo.driver_common.views.dialog.CountDownTimerDialog;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.home.R;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

@Route(path = "/driverhome/assignment_order_waiting")
public class AssignmentWaitingActivity extends BaseActivity implements AssignmentActivityContract.View, AMap.OnMapLoadedListener {

    private BreathView mBreathView;
    private TextView mTvTime;
    private MapView mMapView;
    private AMap mAmap;
    private Order mOrder;
    private AssignmentActivityPresenter mPresenter;
    private int countDown;
    private Dialog mCancelAssignDialog;
    private final Handler mHandler = new Handler();
    /**
     * Countdown from the presenter's timer, kept so that onDestroy can stop it and no tick touches
     * the views after the screen is gone.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_waiting);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        initActionBarWithTopBar();
        // Registered here and unregistered in onDestroy, so onEventBusAssign receives events only
        // while the screen exists.
        EventBus.getDefault().register(this);
        mOrder = (Order) getIntent().getSerializableExtra("arouter_name_order");
        // Countdown length in seconds, defaulting to 180 when the extra is missing.
        countDown = getIntent().getIntExtra("arouter_name_assign_count_down", 180);
        mPresenter = new AssignmentActivityPresenter(this);
        // 初始化地图
        mMapView = (MapView) findViewById(R.id.map_view);
        mAmap = mMapView.getMap();
        // The MapView must get onCreate with the saved state before use; its other lifecycle calls
        // are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);

        initMap();
        // initView must run before setValue, because the timer writes into mTvTime.
        initView();
        setValue();
    }

    /**
     * 初始化地图
     */
    public void initMap() {
        UiSettings uiSettings = mAmap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);//是否允许地图倾斜
        uiSettings.setRotateGesturesEnabled(false);//是否允许地图旋转
        uiSettings.setScrollGesturesEnabled(true);//是否允许拖动地图
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomInByScreenCenter(true);
        uiSettings.setGestureScaleByMapCenter(true);
        mAmap.setCustomMapStylePath(CaocaoMapManager.getStylePath());
        mAmap.setMapCustomEnable(true);
        // Markers and camera fitting wait for onMapLoaded.
        mAmap.setOnMapLoadedListener(this);
    }

    private void setValue() {
        if (mOrder != null) {

            // The timer and the breathing animation start only when an order was passed; without
            // one, the screen stays still.
            subscription = mPresenter.timer(mTvTime, countDown);
            mBreathView.start();

        }
    }

    private void initView() {
        mBreathView = (BreathView) findViewById(R.id.breathView);
        mTvTime = (TextView) findViewById(R.id.tv_title_time);


    }

    protected void initActionBarWithTopBar() {
        if (mTopBar != null) {
            mTopBar.setTopBarMarginTop();
            // 隐藏左侧返回键
            mTopBar.getLeftMenuIcon().setVisibility(View.GONE);
            // The right text menu is the only way out, and menu id 3 is its click.
            mTopBar.setRightTextMenu(getString(R.string.text_assignment_cancel));
            mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
                @Override
                public void onMenuClick(View view, int menuId) {
                    // 右侧取消派单
                    if (menuId == 3) {
                        // The dialog's left button confirms the cancel and sends the request for
                        // this order number; the right button only closes the dialog, so waiting
                        // continues. The dialog is kept so that onDestroy can dismiss it if it is
                        // still showing.
                        mCancelAssignDialog = DialogUtil.show(AssignmentWaitingActivity.this, getString(R.string.dialog_content_cancel_assign),
                                null, getString(R.string.dialog_button_confirm_cancel), getString(R.string.dialog_button_again_assign), false, false, new DialogUtil.ClickListener() {
                                    @Override
                                    public void onLeftClicked() {
                                        mPresenter.cancelAssignmentOrder(mOrder.getOrderNo());
                                    }

                                    @Override
                                    public void onRightClicked() {

                                    }
                                }, true);
                    }
                }
            });
        }
    }

    @Override
    public void onMapLoaded() {
        // Markers are added for every order, but fitting the camera needs an end point, so orders
        // without a destination stop after the markers.
        if (mAmap != null && mOrder != null) {
            // 添加起终点
            MarkerUtils.addSartAndEndPointMarker(this, mAmap, mOrder);
            // 地图自适应
            // 没有终点时 不自适应
            if (mOrder.isNoDestination()) {
                return;
            }
            final LatLng start = new LatLng(mOrder.getStartLt(), mOrder.getStartLg());
            // With several destinations, the camera spans from the start to the last one.
            List<Order.Destination> destinations = mOrder.getDestinationList();
            // 最后一个点
            Order.Destination dest = destinations.get(destinations.size() - 1);
            double endLt = dest.getEndLt();
            double endLg = dest.getEndLg();
            final LatLng end = new LatLng(endLt, endLg);

            // 延迟500ms 地图自适应
            mHandler.removeCallbacksAndMessages(null);
            // Fitting is delayed by 500 ms and then framed with paddings of 70, 70, 100 and 240
            // dp, converted to pixels.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MarkerUtils.zoomToSpan(mAmap, start, end, SizeUtil.dpToPx(70, AssignmentWaitingActivity.this),
                            SizeUtil.dpToPx(70, AssignmentWaitingActivity.this),
                            SizeUtil.dpToPx(100, AssignmentWaitingActivity.this),
                            SizeUtil.dpToPx(240, AssignmentWaitingActivity.this));
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Left empty so that the system back key does nothing while the screen is waiting.
     */
    @Override
    public void onBackPressedSupport() {
        // 等待派单时屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Dismisses a cancel dialog that is still open, so it does not outlive the activity.
        if (mCancelAssignDialog != null && mCancelAssignDialog.isShowing()) {
            mCancelAssignDialog.dismiss();
            mCancelAssignDialog = null;
        }

        mBreathView.stop();
        // Stops the countdown so that no later tick updates mTvTime or calls the view callbacks.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Acts only on a successful event: it shows a dialog built with 3000, goes to the home
     * route with order_tab set to true and closes. Failed events are ignored, including the one
     * this screen posts itself in assignmentOrderFailure.
     */
    @Subscribe
    public void onEventBusAssign(EventBusAssign assign) {
        // 派单成功 显示成功Dialog
        // 然后回到主页

        if (assign.isSuccess()) {
            CountDownTimerDialog mAssignDialog = new CountDownTimerDialog(this, 3000);
            mAssignDialog.setTitleContent(getString(R.string.dialog_assignment_title_success), getString(R.string.dialog_assignment_content_success));
            mAssignDialog.show();
            ARouter.getInstance().build("/plat4/home").withBoolean("order_tab", true).navigation();
            finish();
        }
    }

    /**
     * 发单Callback
     */
    @Override
    public void assignmentOrderSuccess(AssignmentCheckBean bean) {

    }

    /**
     * Called by the presenter's timer on its last tick; the failure message is passed on through
     * EventBus before the screen closes.
     */
    @Override
    public void assignmentOrderFailure(String msg) {
        // 发送  派单失败的  EventBus
        EventBus.getDefault().post(new EventBusAssign(false, msg));
        finish();
    }


    /**
     * A successful cancel closes this screen.
     */
    @Override
    public void assignmentCancelSuccess(AssignmentCheckBean bean) {
        // 跳转回订单状态
        finish();
    }

    /**
     * Shows the message; the shown presenter shows cancel failures as toasts itself instead of
     * calling this.
     */
    @Override
    public void assignmentCancelFailure(String msg) {
        ToastUtil.showMessage(msg);
    }
}
