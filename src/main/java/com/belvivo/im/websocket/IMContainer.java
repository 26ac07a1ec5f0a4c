package com.belvivo.im.websocket;

import android.content.Context;
import android.content.Intent;

import com.belvivo.im.imui.window.WindowConfig;
import com.belvivo.im.websocket.bean.SocketMessage;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;

/**
 * The app's way into IM: the user's session (IMBridge) given to the IM service after login, taken
 * back at logout, and the IM screens.
 */
public class IMContainer {

    private static final String CUSTOMER_SERVICE_ACTIVITY = "com.belvivo.im.imui.ui.CustomerServiceIMActivity";

    private static WindowConfig sWindowConfig;

    /** The logged-in user as IM knows it. */
    public static class IMBridge {
        private String token;
        private String uid;
        private int utype;
        private String url;
        private String phone;
        private String avatar;
        private String nickName;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getUtype() {
            return utype;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }

        /** The IM server's WebSocket address. */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    /**
     * Hands the new login to the IM service (starting it when it isn't running).
     *
     * @param pushId the device's push id
     */
    public static void updateWebSocketAfterLogin(Context context, String pushId, IMBridge bridge) {
        ServiceContainer.get().updateWebSocketInfo(context.getApplicationContext(), pushId, bridge);
    }

    /** Tells the IM server the user logged out. */
    public static void onUserLogOut(MessageSendCallBack callBack) {
        SocketMessage logout = new SocketMessage();
        logout.onCmdOffline();
        logout.setMsgId(MessageIdGenerator.makeStringId());
        logout.setTimestamp(System.currentTimeMillis());
        ServiceContainer.get().sendLogOutMessage(logout.getMsgId(), JsonConverter.toJson(logout), callBack);
    }

    /** Opens the chat with customer service. */
    public static void startCustomerService(Context context, String uid, String avatar) {
        context.startActivity(new Intent().setClassName(context, CUSTOMER_SERVICE_ACTIVITY)
                .putExtra("uid", uid).putExtra("avatar", avatar).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The look of the floating message window. */
    public static void setWindowConfig(Context context, WindowConfig windowConfig) {
        sWindowConfig = windowConfig;
    }
}
