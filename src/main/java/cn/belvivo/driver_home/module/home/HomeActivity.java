/*
 * Runs the driver's main screen once a driver is signed in. It hosts four tab fragments, starts
 * the socket connection and handles server commands, sends location fixes, and logs the driver out
 * when the session ends. State is shared with other code through the static fields of ConstsValue
 * (tracked unfilled order, order list, trip flag, signal string) and through UserConfig and
 * AppConfig. Results go back out to subscribers as EventBus events. The EventBus registration in
 * onCreate comes first, and init runs only when a driver is stored, so every handler that reads
 * the driver assumes init's conditions hold.
 */
package cn.belvivo.driver_home.module.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import belvivo.cn.lib_base.utils.NullUtil;
import belvivo.cn.lib_base.utils.StatusBarUtils;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusAssign;
import cn.belvivo.driver_common.eventbusDTO.EventBusMessage;
import cn.belvivo.driver_common.eventbusDTO.EventBusOnline;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusPreventRealTimeOrder;
import cn.belvivo.driver_common.eventbusDTO.EventBusTokenExpire;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.interf.ShowGPSErrorInterface;
import cn.belvivo.driver_common.socket.SocketUtils;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener.MsgListener;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.message.SocketConnectionStatus;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.statusChangeListener.ConnectionStatusListener;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_common.utils.CheckSelfUtils;
import cn.belvivo.driver_common.utils.CommonUtil;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.IMControl;
import cn.belvivo.driver_common.utils.NavigationPageProcessor;
import cn.belvivo.driver_common.utils.NetUtil;
import cn.belvivo.driver_common.utils.ScreenShotUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.utils.VibratorUtils;
import cn.belvivo.driver_home.module.home.homepage.HomePageFragment;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.driver_home.module.more.HomeMoreFragment;
import cn.belvivo.driver_home.module.my.MyFragment;
import cn.belvivo.driver_home.module.myorder.MyOrdersFragment;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.belvivo.im.websocket.IMContainer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 程序主界面
 *
 */
@Route(path = "/plat4/home")
public class HomeActivity extends BaseActivity implements HomeContract.View, View.OnClickListener,  MsgListener,ConnectionStatusListener {
    /**
     * The four TAB_ values are the page indexes that switchTab compares against; onClick and
     * dealPush pair each one with its fragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ORDER = 1;
    public static final int TAB_MORE = 2;
    public static final int TAB_MINE = 3;
    private TextView mTabHome;
    private TextView mTabOrder;
    private TextView mTabMore;
    private TextView mTabMine;
    private Dialog mAgainRemindDialog;
    /**
     * Last tab index set by switchTab; starts at TAB_HOME.
     */
    private int mPage = 0;
    private String mSDCardPath = null;
    private final static String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    private Dialog mNetDialog, mGpsDialog;
    private HomePageFragment mHomePageFragment;
    private MyOrdersFragment mMyOrdersFragment;
    private HomeMoreFragment mMoreFragment;
    private MyFragment mMyFragment;
    /**
     * Fragment currently shown in the container. switchFragment hides it before showing another
     * and then replaces it, so it must always point at whichever fragment was last made visible.
     */
    private Fragment mTempFragment;
    private HomeContract.Presenter mPresenter;
    /**
     * Sent to the server in the real-time order ack. It is set by EventBusPreventRealTimeOrder
     * events and reset to false on every onResume.
     */
    private boolean mPreventRealTimeOrder = false;
    private int mDisConnectCount = 0;
    private int checkWifiCount = 0;

    /**
     * Single worker with a one-slot queue and DiscardPolicy: at most one task runs and one waits,
     * and any further submission while both are taken is dropped silently instead of throwing.
     */
    private ThreadPoolExecutor mThreadPoolExecutor=new ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Created lazily by acquireWakeLock and set back to null by releaseWakeLock.
     */
    PowerManager.WakeLock mWakeLock = null;
    private PhoneStateListener mSignalListener;

    /**
     * EventBus registration happens before the driver check, so subscriber methods get events even
     * when no driver is stored and init is skipped; in that case the tab views, fragments and
     * presenter stay null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_home);
        StatusBarUtil.translucentStatusBar(this, 0, true);
        EventBus.getDefault().register(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
        // The top margin equals the status-bar height because the status bar was just made
        // translucent and would otherwise cover the top of the container.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        if(UserConfig.getDriver() != null){
            init();
        }
        ScreenShotUtil.setLoginStatus(UserConfig.isLogined());
    }

    /**
     * Clearing the flag here means a prevent request only lasts until the activity next comes to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPreventRealTimeOrder = false;
    }

    /**
     * Later push intents reach the running instance here, so tab switching and push routing in
     * dealPush also apply after creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealPush(intent);
    }

    /**
     * Order matters: switchTab inside initFragment needs the tab views, and initConfig and
     * initPushInfo call the presenter, so mPresenter must exist before them. The wake lock is
     * taken last.
     */
    private void init() {
        this.mTabHome = (TextView) findViewById(R.id.main_tab_home);
        this.mTabHome.setOnClickListener(this);
        this.mTabOrder = (TextView) findViewById(R.id.main_tab_order);
        this.mTabOrder.setOnClickListener(this);
        this.mTabMore = (TextView) findViewById(R.id.main_tab_more);
        this.mTabMore.setOnClickListener(this);
        this.mTabMine = (TextView) findViewById(R.id.main_tab_mine);
        this.mTabMine.setOnClickListener(this);
        initFragment();
        /*监听信号强度*/
        getCurrentNetDBM(this);
        initSocket();
        mPresenter = new HomePresenter(this);
        initConfig();
        initPushInfo();
        acquireWakeLock();
    }

    /**
     * The stored push id goes to the presenter only when one exists. The launch intent is then
     * routed through dealPush just like a later push.
     */
    private void initPushInfo(){
        if(!TextUtils.isEmpty(AppConfig.getPushId())){
            mPresenter.updatePushId();
        }
        dealPush(getIntent());
    }

    /**
     * Loads app config for the driver's city. Car info is fetched only when no car is stored or
     * its id is not positive, so a stored car with id 0 also triggers the fetch.
     */
    private void initConfig() {
        mPresenter.queryAppConfig(UserConfig.getDriver().getCityCode());
        if (UserConfig.getCar() == null || UserConfig.getCar().getCarId() <= 0) {
            mPresenter.getCarInfoAndTypeByDriverNo();
        }
    }

    /**
     * All four fragments are built up front, but only the home page is loaded; the others are
     * added on first selection by switchFragment. mTempFragment is set to the home page first so
     * the first switch hides the right fragment.
     */
    private void initFragment() {
        mHomePageFragment = new HomePageFragment();
        mMyOrdersFragment = new MyOrdersFragment();
        mMoreFragment = new HomeMoreFragment();
        mMyFragment = new MyFragment();
        mTempFragment = mHomePageFragment;
        loadRootFragment(R.id.container, mHomePageFragment,false,false);
        switchTab(0);
    }

    /**
     * Only updates which tab label is selected. The fragment change is done separately by
     * switchFragment, so callers call both.
     */
    private void switchTab(int page) {
        this.mPage = page;
        this.mTabHome.setSelected(page == TAB_HOME);
        this.mTabOrder.setSelected(TAB_ORDER == page);
        this.mTabMore.setSelected(TAB_MORE == page);
        this.mTabMine.setSelected(TAB_MINE == page);
    }

    /**
     * Does nothing when the target is already shown. A fragment not yet added is added after
     * hiding the current one; one already added is simply shown. commitAllowingStateLoss avoids an
     * exception when this runs after state was saved, such as from onNewIntent, but the
     * transaction can be lost if the activity is later restored.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment != mTempFragment) {
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mTempFragment)
                        .add(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mTempFragment)
                        .show(fragment)
                        .commitAllowingStateLoss();

                // User-visible hints are updated only on the show path; on the add path the new
                // fragment keeps its default hint.
                fragment.setUserVisibleHint(true);
                mTempFragment.setUserVisibleHint(false);
            }
            mTempFragment = fragment;
        }
    }

    /**
     * Each tab click switches the fragment before updating the labels; clicks on any other view id
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_tab_home) {
            switchFragment(mHomePageFragment);
            switchTab(TAB_HOME);
        } else if (v.getId() == R.id.main_tab_order) {
            switchFragment(mMyOrdersFragment);
            switchTab(TAB_ORDER);
        } else if (v.getId() == R.id.main_tab_more) {
            switchFragment(mMoreFragment);
            switchTab(TAB_MORE);
        } else if (v.getId() == R.id.main_tab_mine) {
            switchFragment(mMyFragment);
            switchTab(TAB_MINE);
        }
    }



    /**
     * 司机是否处于接单状态
     */
    public boolean currentIsOnlineOrIng() {
        // Only online status 1 counts here, unlike currentIsOnline, which treats every status
        // except 5 as online.
        return UserConfig.getOnlineStatus() == 1;
    }

    /**
     * 司机更新地理位置信息
     */
    private void sendUpdateLocationCmdMsg(AMapLocation aMapLocation) {
        // Colons separate the groups and commas separate the position fields. For example, driver
        // 42 at 120.1,30.2 with bearing 90, accuracy 5, altitude 10, speed 0, city 100 and no
        // tracked order gives "42:120.1,30.2,90.0,5.0,10.0,0.0:100:<deviceId>:<type>:0". The
        // message asks for confirmation.
        Msg msg = new Msg();
        msg.setCmd((short) 11003);
        msg.setNeedConfirm(true);
        msg.setContent(UserConfig.getDriver().getDriverNo() + ":" + aMapLocation.getLongitude() + ","
                + aMapLocation.getLatitude() + "," + aMapLocation.getBearing() + ","
                + aMapLocation.getAccuracy() + "," + aMapLocation.getAltitude() + "," + aMapLocation.getSpeed()
                + ":" + UserConfig.getDriver().getCityCode() + ":" + DeviceUtil.getDeviceId() + ":" + aMapLocation.getLocationType()
                + ":" + ConstsValue.mUnfilledOrderNo);
        SocketManager.getInstance().sendMsg(msg, null);
    }

    //地理位置信息
    private void sendInServiceCmdMsg(AMapLocation aMapLocation) {
        // This message uses commas only, puts the fixed 0 and A fields in their slots, and takes
        // the city code from LocationInfo.processCityInfoCode rather than from the stored driver's
        // city.
        Msg msg = new Msg();
        msg.setNeedConfirm(true);
        msg.setCmd((short) 11023);
        //	orderNo,longitude,latitude,accuracy,speed,0,deviceId,driverNo,locationType,state,bearing,altitude,cityCode
        msg.setContent(ConstsValue.mUnfilledOrderNo + "," + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude() + "," + aMapLocation.getAccuracy()
                + "," + aMapLocation.getSpeed() + ",0," + DeviceUtil.getDeviceId() + "," + UserConfig.getDriver().getDriverNo()
                + "," + aMapLocation.getLocationType() + "," + "A," + aMapLocation.getBearing() + "," + aMapLocation.getAltitude()
                + "," + LocationInfo.processCityInfoCode(aMapLocation));
        SocketManager.getInstance().sendMsg(msg, null);
    }

    /**
     * Runs on the main thread for every posted AMapLocation. A non-zero error code shows the GPS
     * error popup on the current activity, unless that activity implements ShowGPSErrorInterface
     * and opts out, in which case it returns even before the network check. A failed fix is never
     * sent either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() != 0) {
            if (CaocaoActivityManager.getInstance().getCurrentActivity() instanceof ShowGPSErrorInterface
                    && ((ShowGPSErrorInterface) CaocaoActivityManager.getInstance().getCurrentActivity()).notShowGpsError()) {
                return;
            }
            DialogUtil.showGpsErrorPopupWindows(CaocaoActivityManager.getInstance().getCurrentActivity());
            checkGPSAndNetWorkStatus();
            return;
        } else {
            checkGPSAndNetWorkStatus();
            DialogUtil.closeGpsErrorPopupWindows();
        }

        // The city is saved globally only when the fix carries a non-empty city code.
        if(!NullUtil.em(aMapLocation.getCityCode())){
            // 全局保存城市信息
            AppConfig.setCity(LocationInfo.processCityInfoCode(aMapLocation), LocationInfo.processCityInfoName(aMapLocation));
        }

        // Nothing is reported while ConstsValue.mIsInTrip is set. Otherwise a tracked unfilled
        // order with status 3 sends the in-service message, any other tracked order sends the
        // update message, and with no tracked order the update goes out only at online status 1.
        if (!ConstsValue.mIsInTrip) {
            if (ConstsValue.mHasUnfilledOrder) {
                if (ConstsValue.mUnfilledOrderStatus == 3) {
                    sendInServiceCmdMsg(aMapLocation);
                } else {
                    sendUpdateLocationCmdMsg(aMapLocation);
                }
            } else if (UserConfig.getOnlineStatus() == 1) {
                sendUpdateLocationCmdMsg(aMapLocation);
            }
        }
    }

    /**
     * 判断网络是否连接
     */
    private void checkGPSAndNetWorkStatus() {
        // Acts only while the app is in the foreground. The no-network dialog is created once and
        // reused: later checks show it again if it is hidden, and it is dismissed once the network
        // is back. The early return keeps the dismiss step from running while offline.
        boolean isBackground = CommonUtil.isApplicationBroughtToBackground(this);
        if(!isBackground){
            boolean net = CheckSelfUtils.isNetAvailable(this);//网络是否连接
            if (!net) {
                if (mNetDialog == null) {
                    mNetDialog = DialogUtil.showSingleSystemAlterDialog(this,
                            getString(R.string.dialog_no_network_tips));
                } else if (!mNetDialog.isShowing()) {
                    mNetDialog.show();
                }
                return;
            }

            if (mNetDialog != null && mNetDialog.isShowing()) {
                mNetDialog.dismiss();
            }
        }
    }

    /**
     * Sends every socket message through onTcpMsg and always returns false.
     */
    @Override
    public boolean onMsgReceived(Msg msg) {
        onTcpMsg(msg);
        return false;
    }

    /**
     * handlerMsg runs first for every command, so a token-expiry code is caught whatever the
     * command. Then the command is dispatched, and commands not listed get no further action.
     */
    public void onTcpMsg(Msg msg) {
        handlerMsg(msg);
        switch (msg.getCmd()) {
            case -16001:
                // Only the matching driver sees the forced-order screen, but the order event is
                // posted to all subscribers either way.
                if (UserConfig.getDriver().getDriverNo() == JSONObject.parseObject(msg.getContent()).getLong("driverNo")) {
                    Order order = JSONObject.parseObject(msg.getContent(), Order.class);
                    showCoerceOrderDialog(order);
                }
                //强制派单
                EventBus.getDefault().post(new EventBusOrder(msg));
                break;
            case -15010:
            // For these commands the order event is posted first. The tracked unfilled order is
            // cleared only when it is the cancelled one: tracked 9 with message orderNo 9 resets
            // number and status to 0, while orderNo 8 leaves them as they are. The confirm is sent
            // after the try block, so a failing IM call does not stop it.
            case -11036:
            case -11035:
            case -11013:
                EventBus.getDefault().post(new EventBusOrder(msg));
                try {
                    Long orderNo = JSONObject.parseObject(msg.getContent()).getLong("orderNo");
                    if (ConstsValue.mUnfilledOrderNo == orderNo) {
                        ConstsValue.mHasUnfilledOrder = false;
                        ConstsValue.mUnfilledOrderNo = 0;
                        ConstsValue.mUnfilledOrderStatus = 0;
                    }
                    /*IM客户端-取消订单*/
                    IMContainer.cancelOrder(this, orderNo + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendCancelOrderConfirm(msg.getContent());
                break;
            case -12222:
                // The reply puts the driver number before the received content, so content 9 for
                // driver 42 gives "42:9", and it asks for no confirmation.
                String textOrderNo = msg.getContent();
                Msg mg = new Msg();
                mg.setCmd((short) 12223);
                mg.setNeedConfirm(false);
                mg.setContent(UserConfig.getDriver().getDriverNo() + ":" + textOrderNo);
                SocketManager.getInstance().sendMsg(mg, null);
                break;

            case -12122:
                EventBus.getDefault().post(new EventBusOrder(msg));
                break;
            case -11061:
                EventBus.getDefault().post(new EventBusAssign(false));
                break;
            case -11060:
                EventBus.getDefault().post(new EventBusAssign(true));
                break;
            // The confirm is sent before the content is checked. The cancel-service screen opens
            // only for the matching driver, with the value 2 and that driver number.
            case -11047:
                sendCancelOrderConfirm(msg.getContent());
                JSONObject stopbillJsonObject = (JSONObject) JSONObject.parse(msg.getContent());
                if (stopbillJsonObject.getLongValue("driverNo") == UserConfig.getDriver().getDriverNo()) {
                    ARouterUtil.JumpOrderCancelServiceActivity(this, 2, stopbillJsonObject.getLongValue("orderNo"));
                }
                break;
            case -11046:
                EventBus.getDefault().post(new EventBusOrder(msg));
                break;
            case -11044:
                // Clears the home-order flag only when it is 1 and stores the config back; any
                // other value is left alone.
                DriverConfigDTO driverConfig = UserConfig.getDriverConfig();
                if (driverConfig.getIsHomeOrder() == 1) {
                    driverConfig.setIsHomeOrder(0);
                    UserConfig.setDriverConfig(driverConfig);
                }
                break;
            case -11043:
                // Logout happens only when a driver is stored, the message names that same driver
                // and the token differs; a matching token or another driver number leaves the
                // session as it is. The login screen is started and the socket closed before IM,
                // speech and vibration are stopped, and those stops are guarded so a failure still
                // reaches finish.
                JSONObject j = (JSONObject) JSONObject.parse(msg.getContent());
                long driverNo = j.getLong("driverNo");
                String token = j.getString("token");
                if (UserConfig.getDriver() != null) {
                    if (UserConfig.getDriver().getDriverNo() == driverNo) {
                        if (!UserConfig.getDriver().getToken().equals(token)) {
                            ToastUtil.showMessage(j.getString("toast"));
                            UserConfig.saveDriver(null);  //登录信息
                            UserConfig.saveCar(null);
                            AppConfig.updateShowNaviCross(true);
                            AppConfig.updateReciveReservation(true);
                            UserConfig.clearHistoryByKey("SP_VIP_SEARCH_ADDRESS");
                            UserConfig.clearHistoryByKey("SP_HOME");
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            SocketUtils.closeSocket(this);
                            try {
                                //退出完成
                                IMContainer.onUserLogOut(null);
                                SpeakStrategyManager.getInstance().stop();
                                VibratorUtils.getInstance(this).stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    }
                }
                break;
            case -11022:
                JSONObject msgJsonObject = JSONObject.parseObject(msg.getContent());
                // Any reminder still open is closed before a new one is shown, so at most one
                // stays open; the kept reference lets onDestroy dismiss it.
                if (mAgainRemindDialog != null && mAgainRemindDialog.isShowing()) {
                    mAgainRemindDialog.dismiss();
                }
                mAgainRemindDialog = DialogUtil.showSingle(CaocaoActivityManager.getInstance().getCurrentActivity(), "您有一个预约单", msgJsonObject.getString("msg"), "我知道了", null);
                break;
            case -11020:
                JSONObject jsonObject = JSONObject.parseObject(msg.getContent());
                long orderNo = jsonObject.getLong("orderNo");
                long driverId = jsonObject.getLong("driverNo");
                // groupNo defaults to 0 when the message has none. The rob-success notice goes out
                // only for the matching driver, but the order event is posted regardless.
                long groupNo = 0;
                if (jsonObject.containsKey("groupNo"))
                    groupNo = jsonObject.getLong("groupNo");
                if (driverId == UserConfig.getDriver().getDriverNo()) {
                    notif2Server(orderNo, groupNo);
                }
                EventBus.getDefault().post(new EventBusOrder(msg));
                break;
            case -11019:
                JSONObject messageJson = (JSONObject) JSONObject.parse(msg.getContent());
                // Speech needs needVoice 1, the app in the foreground, no trip in progress, and a
                // current activity that is not a MoudleInterface with flag 4. The message event
                // with type 1 is posted whatever the speech decision.
                if (messageJson.getInteger("needVoice") == 1) {
                    boolean isBackground = CommonUtil.isApplicationBroughtToBackground(this);
                    if (!isBackground && !ConstsValue.mIsInTrip &&
                            !(CaocaoActivityManager.getInstance().getCurrentActivity() instanceof MoudleInterface &&
                                    ((MoudleInterface) CaocaoActivityManager.getInstance().getCurrentActivity()).getMoudleFlag() == 4)) {
                        SpeakStrategyManager.getInstance().speak(messageJson.getString("voiceContent"), 2);
                    }
                }

                EventBus.getDefault().post(new EventBusMessage(msg.getContent(),1));
                break;
            case -11018:
                JSONObject onlineJsonObject = JSONObject.parseObject(msg.getContent());
                EventBus.getDefault().post(new EventBusOnline(onlineJsonObject.getString("onlinePeakTime"), onlineJsonObject.getString("onlineTime")));
                break;
            case -11011:
                EventBus.getDefault().post(new EventBusOrder(msg));
                break;
            case -11006:
                // The ack runs before the event is posted, so the unfilled-order fields are
                // already set when subscribers handle it.
                realTimeOrderAck(msg);
                EventBus.getDefault().post(new EventBusOrder(msg));
                break;
        }
    }

    /*实时订单强制抢单*/
    private void showCoerceOrderDialog(Order order) {
        // Speech is skipped during a trip, but the rob-success screen always opens with the order
        // and type 1.
        if (!ConstsValue.mIsInTrip) {
            /*开启TTS*/
            SpeakStrategyManager.getInstance().speak(getString(R.string.speak_force_order_tip), 4);
        }
        ARouter.getInstance().build("/common/robsuccess")
                .withTransition(cn.belvivo.driver_common.R.anim.fade_in, cn.belvivo.driver_common.R.anim.fade_out)
                .withSerializable("arouter_name_order", order)
                .withInt("arouter_rob_order_type",1)
                .navigation(this);
    }

    /*取消订单TCP*/
    private void removeOrder(JSONObject jsonObject) {
        // A probe Order carrying only orderNo and groupNo (0 when absent) is matched through
        // ConstsValue.indexOf. A found position is removed, and -1 leaves the list unchanged.
        long orderNo = jsonObject.getLong("orderNo");
        long groupNo = 0;
        if (jsonObject.containsKey("groupNo"))
            groupNo = jsonObject.getLong("groupNo");

        Order order = new Order(orderNo);
        order.setGroupNo(groupNo);

        int position = ConstsValue.indexOf(order);
        if (position != -1) {
            ConstsValue.mOrders.remove(position);
        }
    }

    /**
     * Finds the last order that either has rob status 2 or is grouped while the new order is
     * ungrouped, and inserts right after it; with no match, -1 becomes 0 and the order goes to the
     * front. Example: with [A rob 2, B group 5, C group 0] and an ungrouped new order, the last
     * match is B at 1, so the order goes in at 2.
     */
    public void addOrder(Order addOrder) {
        int position = -1;
        for (Order order : ConstsValue.mOrders) {
            if (order.getRobStatus() == 2 || (addOrder.getGroupNo() == 0 && order.getGroupNo() != 0))
                position = ConstsValue.indexOf(order);
        }
        position = position + 1;
        ConstsValue.mOrders.add(position, addOrder);
    }

    /**
     * 设置是否阻止实时订单进入
     */
    @Subscribe
    public void preventRealTimeOrder(EventBusPreventRealTimeOrder eventBusPreventRealTimeOrder) {
        // Declared without a thread mode, so EventBus calls it on the posting thread; the value
        // holds until onResume resets it.
        mPreventRealTimeOrder = eventBusPreventRealTimeOrder.isPreventRealTimeOrder();
    }

    /*Token失效处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEventLoadModule(EventBusTokenExpire dto) {
        // Clears the stored driver and car, resets the navigation, reservation and IM voice
        // settings, and clears two history keys. It then opens login in a new, cleared task so no
        // earlier screen stays below it. The screenshot login status is set after the driver is
        // cleared, and the teardown is guarded so finish always runs.
        ToastUtil.showMessage(this.getString(R.string.toast_other_phone_login));
        ConstsValue.mOrders.size();
        UserConfig.saveDriver(null);
        UserConfig.saveCar(null);
        UserConfig.clearHistoryByKey("SP_VIP_SEARCH_ADDRESS");
        UserConfig.clearHistoryByKey("SP_HOME");
        AppConfig.updateShowNaviCross(true);
        AppConfig.updateReciveReservation(true);
        AppConfig.setIMVoice(true);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        SocketUtils.closeSocket((Context)this);
        try {
            ScreenShotUtil.setLoginStatus(UserConfig.isLogined());
            //退出完成
            IMContainer.onUserLogOut(null);
            SpeakStrategyManager.getInstance().stop();
            VibratorUtils.getInstance(this).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 收到实时单后发送ACK
     */
    private void realTimeOrderAck(Msg msg) {
        // Only -11006 and -15001 are handled. The order becomes the tracked unfilled order before
        // the ack is built, so location reports switch to it at once. Every ack field is a string
        // except isBack and timestamp. Any exception is swallowed, so a bad payload sends no ack.
        try {
            if (msg.getCmd() == -11006 || msg.getCmd() == -15001) {
                Order order = JSONObject.parseObject(msg.getContent(), Order.class);
                ConstsValue.mHasUnfilledOrder = true;
                ConstsValue.mUnfilledOrderNo = order.getOrderNo();
                ConstsValue.mUnfilledOrderStatus = order.getOrderStatus();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isBack", CommonUtil.isApplicationBroughtToBackground(CaocaoActivityManager.getInstance().getCurrentActivity()));
                jsonObject.put("os", "Android");
                jsonObject.put("isCanRecv", !mPreventRealTimeOrder + "");
                jsonObject.put("isOnLine", currentIsOnline() + "");
                jsonObject.put("uid", UserConfig.getDriver().getDriverNo() + "");
                jsonObject.put("orderNo", order.getOrderNo() + "");
                // True only when the current activity is a MoudleInterface reporting flag 1.
                jsonObject.put("isProcressing", (CaocaoActivityManager.getInstance().getCurrentActivity() instanceof MoudleInterface &&
                        ((MoudleInterface) CaocaoActivityManager.getInstance().getCurrentActivity()).getMoudleFlag() == 1) + "");
                jsonObject.put("timestamp", System.currentTimeMillis());
                Msg sendMsg = new Msg();
                sendMsg.setCmd((short) 19997);
                sendMsg.setContent(jsonObject.toJSONString());
                sendMsg.setNeedConfirm(false);
                SocketManager.getInstance().sendMsg(sendMsg, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCancelOrderConfirm(String content) {
        // The content is the driver number, the fixed text -11013 and a small JSON built by string
        // joining, separated by semicolons. For example, driver 42, order 9, type 1 gives
        // 42;-11013;{"orderNo":9,"orderType":1}, with values inserted unquoted as received.
        JSONObject jsonObjectCancelOrder = (JSONObject) JSONObject.parse(content);
        Msg msg = new Msg();
        msg.setCmd((short) 11005);
        msg.setNeedConfirm(false);
        msg.setContent(UserConfig.getDriver().getDriverNo() + ";" +
                "-11013" + ";{\"orderNo\":" + jsonObjectCancelOrder.get("orderNo") +
                ",\"orderType\":" + jsonObjectCancelOrder.get("orderType") + "}");
        SocketManager.getInstance().sendMsg(msg, null);
    }

    private void handlerMsg(Msg msg) {
        try {
            // Content is parsed before the substring check, so non-JSON content throws and is
            // swallowed. The expiry event is posted only when code is the string 25001, and the
            // logout itself runs in onEventBusEventLoadModule on the main thread.
            JSONObject jsonObject = JSONObject.parseObject(msg.getContent());
            if (msg.getContent().contains("code")) {
                if ("25001".equals(jsonObject.getString("code"))) {
                    EventBus.getDefault().post(new EventBusTokenExpire());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 非下线状态即为上线
     */
    public boolean currentIsOnline() {
        // Every status except 5 counts as online, including 1.
        return UserConfig.getOnlineStatus() != 5;//5下线
    }

    public void getCurrentNetDBM(Context context) {
        // Registers a signal-strength listener whose callbacks write a string of the form
        // dBm_carrier_generation into ConstsValue.mDbm for other code to read.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final PhoneStateListener mylistener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                String yys = "未知";
                int asu = signalStrength.getGsmSignalStrength();
                int dbm;
                // The platform's string form of the signal is split on spaces so a value can be
                // read by its position.
                String[] params = signalStrength.toString().split(" ");
                yys = NetUtil.getProvidersName(tm, context);

                if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    try {
                        // For LTE the tenth token is parsed. A missing or non-numeric token
                        // throws, and mDbm is set to empty.
                        int Itedbm = Integer.parseInt(params[9]);
                        ConstsValue.mDbm = Itedbm + "_" + yys + "_4G";
                    } catch (Exception e) {
                        ConstsValue.mDbm = "";
                    }
                } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    // For these 3G types the carrier name decides the source: the first name gives
                    // an unknown value, the second reads getCdmaDbm and the third reads
                    // getEvdoDbm. Any other name leaves mDbm as it was.
                    if ("中国移动".equals(yys)) {
                        ConstsValue.mDbm = "未知_" + yys + "_3G";
                    } else if ("中国联通".equals(yys)) {
                        dbm = signalStrength.getCdmaDbm();
                        ConstsValue.mDbm = dbm + "_" + yys + "_3G";
                    } else if ("中国电信".equals(yys)) {
                        dbm = signalStrength.getEvdoDbm();
                        ConstsValue.mDbm = dbm + "_" + yys + "_3G";
                    }
                } else {
                    // Other network types convert GSM ASU to dBm linearly; for example, ASU 10
                    // gives -113 + 20 = -93.
                    dbm = -113 + 2 * asu;
                    ConstsValue.mDbm = dbm + "_" + yys + "_2G";
                }
            }
        };
        mSignalListener = mylistener;
        tm.listen(mylistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * The socket is set up and started, and then this activity is attached both as message
     * listener, feeding onTcpMsg, and as connection-status listener.
     */
    private void initSocket() {
        SocketUtils.initSocket(this);
        SocketUtils.startSocket(this);
        SocketUtils.registMsgListener(this);
        SocketManager.getInstance().setSocketConnectListener(this);
    }

    /**
     * Connection-status changes are received but ignored.
     */
    @Override
    public void onStatusChanged(SocketConnectionStatus status) {
    }

    @Override
    public void getDriverConfigSuccess(DriverConfigDTO driverConfigDTO) {
        // Stores the config where the -11044 handling later reads and updates it.
        UserConfig.setDriverConfig(driverConfigDTO);
    }

    @Override
    public void versionCheckSuccess(Version version,int tag) {

    }

    @Override
    public void versionCheckFail(String message, int code,int tag) {

    }

    /**
     * Acts only when the order is in ConstsValue.mOrders, matched by orderNo and groupNo. It shows
     * the rob-success dialog on the current activity, which the cast requires to be a
     * BaseActivity, and sends command 11127 with the order's biz type and number.
     */
    private void notif2Server(long orderNo, long groupNo) {
        Order order = new Order(orderNo);
        order.setGroupNo(groupNo);
        int position = ConstsValue.indexOf(order);
        if (position != -1) {
            DialogUtil.showOrderRobSuccessDialog((BaseActivity) CaocaoActivityManager.getInstance().getCurrentActivity(), ConstsValue.mOrders.get(position));
            Msg msg = new Msg();
            msg.setCmd((short) 11127);
            JSONObject sendJsonObject = new JSONObject();
            sendJsonObject.put("biz", ConstsValue.mOrders.get(position).getBizType());
            sendJsonObject.put("orderNo", orderNo);
            msg.setContent(sendJsonObject.toJSONString());
            SocketManager.getInstance().sendMsg(msg, null);
        }
    }

    /**
     * Undoes onCreate and init: unregisters from EventBus and the signal listener, releases the
     * wake lock and closes the reminder dialog so it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mSignalListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
            mSignalListener = null;
        }
        releaseWakeLock();
        if (mAgainRemindDialog != null && mAgainRemindDialog.isShowing()) {
            mAgainRemindDialog.dismiss();
        }
    }

    /**
     * An intent without extras, or a call before the fragments exist, throws and is caught, so
     * nothing happens. home_tab is checked on its own. The other keys are tried in order and only
     * the first match acts: order_tab opens the orders tab and its assign dialog, IM type 99
     * starts IMControl's custom service when logged in, and a non-empty push_url goes to
     * NavigationPageProcessor.
     */
    private void dealPush(Intent intent){
        try{
            if (intent.getExtras().containsKey("home_tab")) {
                switchFragment(mHomePageFragment);
                switchTab(TAB_HOME);
            }

            if (intent.getExtras().containsKey("order_tab")) {
                switchFragment(mMyOrdersFragment);
                switchTab(TAB_ORDER);
                //进入预约单Tab
                mMyOrdersFragment.showAssignOrderSuccessDialog();
            }else if(intent.getIntExtra("im_p2p_msg_type", 0)==99 ){
                if(UserConfig.isLogined()) {
                    IMControl.startCustomService();
                }
            }else if(intent.getExtras().containsKey("order_no_key")&&intent.getExtras().containsKey("order_biz_type_key")){
                intent.getStringExtra("order_no_key");
                intent.getStringExtra("order_biz_type_key");
            }else if(intent.getExtras().containsKey("push_msg_type")&&intent.getExtras().containsKey("push_url")){
               String pushUrl=intent.getStringExtra("push_url");

                intent.getIntExtra("push_msg_type",0);
                if(!TextUtils.isEmpty(pushUrl)){
                    NavigationPageProcessor.process(pushUrl);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * A screen-bright lock is created once and acquired without a timeout, so the screen stays on
     * until releaseWakeLock runs in onDestroy.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock(){
        try{
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "driver");
            }
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null after release means a later acquire builds a new lock instead of
     * reusing the released one.
     */
    private void releaseWakeLock(){
        try{
            if(mWakeLock!=null){
                mWakeLock.release();
                mWakeLock=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the single-worker executor, so checks never overlap, and extra requests are dropped
     * while one runs and one waits. Each offline check on Wi-Fi adds one to the count, which
     * resets only after it passes 3, so the fourth such check, not necessarily in a row,
     * disconnects Wi-Fi and restarts the count from 0.
     */
    private void checkWifiConnect(){
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(NetUtil.isWifi(HomeActivity.this.getApplication())){
                    if(!NetUtil.isNetworkOnline()){
                        checkWifiCount++;
                        if(checkWifiCount>3){
                            checkWifiCount=0;
                            NetUtil.disWifiConnect(HomeActivity.this);
                        }
                    }
                }
            }
        });
    }
}
