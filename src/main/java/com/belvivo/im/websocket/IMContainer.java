package com.belvivo.im.websocket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.im.R;
import com.belvivo.im.ImConfig;

import com.belvivo.im.imui.window.WinDowUtils;
import com.belvivo.im.imui.window.WindowConfig;
import com.belvivo.im.websocket.bean.SocketMessage;
import com.belvivo.im.websocket.bean.request.MessageReadRequest;
import com.belvivo.im.websocket.bean.request.P2pRequest;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;
import com.belvivo.im.websocket.push.PushMessageObserver;
import com.belvivo.im.websocket.push.WebSocketStatusChangedListener;

import java.util.ArrayList;

/**
 * The app's way into IM: the user's session (IMBridge) given to the IM service after login, taken
 * back at logout, and the IM screens.
 */
public class IMContainer {

    private static final String CUSTOMER_SERVICE_ACTIVITY = "com.belvivo.im.imui.ui.CustomerServiceIMActivity";

    private static final String CONVERSATION_ACTIVITY = "com.belvivo.im.imui.ui.ConversationActivity";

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
        WinDowUtils.getInstance(context);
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
        WinDowUtils.getInstance(context).setWindowConfig(windowConfig);
    }

    /** How long the floating message window stays up. */
    public static void setWindowAlertTimeMillisecond(long millisecond) {
        WinDowUtils.setDELAY(millisecond);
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
                .putExtra("session_id", sessionId).putExtra("phone", phone)
                .putExtra(ImConfig.VERIFY_KEY, "cc.cccx.im.conversation"));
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
        send(message, MessageIdGenerator.makeStringId(), peer(uid, utype), callBack);
    }

    /** The peer's messages count as seen: his unread count goes back to nothing. */
    public static void sendEmptyRedCountMessage(String uid, int utype, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdDeleteRedCount();
        send(message, MessageIdGenerator.makeStringId(), peer(uid, utype), callBack);
    }

    /** The content that names a peer of the user's: the two unread-count calls send it. */
    private static JSONObject peer(String uid, int utype) {
        JSONObject content = new JSONObject();
        content.put("fuid", uid);
        content.put("utype", utype);
        return content;
    }

    /** Opens (or finds) the session with a peer; the answer is a TalkCreateResponse. */
    public static void sendTryTalkMessage(String msgId, String uid, String utype, String bizLine, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdTalk();
        JSONObject content = new JSONObject();
        content.put("uid", uid);
        content.put("utype", Byte.valueOf(utype));
        content.put("tag", bizLine);
        send(message, msgId, content, callBack);
    }

    /** A page of the session's messages older than the time given (0: the newest); a MessageInfoResponse. */
    public static void sendReadMoreMessage(String sessionId, String lastTime, int size, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdMessageList();
        JSONObject content = new JSONObject();
        content.put("sessionId", sessionId);
        content.put("timestamp", Long.parseLong(lastTime));
        content.put("size", size);
        send(message, MessageIdGenerator.makeStringId(), content, callBack);
    }

    /** The session's messages newer than the time given; a MessageInfoResponse. */
    public static void sendPullUnReadMessages(String msgId, String sessionId, String time, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdGetUnRead();
        JSONObject content = new JSONObject();
        content.put("sessionId", sessionId);
        content.put("timestamp", Long.parseLong(time));
        send(message, msgId, content, callBack);
    }

    /** A page of the user's customer-service messages older than the time given; a MessageInfoResponse. */
    public static void sendPullListMessage(long lastTime, int size, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdPullList();
        JSONObject content = new JSONObject();
        content.put("timestamp", lastTime);
        content.put("size", size);
        send(message, MessageIdGenerator.makeStringId(), content, callBack);
    }

    /** Asks customer service of the group for an agent; the answer comes as a push (3, 14, 15 or 16). */
    public static void sendApplyCustomer(String groupId, MessageSendCallBack callBack) {
        SocketMessage message = new SocketMessage();
        message.onCmdDispatchCs();
        JSONObject content = new JSONObject();
        content.put("groupId", groupId);
        send(message, MessageIdGenerator.makeStringId(), content, callBack);
    }

    /** Tells the peer the messages were read (he hears it as cmd 7). */
    public static void sendReadMessage(String sessionId, ArrayList<String> msgIds, MessageSendCallBack callBack) {
        MessageReadRequest request = new MessageReadRequest();
        request.onCmdIsRead();
        request.setMsgId(MessageIdGenerator.makeStringId());
        request.setTimestamp(System.currentTimeMillis());
        MessageReadRequest.Content content = new MessageReadRequest.Content();
        content.setSessionId(sessionId);
        content.setMsgids(msgIds);
        request.setContent(content);
        ServiceContainer.get().sendMessage(JsonConverter.toJson(request), request.getMsgId(), callBack);
    }

    /** Sends a chat message; the server's receipt is a ReceivedMessage. */
    public static void sendMessage(P2pRequest request, MessageSendCallBack callBack) {
        ServiceContainer.get().sendMessage(JsonConverter.toJson(request), request.getMsgId(), callBack);
    }

    /** Sends a message to customer service (its content's category is 1). */
    public static void sendCSMessage(P2pRequest request, MessageSendCallBack callBack) {
        sendMessage(request, callBack);
    }

    /** Sends a failed message again, under its first id. */
    public static void sendRetryMessage(P2pRequest request, String msgId, String extra, MessageSendCallBack callBack) {
        request.setMsgId(msgId);
        request.setExtra(extra);
        sendMessage(request, callBack);
    }

    private static void send(SocketMessage message, String msgId, JSONObject content, MessageSendCallBack callBack) {
        message.setMsgId(msgId);
        message.setTimestamp(System.currentTimeMillis());
        JSONObject json = (JSONObject) JSON.toJSON(message);
        json.put("content", content);
        ServiceContainer.get().sendMessage(json.toJSONString(), msgId, callBack);
    }

    public static void registerPushMessageObserver(PushMessageObserver observer) {
        ServiceContainer.get().registerPushMessageObserver(observer);
    }

    public static void removePushMessageObserver(PushMessageObserver observer) {
        ServiceContainer.get().removePushMessageObserver(observer);
    }

    public static void registerWebSocketStatusChangedListener(WebSocketStatusChangedListener listener) {
        ServiceContainer.get().registerWebSocketStatusChangedListener(listener);
    }

    public static void removeWebSocketStatusChangedListener(WebSocketStatusChangedListener listener) {
        ServiceContainer.get().removeWebSocketStatusChangedListener(listener);
    }

    public static String getIMUid() {
        return ServiceContainer.get().getUid();
    }

    public static String getIMToken() {
        return ServiceContainer.get().getToken();
    }

    public static int getUtype() {
        return ServiceContainer.get().getUtype();
    }

    public static String getAvatar() {
        return ServiceContainer.get().getAvatar();
    }

    public static String getNickName() {
        return ServiceContainer.get().getNickName();
    }
}
