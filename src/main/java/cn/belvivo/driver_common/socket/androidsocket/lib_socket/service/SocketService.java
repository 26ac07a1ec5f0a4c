/*
 * Keeps a long-lived socket connection and a location stream running inside a foreground Android
 * service, and relays socket events to the rest of the app. onCreate builds a heartbeat message
 * and a bind message, promotes the service to the foreground, then creates the shared static
 * Messenger and starts AMap location updates. Each Messenger callback is re-posted through
 * mHandler and forwarded as an android.os.Message to SocketManager.receiveHander, with the what
 * code naming the event. Location fixes go out over EventBus, and successful ones are saved in
 * AppConfig, where the bind message reads its coordinates. The static messenger outlives any
 * single service instance and is only cleared in onDestroy.
 */
package cn.belvivo.driver_common.socket.androidsocket.lib_socket.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.LocationInfo;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusTravelLocation;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener.MessengerListener;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.message.Messenger;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.message.MessengerFactory;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service implements AMapLocationListener {
    public static final String TAG = "_CAOCAO_SOCKET";
    /**
     * 绑定前台进程的各种参数
     */
    private static final String BUNDLE_BIND_FOREGROUND_TITLE = "BUNDLE_BIND_FOREGROUND_TITLE";
    private static final String BUNDLE_BIND_FOREGROUND_TICKER = "BUNDLE_BIND_FOREGROUND_TICKER";
    private static final String BUNDLE_BIND_FOREGROUND_CONTENT = "BUNDLE_BIND_FOREGROUND_CONTENT";
    //socket相关参数
    private static final String BUNDLE_SOCKET_HOST = "BUNDLE_SOCKET_HOST";
    private static final String BUNDLE_SOCKET_PORT = "BUNDLE_SOCKET_PORT";
    private static final String BUNDLE_HEARTBEATINTERVAL = "BUNDLE_HEARTBEATINTERVAL";
    private static final String BUNDLE_HEART_MSG = "BUNDLE_HEART_MSG";
    private static final String BUNDLE_PROTOCOLHEADLENGTH = "BUNDLE_PROTOCOLHEADLENGTH";
    private static final String BUNDLE_BIND_MSG = "BUNDLE_BIND_MSG";
    //用于平台和Service直接的通信
    private static Messenger messenger;
    /**
     * Holds the per-process socket log folder under external storage; it stays null if the static
     * block below cannot read the process name.
     */
    private static File logDir;
    private String mForegroundTitle;
    private String mmForegroundContent;
    private String mmForegroundTicker;
    private String mSocketHost;
    private int mSocketPort;
    private long mHeartBeatInterval;
    private int mProtocolHeadLength;//协议头长度
    private Msg mBindMsg;//绑定性消息
    private Msg mHeatMsg;//心跳性消息
    public static final int WHAT_CLIENT_SEND_TO_SERVER_SEND_MSG = 0x2222;
    public static final int WHAT_CLIENT_SEND_TO_SERVER_BIND_FOR_MESSAGER = 0x1111;
    /**
     * 绑定用户ID
     */
    public static final int WHAT_CLIENT_SEND_TO_SERVER_BIND_MSG = 0x5555;
    /**
     * 重连
     */
    public static final int WHAT_CLIENT_SEND_TO_SERVER_INITSOCET_AGAIN = 0x6666;

    /**
     * Each of the eight server-to-client codes below is stamped by the listener onto messages for
     * SocketManager.receiveHander; success, failure, received and timeout carry the Msg, while
     * connected, disconnected, connecting and read-exception carry no data.
     */
    public static final int WHAT_SERVER_SEND_TO_CLINET_SEND_SUCCESS = 0x111111;


    public static final int WHAT_SERVER_SEND_TO_CLINET_SEND_FAILED = 0x222222;
    public static final int WHAT_SERVER_SEND_TO_CLINET_RECEIVERD_MSG = 0x333333;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTED = 0x444444;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_DISCONNECTED = 0x555555;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTING = 0x666666;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_MSG_REVEIVE_TIMEOUT = 0x088888;
    public static final int WHAT_SERVER_SEND_TO_CLINET_SOCKET_READ_EXCEPTION = 0x077777;

    static {
        // The first line of /proc/<pid>/cmdline is the running process name, so each process of
        // the app writes to its own log folder.
        File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(file))) {
            // readLine returns the whole line, because the separators in cmdline are NUL bytes,
            // not line breaks; trim removes surrounding whitespace before the name goes into the
            // path.
            String processName = mBufferedReader.readLine().trim();
            logDir = new File(Environment.getExternalStorageDirectory(), String.format("caocao/%s/socket", processName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a Msg under the key "data" in the message bundle so that the receiving handler can
     * read it back as a Parcelable; with a null msg no bundle is set and only the what code
     * identifies the event.
     */
    private Message getSendToClientMessage(int what, Msg msg) {
        Message message = new Message();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", msg);
            message.setData(bundle);
        }
        message.what = what;
        return message;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread for an Android service, so every posted task below runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Every callback follows the same pattern: post to mHandler, build the message, send it to
     * SocketManager.receiveHander, and print any exception thrown by that send so that a failure
     * never reaches the socket side.
     */
    private MessengerListener messengerListener = new MessengerListener() {

        @Override
        public void onSuccessSended(final Msg msg) {
            // The final msg parameter is captured by the Runnable, so the Msg object itself is
            // forwarded, not a copy made at callback time.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SEND_SUCCESS, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFailedSended(final Msg msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SEND_FAILED, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void ondMsgReceiveed(final Msg msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_RECEIVERD_MSG, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onConnected() {
            // Logs once on the callback's own thread and again inside the posted task, so the log
            // shows whether the connect event reached the main-thread handoff.
            L.saveToLog(logDir, "onConnected:socket connect success", "msg.txt");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    L.saveToLog(logDir, "onConnected: send to client", "msg.txt");
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTED, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSocketDisConnected() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_DISCONNECTED, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSocketConnecting() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_CONNECTING, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onReceiveTimeOut(final Msg msg) {
            // The same two-step logging as onConnected, for the receive-timeout event.
            L.saveToLog(logDir, "onReceiveTimeOut:messengerListener callback run", "msg.txt");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    L.saveToLog(logDir, "onReceiveTimeOut:send to client", "msg.txt");
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_MSG_REVEIVE_TIMEOUT, msg);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onReadException() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = getSendToClientMessage(WHAT_SERVER_SEND_TO_CLINET_SOCKET_READ_EXCEPTION, null);
                    try {
                        SocketManager.receiveHander.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * 把bindmsg重新发送一遍
     */
    private void sendBindMsg() {
        // Without a live messenger nothing is sent and the bind content is not rebuilt.
        if (messenger != null) {
            if (UserConfig.getDriver() != null) {
                // Rebuilds the bind content from the current driver and the latest saved fix; for
                // example, driver number 42, device id abc and a fix at 30.5, 120.1 give
                // "42,?,0,abc,0,30.5,120.1,pass", and with no saved fix both coordinates become
                // 0.0. With no driver, the previous content is sent unchanged.
                mBindMsg.setContent(UserConfig.getDriver().getDriverNo() + ",?,0," + DeviceUtil.getDeviceId() + ",0,"
                        + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLat() : 0.0) + ","
                        + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLng() : 0.0) + ",pass");
            }
            // Hands the message to the messenger's own send path instead of writing on the
            // caller's thread.
            messenger.sendMessageOnThread(mBindMsg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Host, port, heartbeat interval (10000 ms) and both messages must be set before
        // initMessenger, because the factory receives the interval and the heartbeat message when
        // the messenger is created.
        mSocketHost = CaocaoEnvironment.SOCKET_OSS_HOST;
        mSocketPort = CaocaoEnvironment.SOCKET_OSS_PORT;
        mProtocolHeadLength = 0;
        mHeartBeatInterval = 10000;
        mHeatMsg = new Msg();
        mHeatMsg.setCmd((short) 11002);
        // With no driver at this point, the heartbeat content is left unset; it is not refreshed
        // again anywhere in this class.
        if (UserConfig.getDriver() != null) {
            mHeatMsg.setContent(UserConfig.getDriver().getDriverNo() + "");
        }
        mBindMsg = new Msg();
        mBindMsg.setCmd((short) 11001);
        if (UserConfig.getDriver() != null) {
            // Uses the same content format as sendBindMsg, built from the driver and the location
            // known when the service starts.
            mBindMsg.setContent(UserConfig.getDriver().getDriverNo() + ",?,0," + DeviceUtil.getDeviceId() + ",0,"
                    + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLat() : 0.0) + ","
                    + (AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLng() : 0.0) + ",pass");
        }
        mBindMsg.setNeedConfirm(true);

        mForegroundTitle = AppConfig.getAppName();
        mmForegroundContent = mForegroundTitle + "正在运行";
        // The foreground notification is shown only when the app name is non-empty, since it
        // supplies the title and the content text.
        if (!TextUtils.isEmpty(mForegroundTitle)) {
            keepForeground();
        }

        // A non-positive port stops service creation before any socket is created or any location
        // request is made.
        if (mSocketPort <= 0) {
            throw new RuntimeException("socket端口获取异常");
        }
        initMessenger();
        startLocating();
    }

    private void keepForeground() {
        NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mForegroundTitle)
                .setContentText(mmForegroundContent)
                .build();
        // startForeground ties the service to this notification, which lowers the chance of the
        // process being killed while the socket is open.
        startForeground(1235, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills the process; the
        // intent and its extras are not read.
        return Service.START_STICKY;
    }

    private void initMessenger() {

        // Only the first creation sets the address and opens the socket; auto-reconnect is enabled
        // after initSocket has been called.
        if (messenger == null) {
            messenger = MessengerFactory.getInstance(mHeartBeatInterval, mHeatMsg, messengerListener, getApplicationContext());
            messenger.setAddress(mSocketHost, mSocketPort);
            messenger.initSocket();
            messenger.setAutoReconnect(true);
        } else {
            // A messenger kept from an earlier service instance is fetched again with this
            // instance's listener and heartbeat, but it is neither re-addressed nor
            // re-initialised.
            messenger = MessengerFactory.getInstance(mHeartBeatInterval, mHeatMsg, messengerListener, getApplicationContext());
            messenger.setAutoReconnect(true);
        }
    }

    public static Messenger getMessenger() {
        // Starting the service from the current activity is asynchronous, so this call can still
        // return null; callers must check the result and ask again later.
        if (messenger == null) {

            if (CaocaoActivityManager.getInstance().getCurrentActivity() != null) {
                CaocaoActivityManager.getInstance().getCurrentActivity().startService(new Intent(CaocaoActivityManager.getInstance().getCurrentActivity(), SocketService.class));
            }
        }
        return messenger;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopLocation();
        // Clearing the static reference sends the next onCreate through the full setup branch of
        // initMessenger, so a new socket is opened.
        if (messenger != null) {
            messenger.closeSocket();
            messenger = null;
        }
    }

    AMapLocationClient aMapLocationClient;

    protected void startLocating() {
        // The client is built and configured only once; a failed constructor is logged and leaves
        // location off until startLocating is called again.
        if (null == aMapLocationClient) {
            try {
                // AMap 10 throws here until the privacy consent calls have run.
                aMapLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                L.e(e);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            //高精度定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //每5000ms请求一次定位
            option.setInterval(5000);
            //设置是否返回模拟位置信息
            option.setMockEnable(false);
            //返回地址信息
            option.setNeedAddress(true);
            option.setLocationCacheEnable(false);
            option.setSensorEnable(true);
            aMapLocationClient.setLocationOption(option);
            aMapLocationClient.setLocationListener(this);
        } else {
            // Calling this again on an existing client stops the current request first, so
            // startLocation below restarts it with the same options.
            aMapLocationClient.stopLocation();
        }
        aMapLocationClient.startLocation();
    }


    protected void stopLocation() {
        // The client is stopped, destroyed, unregistered and then nulled, so the next
        // startLocating builds and configures a fresh one.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient.unRegisterLocationListener(this);
            aMapLocationClient = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other components reach the socket through getMessenger and
        // receive events through SocketManager.receiveHander.
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Every update is posted as it is, failures included, so subscribers see the error code
        // themselves.
        EventBus.getDefault().post(location);
        // Only an error code of 0 is saved to AppConfig and sent out as an EventBusTravelLocation;
        // failed fixes leave the last saved location unchanged for the bind message.
        if (location.getErrorCode() == 0) {
            new LocationInfo();
            AppConfig.saveLocationInfo(LocationInfo.copy(location));
            EventBus.getDefault().post(new EventBusTravelLocation(location));
        }
    }
}
