/*
 * Drives the driver's home screen. It shows the name, photo and daily KPI figures, lets the driver
 * swipe a card to go online or offline, and reacts to order pushes from EventBus. Going online
 * runs as a chain: onlineCheck gates the swipe, then the presenter's cheat-software check, then
 * sendOnlineCmd sends a socket command with a 10-second timeout, and a reply code of 25000 leads
 * to the presenter's online call, whose outcome is handled by onlineSuccess and onlineFail.
 * Visibility, tracked by onResume, onPause and onHiddenChanged, decides when KPI queries and the
 * 5-minute online-status poll run. The fragment reads and writes static state in ConstsValue (the
 * pending order list and the unfinished-order and trip flags) and UserConfig's online status,
 * where 1 means online and 5 means offline.
 */
package cn.belvivo.driver_home.module.home.homepage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.DriverInfoBean;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.KpiDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusFrontBackSwitch;
import cn.belvivo.driver_common.eventbusDTO.EventBusGetOnline;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusReviseEndAddress;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.MsgCallback;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.CheckSelfUtils;
import cn.belvivo.driver_common.utils.ClickProxy;
import cn.belvivo.driver_common.utils.CommonUtil;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.GlideCircle;
import cn.belvivo.driver_common.utils.GpsUtils;
import cn.belvivo.driver_common.utils.MoneyUtil;
import cn.belvivo.driver_common.utils.NetUtil;
import cn.belvivo.driver_common.utils.RootUtils;
import cn.belvivo.driver_common.utils.ShowSyncUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.dialog.VersionUpdateDialog;
import cn.belvivo.driver_common.views.graphview.GraphView;
import cn.belvivo.driver_common.views.onlineView.CardRefreshLayout;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.response.OnlineResponse;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class HomePageFragment extends BaseFragment<HomePageContract.Presenter> implements HomePageContract.View, View.OnClickListener {
    public boolean mAllowAutoConfirm = true;
    /**
     * Dialog about an unfinished order; a new one replaces it in unfilledOrder after the old one
     * is dismissed, so two are not stacked.
     */
    public Dialog mUnfilledOrderDialog;
    private TextView mTvOrderNum;
    private TextView mTvSatisfaction;
    private TextView mTvOrderNumTag;
    private TextView mTvSatisfactionTag;
    private TextView mTvName;
    private CardRefreshLayout mCardRefreshLayout;
    private LinearLayout mCard;
    /**
     * Running KPI query; getKpi and onPause cancel it so at most one query is active at a time.
     */
    private Subscription mRepeatQueryDriverDayKpi;
    /**
     * Running online-status query; each new query cancels the previous one first.
     */
    private Subscription mQueryDriverOnlineStatusSubscription;
    /**
     * Handler and runnable for the periodic online-status poll, created lazily by
     * initQueryDriverOnline and cleared of pending posts in onDestroyView.
     */
    private Handler mCheckOnlineHandler;
    private Runnable mCheckOnlineRunnable;
    /**
     * 5 * 60 * 1000 = 300000 ms, the delay between polls.
     */
    private static final int CHECK_ONLINE_INTERVAL = 5 * 60 * 1000;
    private TextView mTvPercent;
    private TextView mTvPercentTag;
    /**
     * True when the online or offline change came from the sticky EventBusGetOnline event rather
     * than a swipe; handleOnline uses it to choose between a silent state update and the spoken,
     * animated one.
     */
    private boolean fromAutoOnline;
    private Subscription mUnfilledOrderSubscription;
    private TextView mTvSatisfactionPercent;
    private TextView mTvPercentPercent;
    /**
     * isVisible follows resume and pause, isHidden follows fragment show and hide;
     * getCurrentVisible needs both to be true.
     */
    private boolean isVisible;
    private boolean isHidden;
    private GraphView mGraphView;
    private VersionUpdateDialog mUpdateDialog;
    private TextView mTvReservationOrder;
    /**
     * Holds the 10-second timeout posted by sendOnlineCmd; every socket callback clears it so the
     * timeout cannot undo a received reply.
     */
    Handler mOnlineHandler = new Handler();

    /**
     * Created on the thread that builds the fragment and used to move failure handling from socket
     * callbacks onto that thread.
     */
    Handler mSocketHandler = new Handler();

    MsgCallback mOnlineMsgCallback = new MsgCallback() {
        @Override
        public void sendReplySuccessCallback(Msg msg) {
            JSONObject jsonObject = JSONObject.parseObject(msg.getContent());
            // Only reply code 25000 goes on to the presenter's online call; any other code resets
            // the card to offline and shows the server's message.
            if (jsonObject.getInteger("code") == 25000) {
                mPresenter.online();
            } else {
                setOnlineStatus(false);
                ToastUtil.showMessage("tcp:" + jsonObject.getString("message"));
            }
            // A reply came, so the pending 10-second timeout must not fire.
            mOnlineHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void sendFailedCallback(Msg msg) {
            // Failure callbacks post their UI work through mSocketHandler before resetting the
            // card to offline.
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    setOnlineStatus(false);
                    ToastUtil.showMessage("网络繁忙");
                }
            });

            mOnlineHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void receiveTimeOut(Msg msg) {
            mSocketHandler.post(new Runnable() {
                @Override
                public void run() {
                    setOnlineStatus(false);
                    ToastUtil.showMessage("网络繁忙");
                }
            });
            mOnlineHandler.removeCallbacksAndMessages(null);
        }
    };
    private TextView mSettlement;
    private TextView mSettlementTag;
    private ImageView mIvPhoto;
    /**
     * Stored by versionCheckSuccess so that handleVersionUpdate can build the forced update dialog
     * later, when its conditions are met.
     */
    private String appDownloadUrl;
    private List<String> updateDesc;
    private String titleVersion;

    public HomePageFragment() {

    }

    @Override
    protected HomePageContract.Presenter initPresenter() {
        return new HomePagePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against a container.
        View rootView = inflater.inflate(R.layout.fragment_home_page, null);
        // Registered here and unregistered in onDestroyView; the sticky EventBusGetOnline event is
        // delivered as soon as this call registers the fragment.
        EventBus.getDefault().register(this);
        isVisible = true;
        isHidden = false;
        // initView must run before initData, because presenter callbacks started in initData write
        // into the views and handlers that initView creates.
        initView(rootView);
        initData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Each resume restarts the KPI query and the online poll, and opens the order center if a
        // reservation order arrived while the screen was not shown.
        getKpi();
        showReservationOrder();
    }

    /**
     * The fragment counts as visible only when it is resumed and not hidden.
     */
    private boolean getCurrentVisible() {
        return !isHidden && isVisible;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment refreshes KPIs; getKpi only cancels the old query when
        // the fragment has just been hidden.
        isHidden = hidden;
        getKpi();
        showReservationOrder();

    }

    private void showReservationOrder() {
        // A -11011 push that arrived while the screen was hidden or backgrounded sets
        // mShowBookOrderList; the navigation is done here once the screen is visible and in the
        // foreground.
        if (ConstsValue.mShowBookOrderList && getCurrentVisible() && CommonUtil.isActivityForeground(getActivity())) {
            // Cleared before navigating, so later resumes do not open the order center again.
            ConstsValue.mShowBookOrderList = false;
            Msg msg = new Msg();
            // The order center is opened with the same command value as the push, matching
            // onOrderReceive and onClick.
            msg.setCmd((short) -11011);
            ARouter.getInstance().build("/ordercenter/main")
                    .withParcelable("arouter_name_cmdmsg", msg)
                    .withTransition(R.anim.anim_start_enter_frombottom, R.anim.anim_start_exit)
                    .navigation(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the KPI query while paused; the poll runnable instead checks getCurrentVisible on
        // each run.
        if (mRepeatQueryDriverDayKpi != null && !mRepeatQueryDriverDayKpi.isUnsubscribed()) {
            mRepeatQueryDriverDayKpi.unsubscribe();
        }
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll reposts itself, so removing it here is what ends the loop.
        EventBus.getDefault().unregister(this);
        if (mCheckOnlineHandler != null) {
            mCheckOnlineHandler.removeCallbacks(mCheckOnlineRunnable);
        }
    }

    private void getKpi() {
        // Drops any running KPI query before deciding whether to start a new one, so a hidden
        // screen ends up with no active query.
        if (mRepeatQueryDriverDayKpi != null && !mRepeatQueryDriverDayKpi.isUnsubscribed()) {
            mRepeatQueryDriverDayKpi.unsubscribe();
        }
        if (getCurrentVisible()) {
            mRepeatQueryDriverDayKpi = mPresenter.queryDriverDayKpi();
            // Along with the KPIs, queries the online status immediately and restarts the 5-minute
            // poll from now.
            queryDriverOnline();
        }
    }

    private void initData() {
        // Tag 0 marks a check at startup; unfilledOrder sends the online command only for tag 1.
        mUnfilledOrderSubscription = mPresenter.unfilledOrder(0);
        mPresenter.queryDriverInfo();
        // ConstsValue.hasCheckVersion is static and set in versionCheckSuccess, so a version check
        // that succeeds once is not repeated when the view is rebuilt.
        if (!ConstsValue.hasCheckVersion)
            mPresenter.versionCheck(AppConfig.getVersionName());
    }

    private void initView(View rootView) {
        mTvReservationOrder = (TextView) rootView.findViewById(R.id.tv_reservation_order);
        // Clicks go through ClickProxy, which wraps this fragment's onClick.
        mTvReservationOrder.setOnClickListener(new ClickProxy(this));
        mCardRefreshLayout = (CardRefreshLayout) rootView.findViewById(R.id.card_refresh_layout);

        mCard = (LinearLayout) rootView.findViewById(R.id.ll_card);
        mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        // The cached driver name is shown only when it is not empty, so the layout's own text
        // stays otherwise.
        if (!TextUtils.isEmpty(UserConfig.getDriver().getName()))
            mTvName.setText(UserConfig.getDriver().getName());
        mIvPhoto = (ImageView) rootView.findViewById(R.id.iv_driver_photo);
        // The photo cached in UserConfig is shown first; queryDriverInfoSuccess reloads it from
        // the server data.
        Glide.with(getActivity())
                .load(UserConfig.getDriverPhoto())
                .error(R.drawable.ic_head_default)
                .centerCrop()
                .transform(new GlideCircle(getActivity()))
                .into(mIvPhoto);

        mTvSatisfaction = (TextView) rootView.findViewById(R.id.tv_satisfaction);
        mTvSatisfactionTag = (TextView) rootView.findViewById(R.id.tv_satisfaction_tag);
        mTvSatisfactionPercent = (TextView) rootView.findViewById(R.id.tv_satisfaction_percent);

        mTvPercent = (TextView) rootView.findViewById(R.id.tv_order_success_percent);
        mTvPercentTag = (TextView) rootView.findViewById(R.id.tv_order_success_percent_tag);
        mTvPercentPercent = (TextView) rootView.findViewById(R.id.tv_order_success_percent_percent);

        mTvOrderNum = (TextView) rootView.findViewById(R.id.tv_order_numbers);
        mTvOrderNumTag = (TextView) rootView.findViewById(R.id.tv_order_numbers_tag);

        mSettlement = (TextView) rootView.findViewById(R.id.tv_takingorder_settlement);
        mSettlementTag = (TextView) rootView.findViewById(R.id.tv_takingorder_settlement_tag);

        mGraphView = (GraphView) rootView.findViewById(R.id.graph_view);
        // Status 5 starts the card in its offline look, as setOnlineStatus(false) does; together
        // with changeTextColor(false) below the screen starts in the disabled look.
        mCardRefreshLayout.setCardStatus(5);
        // Only builds the poll runnable here; the first post happens in queryDriverOnline.
        initQueryDriverOnline();

        changeTextColor(false);

        mCardRefreshLayout.setOnlineListener(new CardRefreshLayout.OnOnlineListener() {
            @Override
            public void onOffline() {
                // A swipe is a manual action, so fromAutoOnline is cleared and handleOnline will
                // announce the result.
                fromAutoOnline = false;
                startOnline(false);
            }

            @Override
            public void onOnline() {
                // If root, GPS, location permission or network checks fail, the card snaps back to
                // offline and no request is sent.
                if (!onlineCheck()) {
                    setOnlineStatus(false);
                } else {
                    fromAutoOnline = false;
                    startOnline(true);
                }
            }
        });
    }

    private void setOnlineStatus(boolean online) {
        // Resets the swipe offset before the status is set, so the card is redrawn in place.
        mCardRefreshLayout.resetMoveDistance();
        if (online) {
            mCardRefreshLayout.setCardStatus(1);
            UserConfig.setOnlineStatus(1);
        } else {
            mCardRefreshLayout.setCardStatus(5);
            UserConfig.setOnlineStatus(5);
        }
        // UserConfig's status is written together with the card status, because the poll, the
        // version dialog and queryDriverOnlineStatusSuccess read UserConfig rather than the view.
        mCard.setEnabled(online);
        changeTextColor(online);
    }

    private void startOnline(boolean online) {
        if (online) {
            // Passes "1" or "0" for AppConfig's virtual flag plus its package; the result arrives
            // in cheatSoftCheckSuccess or cheatSoftCheckFail, which decide whether sendOnlineCmd
            // runs.
            mPresenter.cheatSoftCheck(AppConfig.getVirtual() ? "1" : "0", AppConfig.getVirtualPackage());
        } else {
            // Going offline skips the checks and calls the presenter directly; its result is
            // handled by offlineSuccess or offlineFail.
            mPresenter.offline("1");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void frontBackSwitch(EventBusFrontBackSwitch eventBusFrontBackSwitch) {
        if (mCheckOnlineHandler != null) {

        }
    }

    /**
     * Builds the 5-minute poll of the server-side online state. It polls only while the driver is
     * online, idle, on the home module (flag 5), connected and visible, but it always reschedules
     * itself, so the loop keeps running until the view is destroyed.
     */
    private void initQueryDriverOnline() {
        mCheckOnlineHandler = new Handler();
        mCheckOnlineRunnable = new Runnable() {
            @Override
            public void run() {
                if (!ConstsValue.mHasUnfilledOrder && !ConstsValue.mIsInTrip
                        && UserConfig.getOnlineStatus() == 1
                        && CaocaoActivityManager.getInstance().getCurrentActivity() instanceof MoudleInterface
                        && ((MoudleInterface) CaocaoActivityManager.getInstance().getCurrentActivity()).getMoudleFlag() == 5
                        && NetUtil.isNetworkAvailable(getActivity())
                        && getCurrentVisible()) {
                    // Cancels any status query still running before a new one starts.
                    if (mQueryDriverOnlineStatusSubscription != null) {
                        mQueryDriverOnlineStatusSubscription.unsubscribe();
                    }
                    mQueryDriverOnlineStatusSubscription = mPresenter.queryDriverOnlineStatus(0);
                }
                // The loop reposts itself unconditionally. It stops only when the view is
                // destroyed; queryDriverOnline removes the callback but reposts it again.
                mCheckOnlineHandler.postDelayed(this, CHECK_ONLINE_INTERVAL);
            }
        };
    }

    private void queryDriverOnline() {
        // Unlike the poll runnable, this path queries without checking trips, unfinished orders or
        // the current module.
        if (mQueryDriverOnlineStatusSubscription != null) {
            mQueryDriverOnlineStatusSubscription.unsubscribe();
        }
        mQueryDriverOnlineStatusSubscription = mPresenter.queryDriverOnlineStatus(0);
        // Removing before posting keeps a single pending poll, so repeated resumes do not stack
        // several 5-minute loops.
        if (mCheckOnlineHandler != null) {
            mCheckOnlineHandler.removeCallbacks(mCheckOnlineRunnable);
            mCheckOnlineHandler.postDelayed(mCheckOnlineRunnable, CHECK_ONLINE_INTERVAL);
        } else {
            initQueryDriverOnline();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderReceive(EventBusOrder eventBusOrder) {
        // Only the listed command values are handled; any other command is ignored.
        Msg msg = eventBusOrder.getMsg();
        switch (msg.getCmd()) {
            // -11036 and -11013 remove the order named in the message from the shared list.
            case -11036:
            case -11013:
                JSONObject endJsonObject = (JSONObject) JSONObject.parse(msg.getContent());
                // This path is skipped while the current activity reports module flag 1.
                if (!isInReservationOrder()) {
                    removeOrder(endJsonObject);
                }
                break;
            case -11006:
                // Each -11006 push is confirmed at once; confirmOrderSuccess then opens the
                // auto-confirm page.
                Order realOrder = JSONObject.parseObject(msg.getContent(), Order.class);
                // Auto-confirm with the current coordinates. Like sendOnlineCmd, 0.0 is sent when
                // no location is known yet.
                mPresenter.confirmOrder(realOrder, "" + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLng() : (double) 0),
                        "" + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLat() : (double) 0),
                        0, 1, 1.0d);
                break;
            case -11011:
                if (!isInReservationOrder()) {
                    Order order = JSONObject.parseObject(msg.getContent(), Order.class);
                    // When the screen can show it, the order center opens right away; otherwise
                    // the order is queued, announced by voice and the flag is set for
                    // showReservationOrder.
                    if (getCurrentVisible() && CommonUtil.isActivityForeground(getActivity())) {
                        ConstsValue.mShowBookOrderList = false;

                        ARouter.getInstance().build("/ordercenter/main")
                                .withParcelable("arouter_name_cmdmsg", msg)
                                .withTransition(R.anim.anim_start_enter_frombottom, R.anim.anim_start_exit)
                                .navigation(getActivity());

                    } else {
                        // The flag is set first, so showReservationOrder opens the order center on
                        // the next resume or show.
                        ConstsValue.mShowBookOrderList = true;
                        addOrder(order);
                        speakOrder(order);
                    }
                }

                break;
            case -16001:
            // -16001 and -11020 also remove the order named in the message.
            case -11020:
                if (!isInReservationOrder()) {
                    JSONObject cancelJSONObject = (JSONObject) JSONObject.parse(msg.getContent());
                    removeOrder(cancelJSONObject);
                }
                break;
        }
    }

    /**
     * True when the current activity implements MoudleInterface and returns module flag 1; the
     * push handlers then leave the shared order list alone.
     */
    private boolean isInReservationOrder() {
        return CaocaoActivityManager.getInstance().getCurrentActivity() instanceof MoudleInterface
                && ((MoudleInterface) CaocaoActivityManager.getInstance().getCurrentActivity()).getMoudleFlag() == 1;
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered on
     * registration; it is removed after handling so a later registration does not run it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusOffline(EventBusGetOnline dto) {
        // Marks the change as automatic, so onlineSuccess and offlineSuccess update the card
        // without speech.
        fromAutoOnline = true;
        if (dto.isGetOnline()) {
            startOnline(true);
        } else {
            mPresenter.offline("1");
        }
        EventBus.getDefault().removeStickyEvent(EventBusGetOnline.class);
    }

    /**
     * Enabling or disabling the views switches the text colours; the call at the end then gives a
     * pending forced update a chance to show.
     */
    private void changeTextColor(boolean enable) {
        mTvName.setEnabled(enable);
        mCard.setEnabled(enable);
        mTvOrderNum.setEnabled(enable);
        mTvSatisfaction.setEnabled(enable);
        mTvPercent.setEnabled(enable);
        mTvOrderNumTag.setEnabled(enable);
        mTvSatisfactionTag.setEnabled(enable);
        mTvPercentTag.setEnabled(enable);
        mSettlementTag.setEnabled(enable);
        mTvSatisfactionPercent.setEnabled(enable);
        mTvPercentPercent.setEnabled(enable);

        handleVersionUpdate();
    }

    public void setAllowAutoConfirm(boolean allowAutoConfirm) {
        this.mAllowAutoConfirm = allowAutoConfirm;
    }

    @Override
    public void onlineSuccess(JSONObject js) {
        // Applies the online state, silently or with speech depending on who started the change.
        handleOnline(true, fromAutoOnline);
        UserConfig.setRouteConfig(js.getIntValue("routeConfig"));
        // For type order 2 a notice dialog is shown after going online; its button only closes it.
        if (UserConfig.getDriverConfig().getTypeOrder() == 2) {
            DialogUtil.showSingle(getActivity(), "当前模式下，只接收预约单",
                    "我知道了", new DialogUtil.SingleClickListener() {
                        @Override
                        public void onClicked() {

                        }
                    });
        }
        // Online again, so check for an unfinished order, which would reset the card to offline
        // and show its dialog.
        mPresenter.unfilledOrder(0);
    }

    @Override
    public void onlineFail(String message, int code) {
        // Server refused going online, so the card returns to offline.
        setOnlineStatus(false);
    }

    @Override
    public void offlineSuccess(String remark) {
        handleOnline(false, fromAutoOnline);
    }

    @Override
    public void offlineFail(String message, int code) {
        // Going offline failed, so the card returns to online.
        setOnlineStatus(true);
    }

    @Override
    public void unfilledOrder(final JSONObject jsonObject, int tag) {
        // Both DTO strings empty means no unfinished order; otherwise the driver is blocked with a
        // dialog.
        if (TextUtils.isEmpty(jsonObject.getString("orderDetailDTO"))
                && TextUtils.isEmpty(jsonObject.getString("driverOrderBillDTO"))) {
            // Tag 1 means the check ran as part of going online, so the online command is sent
            // now.
            if (tag == 1) {
                sendOnlineCmd();
            }
            ConstsValue.mHasUnfilledOrder = false;
        } else {//有未完成的订单
            ConstsValue.mIsBusy = true;
            ConstsValue.mHasUnfilledOrder = true;
            // Dismissing can throw if the dialog's window is gone; the error is only printed so a
            // new dialog can still be shown.
            try {
                if (mUnfilledOrderDialog != null && mUnfilledOrderDialog.isShowing()) {
                    mUnfilledOrderDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A driver with an unfinished order is kept offline.
            setOnlineStatus(false);
            mUnfilledOrderDialog = DialogUtil.show(getActivity(), getString(R.string.dialog_unComplete_order_tips), null,
                    getString(R.string.dialog_button_later_service), getString(R.string.dialog_button_start_service),
                    false, false,
                    new DialogUtil.ClickListener() {
                        @Override
                        public void onRightClicked() {
                            // Order status 8 or 11 opens the fee page from driverOrderBillDTO; any
                            // other status opens the trip page from orderDetailDTO.
                            int orderStatus = jsonObject.getInteger("orderStatus");
                            int bizType = jsonObject.getInteger("bizType");

                            if (orderStatus == 8 || orderStatus == 11) {
                                FeeDetail feeDetail = JSONObject.parseObject(jsonObject.getString("driverOrderBillDTO"), FeeDetail.class);
                                getDriverOrderBillSuccess(feeDetail, bizType);
                            } else {
                                Order order = JSONObject.parseObject(jsonObject.getString("orderDetailDTO"), Order.class);
                                // Number and status are stored in ConstsValue before navigation so
                                // later screens can read which order was resumed.
                                ConstsValue.mUnfilledOrderNo = order.getOrderNo();
                                ConstsValue.mUnfilledOrderStatus = orderStatus;
                                getDriverOrderDetailSuccess(order);
                            }
                        }
                    }, true);
        }
    }

    @Override
    public void unfilledOrderFail(String message, int code, int tag) {
        if (tag == 1)
            handleOnline(false, fromAutoOnline);
    }

    @Override
    public void getDriverOrderDetailSuccess(final Order order) {
        // Clears any stale sticky end-address change before the trip page is opened.
        EventBus.getDefault().removeStickyEvent(EventBusReviseEndAddress.class);
        if (ShowSyncUtil.showSync(order.getBizType(), order) == 0) {
            // Status 8 first fetches the bill, which getDriverOrderBillSuccess then shows; other
            // statuses open the trip page directly.
            if (order.getOrderStatus() == 8) {
                mPresenter.getDriverOrderBill(order.getOrderNo() + "", order.getBizType());
            } else {
                ARouter.getInstance().build("/business/main").
                        withSerializable("arouter_name_order", order)
                        .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                        .navigation(getActivity());
            }
        } else {
            if (order.getOrderStatus() == 8) {
                mPresenter.getDriverOrderBill(order.getOrderNo() + "", order.getBizType());
            } else {
                ARouter.getInstance().build("/business/main").
                        withSerializable("arouter_name_order", order)
                        .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                        .navigation(getActivity());
            }
        }
    }

    @Override
    public void getDriverOrderDetailForImSuccess(Order order) {
        // Clears any sticky OnlineResponse before the chat starts.
        EventBus.getDefault().removeStickyEvent(OnlineResponse.class);
        // An order in status 5 that cannot chat is moved to status 6 for the chat screen.
        if (5 == order.getOrderStatus() && !order.isImCanTalk()) {
            order.setOrderStatus(6);
        }
        // Starts the chat only when the order's IM entrance allows it; otherwise its message is
        // shown as a toast.
        if (order.getImInfoEntrance().isCanTalk()) {
            IMContainer.startConversation(getActivity(), order.getCustomerNo() + "", 1,
                    order.getOrderStatus(), order.getOrderNo() + "", order.getBizType() + "",
                    275, order.getIsCallForOthers() == 1 ? 530 : 532,
                    null, UserConfig.getPhone());
        } else {
            ToastUtil.showMessage(order.getImInfoEntrance().getMsg());
        }
    }

    @Override
    public void getDriverOrderDetailFail(String message, int code) {

    }

    @Override
    public void getDriverOrderBillSuccess(FeeDetail feeDetail, int biz) {
        // Both branches open the fee page with the bill as the same extra.
        if (ShowSyncUtil.showSync(biz, null) == 0) {
            ARouter.getInstance().build("/business/main/balance")
                    .withSerializable("arouter_name_feedetail", feeDetail)
                    .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                    .navigation(getActivity());
        } else {
            ARouter.getInstance().build("/business/main/balance")
                    .withSerializable("arouter_name_feedetail", feeDetail)
                    .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                    .navigation(getActivity());
        }
    }

    @Override
    public void getDriverOrderBillFail(String message, int code, int biz) {

    }

    @Override
    public void queryDriverOnlineStatusSuccess(JSONObject jsonObject) {
        // Set on the first result; handleVersionUpdate waits for it, so the forced update dialog
        // only appears once the real online state is known.
        hasQueryOnline = true;
        int onlineStatus = jsonObject.getInteger("online");

        // Locally online but server status 3: shows the server's offline cause, or a default text
        // if there is none, then resets the card to offline.
        if (UserConfig.getOnlineStatus() == 1 && onlineStatus == 3) {
            String offlineCause;
            if (jsonObject.containsKey("offlineCause")) {
                offlineCause = jsonObject.getString("offlineCause");
            } else {
                offlineCause = "";
            }
            DialogUtil.showSingle(CaocaoActivityManager.getInstance().getCurrentActivity(),
                    TextUtils.isEmpty(offlineCause) ? getString(R.string.dialog_over_time_off_line_tips) : offlineCause,
                    "我知道了", new DialogUtil.SingleClickListener() {
                        @Override
                        public void onClicked() {

                        }
                    });
            setOnlineStatus(false);
        } else if (UserConfig.getOnlineStatus() == 5
                && onlineStatus == 1
                && !ConstsValue.mHasUnfilledOrder) {
            // Locally offline but server status 1, with no unfinished order: the card is restored
            // to online.
            setOnlineStatus(true);
        } else {
            // With no state change, this is a point where a pending forced update may show.
            handleVersionUpdate();
        }
    }

    /**
     * Set by versionCheckSuccess and cleared once the forced dialog has been shown.
     */
    private boolean needForceUpdateFlag = false;

    private void handleVersionUpdate() {

        // Shows the forced update only when one is pending, a status query has returned and the
        // driver is not online (status not 1); for example, a forced update that arrives while
        // online waits until going offline calls changeTextColor(false).
        if (needForceUpdateFlag && hasQueryOnline && UserConfig.getOnlineStatus() != 1) {
            mUpdateDialog = new VersionUpdateDialog(getActivity(), updateDesc, true, appDownloadUrl, titleVersion);
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setCanceledOnTouchOutside(false);
            mUpdateDialog.show();
            // Cleared so each forced update result shows its dialog once.
            needForceUpdateFlag = false;
        }
    }

    private boolean hasQueryOnline = false;

    @Override
    public void queryDriverOnlineStatusFailure(int count) {

    }

    @Override
    public void confirmOrderSuccess(Order order) {
        // Opens the auto-confirm page with no transition animation and with the speak flag set.
        ARouter.getInstance().build("/ordercenter/main/autoconfirm")
                .withSerializable("arouter_name_order", order)
                .withBoolean("arouter_name_speak", true)
                .withTransition(cn.belvivo.driver_common.R.anim.no_anim, cn.belvivo.driver_common.R.anim.no_anim)
                .navigation(getActivity());
    }

    @Override
    public void cheatSoftCheckSuccess(JSONObject data) {
        // Blocks going online only when the server reports isOpen 1 and the app runs with the
        // virtual flag; otherwise the online command is sent.
        if (data.getInteger("isOpen") == 1 && AppConfig.getVirtual()) {
            setOnlineStatus(false);
            ToastUtil.showMessage("检测到非法启动，请正常启动APP后上线");
        } else {
            sendOnlineCmd();
        }
    }

    @Override
    public void cheatSoftCheckFail() {
        // When the check itself fails, going online continues as long as a driver is cached.
        if (UserConfig.getDriver() != null) {
            sendOnlineCmd();
        }
    }

    @Override
    public void queryDriverInfoSuccess(DriverInfoBean data) {
        // Replaces the cached photo with the one from the server, using the same circle crop.
        Glide.with(getActivity())
                .load(data.getPhoto())
                .error(R.drawable.ic_head_default)
                .centerCrop()
                .transform(new GlideCircle(getActivity()))
                .into(mIvPhoto);
    }

    @Override
    public void setKPI(KpiDTO dto) {
        // An empty waterSum leaves the previous settlement text; the other figures are set even
        // when empty.
        String waterSum = dto.getWaterSum();
        if (!TextUtils.isEmpty(waterSum)) {
            mSettlement.setText(MoneyUtil.getPriceWithRmb(waterSum));
        }

        String orderServeNum = dto.getOrderServeNum();
        mTvOrderNum.setText(orderServeNum);

        String realOrderRate = dto.getRealOrderRate();
        mTvPercent.setText(realOrderRate);

        String starAppraise = dto.getStarAppraise();
        mTvSatisfaction.setText(starAppraise);

        // The graph receives the detail list and its maximum, presumably for scaling.
        mGraphView.initData(dto.getWaterDetailList(), dto.getMaxWaterSum());
    }

    @Override
    public void versionCheckSuccess(Version data) {

        // Marked as checked even when no update is needed, so initData does not check again.
        ConstsValue.hasCheckVersion = true;
        boolean needUpdateFlag = data.isNeedUpdateFlag();
        needForceUpdateFlag = data.isNeedForceUpdateFlag();
        appDownloadUrl = data.getAppDownloadUrl();
        titleVersion = data.getVersion();
        int recommendTimes = data.getRecommendTimes();
        updateDesc = data.getUpdateDesc();
        int showTimes = AppConfig.getShowTimes();
        if (needUpdateFlag) {
            // A forced update, or one shown at least recommendTimes times, goes through
            // handleVersionUpdate, which only shows the forced dialog; for example, with
            // recommendTimes 3 and showTimes 3 a non-forced update shows nothing.
            if (needForceUpdateFlag || showTimes >= recommendTimes) {
                handleVersionUpdate();
            } else {
                // Optional update: a non-cancelable dialog whose close button does nothing extra
                // here.
                mUpdateDialog = new VersionUpdateDialog(getActivity(), updateDesc, false, appDownloadUrl, titleVersion);
                mUpdateDialog.setCancelable(false);
                mUpdateDialog.setCanceledOnTouchOutside(false);
                mUpdateDialog.show();
                mUpdateDialog.setCloseClickListener(new VersionUpdateDialog.OnCloseClickListener() {
                    @Override
                    public void closeClick() {

                    }
                });
                // Counts each display of the optional dialog; with recommendTimes 3 it appears on
                // three checks (showTimes 0, 1 and 2).
                showTimes += 1;
                AppConfig.setUpdateShowTimes(showTimes);
            }
        }
    }

    private void removeOrder(JSONObject cancelJSONObject) {
        // Builds an Order key from orderNo and groupNo (0 when absent) and looks it up with
        // ConstsValue.indexOf.
        long cancelOrderNo = cancelJSONObject.getLong("orderNo");
        long cancelGroupNo = 0;
        if (cancelJSONObject.containsKey("groupNo")) {
            cancelGroupNo = cancelJSONObject.getLong("groupNo");
        }
        Order order = new Order(cancelOrderNo);
        order.setGroupNo(cancelGroupNo);
        int cancelIndex = ConstsValue.indexOf(order);
        // An order that is not in the list is ignored.
        if (cancelIndex != -1) {
            ConstsValue.mOrders.remove(cancelIndex);
        }
    }

    public void addOrder(Order addOrder) {
        // Duplicates, as judged by the list's contains check, are not added twice.
        if (!ConstsValue.mOrders.contains(addOrder)) {
            // The new order goes right after the last order with rob status 2, or, for an
            // ungrouped order (group 0), after the last grouped one. Example: [A rob 2, B, C group
            // 7] plus an ungrouped order gives maxIndex 2, so it is inserted at index 3.
            int maxIndex = -1;
            for (Order order : ConstsValue.mOrders) {
                if (order.getRobStatus() == 2
                        || (addOrder.getGroupNo() == 0 && order.getGroupNo() != 0)) {
                    maxIndex = ConstsValue.indexOf(order);
                }
            }
            // -1 becomes 0 when nothing matches, so the order goes to the front.
            maxIndex++;
            ConstsValue.mOrders.add(maxIndex, addOrder);
        }
    }

    private void speakOrder(Order order) {
        try {
            // Speaks only when book-order voice is on and the order has at least one tip, whose
            // first entry names the order type.
            if (UserConfig.isBookOrderVoice() && order.getTips() != null && order.getTips().size() > 0) {
                // The price is formatted to two decimals, and reassign fee and driver reward are
                // spoken only when they are not zero.
                String text = order.getStartDistrict() + order.getTips().get(0)
                        + "单，预估" + (new DecimalFormat("#0.00").format(order.getEstimatePrice())) + "元，"
                        + (order.getReassignFee() != 0 ? ("额外奖励" + order.getReassignFee() + "元，") : "")
                        + (order.getDriverReward() != 0 ? ("活动奖励" + order.getDriverReward() + "元，") : "")
                        + order.getFormatDate() + "，起点" + order.getStartLocation() + "，终点" + order.getEndLocation();
                // Any failure while building or speaking the text is caught and printed, so a bad
                // order cannot break push handling.
                SpeakStrategyManager.getInstance().speak(text, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendOnlineCmd() {
        // Clears any earlier timeout so only the newest command can reset the card.
        mOnlineHandler.removeCallbacksAndMessages(null);
        final Msg msg = new Msg();
        msg.setCmd((short) 11001);
        // Comma-separated content: driver number, "?", 0, device id, 0, latitude, longitude,
        // "pass"; latitude and longitude fall back to 0.0 when no location is known.
        msg.setContent(UserConfig.getDriver().getDriverNo() + ",?,0," + DeviceUtil.getDeviceId()
                + ",0," + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLat() : (double) 0) + ","
                + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLng() : (double) 0) + ",pass");
        // The command waits for a reply, which mOnlineMsgCallback receives.
        msg.setNeedConfirm(true);
        SocketManager.getInstance().sendMsg(msg, mOnlineMsgCallback);
        // no reply in time: fall back to offline and drop the pending callback
        mOnlineHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setOnlineStatus(false);
                // Removes the callback by message id so a late reply is not handled after the
                // timeout.
                SocketManager.getInstance().getSendCallbackMap().remove(msg.getId());
            }
        }, 10000L);
    }

    private void handleOnline(boolean online, boolean fromAuto) {
        // Automatic changes only set the card status; manual ones also speak the result and
        // animate the card.
        if (fromAuto) {
            setOnlineStatus(online);
        } else {
            // Speaks the result, animates the card and stores status 1 or 5 in UserConfig.
            if (online) {
                SpeakStrategyManager.getInstance().speak("上线成功，接单中", 4);
                mCardRefreshLayout.setOnline(true);
                UserConfig.setOnlineStatus(1);
            } else {
                SpeakStrategyManager.getInstance().speak("下线成功，停止接单", 4);
                mCardRefreshLayout.setOffline(true);
                UserConfig.setOnlineStatus(5);
            }
            mCard.setEnabled(online);
            changeTextColor(online);
        }
    }


    private boolean onlineCheck() {
        boolean isAllow;
        // The root check is skipped when ConstsValue.mIsDebug is set.
        if (!ConstsValue.mIsDebug && RootUtils.isDeviceRooted()) {
            isAllow = false;
            ToastUtil.showMessage("您的手机root过了，存在安全隐患,请刷回安全版本，再上线接单！");
        } else if (!GpsUtils.isGpsOpen(getActivity())) {
            isAllow = false;
            DialogUtil.showSingle(getActivity(), "您的GPS没有打开，请先打开");
        } else {
            boolean locationOpen = CheckSelfUtils.isLocationPermisionGranted(getActivity());
            boolean net = CheckSelfUtils.isNetAvailable(getActivity());

            isAllow = true;
            if (!locationOpen) {
                isAllow = false;
                DialogUtil.showSingle(getActivity(), "请在设置中开启GPS定位权限");
            } else if (!net) {
                isAllow = false;
                DialogUtil.showSingle(getActivity(), "请在设置中开启网络权限");
            }
        }

        return isAllow;
    }

    @Override
    public void onClick(View v) {
        // Opens the order center only when orders are queued; otherwise a toast says there are
        // none.
        if (v == mTvReservationOrder) {
            if (ConstsValue.mOrders.size() > 0) {
                // The order center reads the command it was opened for, as on the other paths.
                Msg msg = new Msg();
                msg.setCmd((short) -11011);
                ARouter.getInstance().build("/ordercenter/main")
                        .withParcelable("arouter_name_cmdmsg", msg)
                        .withTransition(R.anim.anim_start_enter_frombottom, R.anim.anim_start_exit)
                        .navigation(getActivity());
            } else {
                ToastUtil.showMessage(getString(R.string.toast_no_reservation_order));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the fragment stores offline status 5 in UserConfig.
        UserConfig.setOnlineStatus(5);
    }
}
