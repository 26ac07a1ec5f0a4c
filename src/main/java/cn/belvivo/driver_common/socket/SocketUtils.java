/*
 * Sets up the shared SocketManager with a heartbeat message, an online message that needs
 * confirmation, and a callback that acts on the server's reply codes. It also starts and stops
 * SocketService and keeps one main message listener registered. The messages are built from
 * UserConfig and AppConfig at the time of the call, so a driver or location that changes later is
 * not reflected until initSocket runs again.
 */
package cn.belvivo.driver_common.socket;

import android.content.Context;
import android.content.Intent;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusSocketBindSuccess;
import cn.belvivo.driver_common.eventbusDTO.EventBusTokenExpire;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.SocketManager;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener.MsgListener;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.MsgCallback;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.service.SocketService;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class SocketUtils {

    public static void initSocket(final Context context) {

        Msg HeartMsg = new Msg();
        HeartMsg.setCmd(MsgProtocol.CMD_HEART_BEAT);
        // Without a logged-in driver the heartbeat content is never set.
        if (UserConfig.getDriver() != null) {
            HeartMsg.setContent(UserConfig.getDriver().getDriverNo() + "");
        }

        Msg onLineMsg = new Msg();
        onLineMsg.setCmd(MsgProtocol.CMD_ONLINE);
        if (UserConfig.getDriver() != null) {
            // Comma-separated fields: driver number, "?", 0, device id, 0, latitude, longitude,
            // "pass". For example, driver 123 at 30.1, 120.2 gives
            // "123,?,0,<deviceId>,0,30.1,120.2,pass". Latitude and longitude fall back to 0 when
            // there is no location.
            onLineMsg.setContent(UserConfig.getDriver().getDriverNo() + ",?,0," + DeviceUtil.getDeviceId() + ",0,"
                    + ((AppConfig.getLocationInfo() != null) ? AppConfig.getLocationInfo().getLat() : 0)
                    + "," + ((AppConfig.getLocationInfo() != null) ? AppConfig.getLocationInfo().getLng() : 0)
                    + ",pass");
        }
        onLineMsg.setNeedConfirm(true);


        MsgCallback msgCallback = new MsgCallback() {
            @Override
            public void sendReplySuccessCallback(Msg msg) {
                JSONObject jsonObject = JSONObject.parseObject(msg.getContent());
                // Only a parsed object with a non-null "code" string is acted on; unlisted codes
                // fall through to the default and are ignored.
                if (jsonObject != null && jsonObject.getString("code") != null) {
                    switch (jsonObject.getString("code")) {
                        case "25000":
                            //通信服务器认证成功
                            EventBus.getDefault().post(new EventBusSocketBindSuccess());
                            break;
                        case "25001":
                            //TOKEN过期
                            closeSocket(context.getApplicationContext());
                            EventBus.getDefault().post(new EventBusTokenExpire());
                            break;
                        case "10002":
                            //通信服务器未认证
                            SocketManager.getInstance().initSocketAgain();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void sendFailedCallback(Msg msg) {
            }

            @Override
            public void receiveTimeOut(Msg msg) {

            }
        };

        String appName = AppConfig.getAppName();
        // The foreground notification uses the app name as its title and the app name followed by
        // "正在运行" as its text.
        SocketManager.getInstance().setServiceForeground(appName, appName + "正在运行", "");

        SocketManager.getInstance().init(context.getApplicationContext(), CaocaoEnvironment.SOCKET_OSS_HOST, CaocaoEnvironment.SOCKET_OSS_PORT, 0, 10000, HeartMsg, onLineMsg, msgCallback);
        SocketManager.setAppVersion(context, AppConfig.getVersionName());
    }

    public static void closeSocket(Context context) {
        // The intent is built with the caller's context, but the service is stopped through the
        // application context.
        context.getApplicationContext().stopService(new Intent(context, SocketService.class));
    }

    public static void startSocket(Context context) {
        context.getApplicationContext().startService(new Intent(context, SocketService.class));
    }

    public static void registMsgListener(MsgListener listener) {
        // Clearing the slot first leaves at most one listener under LISTENER_INT_TYPE_MAIN.
        unregistMsgListener();
        SocketManager.getInstance().registMsgListener(listener, LISTENER_INT_TYPE_MAIN);
    }

    public static void unregistMsgListener() {
        SocketManager.getInstance().unregistMsgListener(LISTENER_INT_TYPE_MAIN);
    }

    /**
     * Fixed key naming the single main listener slot in SocketManager.
     */
    private static final int LISTENER_INT_TYPE_MAIN = 0x1111;


    //心跳
    public static final short CMD_HEART_BEAT = (short) MsgProtocol.CMD_HEART_BEAT;

    //客户绑定
    public static final short CMD_CUSTOMER_BAND = (short) 0x2B5D;
}
