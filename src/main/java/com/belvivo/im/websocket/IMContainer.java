package com.belvivo.im.websocket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.im.R;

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

    private static final String CONVERSATION_ACTIVITY = "com.belvivo.im.imui.ui.ConversationActivity";

    private static WindowConfig sWindowConfig;
    private static long sWindowAlertTimeMillisecond;
    private static boolean sImVersionTwo;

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

    /** How long the floating message window stays up. */
    public static void setWindowAlertTimeMillisecond(long millisecond) {
        sWindowAlertTimeMillisecond = millisecond;
    }

    /** Whether the IM of the second version is in use. */
    public static void handleImVersionTwo(Context context, boolean versionTwo) {
        sImVersionTwo = versionTwo;
    }

    /**
     * Opens the chat with a passenger about an order.
     *
     * @param type 530 when the order was called for someone else
     */
    public static void startConversation(Context context, String uid, int utype, int orderStatus, String orderId,
                                         String bizLine, int source, int type, String sessionId, String phone) {
        context.startActivity(new Intent().setClassName(context, CONVERSATION_ACTIVITY)
                .putExtra("uid", uid).putExtra("utype", utype).putExtra("order_status", orderStatus)
                .putExtra("order_id", orderId).putExtra("im_source", source).putExtra("is_other", type == 530)
                .putExtra("session_id", sessionId).putExtra("phone", phone));
    }

    /** The order was cancelled: its open chat closes. */
    public static void cancelOrder(Context context, String orderId) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(context.getString(R.string.trip_cancel_order)).putExtra("order_id", orderId));
    }

    /** Closes the open chat. */
    public static void finishConversationNoReason(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(context.getString(R.string.action_finish_conversation)));
    }

    /** Asks how many of a peer's messages are unread; the answer is a MessageCountResponse. */
    public static void sendPullRedCountMessage(String uid, int utype, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdPullRedCount();
        message.setMsgId(MessageIdGenerator.makeStringId());
        message.setTimestamp(System.currentTimeMillis());
        JSONObject content = new JSONObject();
        content.put("fuid", uid);
        content.put("utype", utype);
        JSONObject json = (JSONObject) JSON.toJSON(message);
        json.put("content", content);
        ServiceContainer.get().sendMessage(json.toJSONString(), message.getMsgId(), callBack);
    }
}
