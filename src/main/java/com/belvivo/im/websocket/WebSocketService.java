/*
 * Bound Android service that keeps one WebSocket connection to a server and bridges it to a client
 * through Messenger messages. The client binds with an Intent carrying token, push_id, uid, url
 * and utype, then sends SERVICE_BIND with its replyTo Messenger, and IncomingHandler turns each
 * request into opening, updating, sending or closing the socket. The okhttp listener reports
 * socket events back through responseClient and drives two single-thread scheduled executors: a
 * ping task while the socket is open and a reconnect task after a failure or close. socketStatus,
 * isShutDown and retryTime are read and written from the main-thread handler, okhttp callback
 * threads and executor threads, and the methods that change them synchronize on the service
 * instance. Connectivity broadcasts, registered in onCreate, restart the reconnect loop when a
 * network becomes available.
 */
package com.belvivo.im.websocket;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import belvivo.sdk.log.L;

import com.belvivo.im.IMUtils;
import com.belvivo.im.R;
import com.belvivo.im.websocket.bean.SocketMessage;
import com.belvivo.im.websocket.bean.UserAgent;
import com.belvivo.im.websocket.bean.request.OnLineRequest;
import com.belvivo.im.websocket.bean.request.PingRequest;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.exception.InvalidOptionException;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.OnWebSocketShutDownListener;
import com.belvivo.im.websocket.push.PushMessageObserver;
import com.belvivo.im.websocket.push.PushMessageSubject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketService extends Service implements PushMessageSubject {
    
    /**
     * Message what codes shared with the client; this one tags server text forwarded by
     * dispatchResponse, with the text under the "data" key. The codes are only compared for
     * equality, and all thirteen values are distinct.
     */
    public final static int SERVICE_DISPATCH_RESPONSE = 0x101;
    
    public final static int SERVICE_ALREADY_SHUTDOWN = 0x102;
    
    public final static int SERVICE_AUTO_ONLINE = 0x103;
    
    /**
     * Inbound request code handled by IncomingHandler; it tears the connection down without
     * sending anything.
     */
    public final static int SERVICE_SHUTDOWN = 0x013;
    
    public final static int SERVICE_UPDATE = 0x014;
    
    public final static int SERVICE_DUMP = 0x015;
    
    /**
     * Sent to the client from onOpen; SERVICE_SOCKET_BROKEN below is sent from onFailure.
     */
    public final static int SERVICE_SOCKET_OPEN = 0x016;
    
    public final static int SERVICE_SOCKET_BROKEN = 0x017;
    
    public final static int SERVICE_NETWORK_CONNECT = 0x18;
    
    public final static int SERVICE_USER_OFFLINE = 0x19;
    
    public final static int SERVICE_USER_LOGOUT = 0x20;
    
    public final static int SERVICE_SEND_MESSAGE = 0x11;
    
    public final static int SERVICE_BIND = 0x12;
    
    private final static String TAG = "WebSocketService";
    
    /**
     * Internal connection states held in socketStatus and never sent to the client.
     */
    private final static int STATUS_CLOSED = 0x203;
    
    private final static int STATUS_CONNECTTING = 0x201;
    
    private final static int STATUS_OPEN = 0x202;
    
    private final static int STATUS_RECONNECTTING = 0x204;
    
    /**
     * Volatile because it is written by the handler, okhttp callbacks and both executors; send,
     * onFailure and the connectivity receiver branch on it.
     */
    private volatile int socketStatus = STATUS_CLOSED;
    
    /**
     * Reconnect executor; null means no reconnect loop is running, which initReConnectRunner,
     * onFailure and ReConnectRunner all test.
     */
    private volatile ScheduledExecutorService scheduledExecutor;
    
    private volatile ScheduledExecutorService pingExecutor;
    
    /**
     * Attempts made since the reconnect loop was last created or reset; onFailure stops the loop
     * once it reaches its cap.
     */
    private volatile int retryTime = 0;
    
    private volatile WebSocketClient webSocketClient;
    
    /**
     * Cached JSON online request; emptied before each new connection so initOnLine rebuilds it
     * from the current credentials.
     */
    private String onLineStr;
    
    /**
     * Cached JSON heartbeat; emptied when uid changes so initPing builds a fresh one.
     */
    private String ping;
    
    private String token;
    
    private int utype;
    
    private String pushId; //推送id
    
    private String nickName;
    
    private String uid;
    
    private String url;
    
    private WebSocketListener mWebSocketListener;
    
    /**
     * Set only by SERVICE_BIND; responseClient sends through it, so the client has to bind before
     * any socket event is reported.
     */
    private Messenger sendToClientMessenger;
    
    /**
     * True when closing is deliberate; onClosed and onFailure read it to decide between
     * reconnecting and finishing the teardown.
     */
    private boolean isShutDown = false;
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Credentials arrive with the bind Intent; nickName is only set later through
        // SERVICE_UPDATE.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            token = bundle.getString("token");
            pushId = bundle.getString("push_id");
            uid = bundle.getString("uid");
            url = bundle.getString("url");
            utype = bundle.getInt("utype");
        }
        // The client sends its requests through this binder to IncomingHandler.
        return messenger.getBinder();
    }
    
    @SuppressLint("HandlerLeak")
    private final Handler IncomingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SERVICE_SEND_MESSAGE:
                    // The payload travels under the "data" key; a message without it is ignored.
                    final String index = msg.getData().getString("data");
                    if (index != null) {
                        send(index);
                    }
                    break;
                case SERVICE_BIND:
                    L.i(TAG, ("[SERVICE_BIND]"));
                    isShutDown = false;
                    // The socket is opened only when uid and token are both set; otherwise the
                    // client is registered and waits for SERVICE_UPDATE.
                    sendToClientMessenger = msg.replyTo;
                    
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                        onLineStr = "";
                        initializedWebSocket();
                    }
                    break;
                case SERVICE_SHUTDOWN:
                    L.i(TAG, ("---[SERVICE_SHUTDOWN]---"));
                    closeConnection();
                    break;
                case SERVICE_UPDATE:
                    
                    final Bundle bundle = msg.getData();
                    
                    if (bundle != null) {
                        L.i(TAG, ("[update user info!]"));
                        if (bundle.getString("token") != null) {
                            token = bundle.getString("token");
                            L.i(TAG, ("update token"));
                        }
                        
                        if (bundle.getString("uid") != null) {
                            uid = bundle.getString("uid");
                            // ping is cleared first because initPing returns the cached value
                            // whenever it is non-empty, which would keep the old uid.
                            ping = "";
                            ping = initPing();
                            L.i(TAG, ("update uid :" + uid));
                        }
                        
                        final String indexUrl = bundle.getString("url");
                        
                        if (!TextUtils.isEmpty(indexUrl)) {
                            url = indexUrl;
                            L.i(TAG, ("更新服务器信息成功! " + url));
                        }
                        
                        // utype is overwritten on every update; Bundle.getInt yields 0 when the
                        // key is absent.
                        utype = bundle.getInt("utype");
                        
                        if (bundle.getString("push_id") != null) {
                            pushId = bundle.getString("push_id");
                        }
                        
                        L.i(TAG, ("update pushId :" + pushId));
                        if (bundle.getString("nickName") != null) {
                            nickName = bundle.getString("nickName");
                        }
                        
                        L.i(TAG, "nickName:" + nickName);
                        
                        // Any update that leaves uid and token set replaces the connection,
                        // rebuilding the online request with the new values.
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                            onLineStr = "";
                            
                            initializedWebSocket();
                        }
                    }
                    break;
                case SERVICE_NETWORK_CONNECT:
                    // Restarts or resets the reconnect loop; attempts begin 5 seconds later.
                    initReConnectRunner();
                    break;
                
                case SERVICE_USER_OFFLINE:
                    closeConnection();
                    break;
                
                case SERVICE_USER_LOGOUT:
                    // isShutDown is set before sending so that the close which follows cannot
                    // trigger a reconnect from onClosed or onFailure.
                    final String logoutString = msg.getData().getString("data");
                    if (logoutString != null) {
                        isShutDown = true;
                        send(logoutString);
                        closeConnection();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    
    /**
     * Stops both executors, marks the shutdown as deliberate, destroys the provider's client with
     * empty callbacks and drops the local reference. initializedWebSocket calls it first, so every
     * new connection replaces the old one.
     */
    private synchronized void closeConnection() {
        L.i(TAG, ("---[closeConnection]---"));
        shutDownReConnectRunner();
        shutPingRunner();
        // The socket being torn down sees a deliberate close; initializedWebSocket sets the flag
        // back to false right after its call.
        isShutDown = true;
        WebSocketClientProvider.destroy(new OnWebSocketShutDownListener() {
            @Override
            public void onSuccessClosed() {
            
            }
            
            @Override
            public void onException(Exception e) {
            
            }
            
            @Override
            public void onFailure(int status) {
            
            }
        });
        if (webSocketClient != null) {
            webSocketClient = null;
        }
        
    }
    
    /**
     * 发送消息
     */
    private synchronized void send(String data) {
        // While connecting or reconnecting, the data is not sent; the call only recreates the
        // reconnect loop with retryTime back at 0 and the first attempt 5 seconds away.
        if ((socketStatus == STATUS_RECONNECTTING)||(socketStatus == STATUS_CONNECTTING)) {
            shutDownReConnectRunner();
            initReConnectRunner();
        } else {
            if (!TextUtils.isEmpty(data)) {
                // Without a live client, a new connection is started and this data is not kept.
                if (webSocketClient == null || webSocketClient.getWebSocket()== null) {
                    L.e(TAG, "error");
                    initializedWebSocket();
                } else {
                    L.i(TAG, ("---[send]---" + data));
                    webSocketClient.send(data);
                }
            }
        }
        
    }
    
    
    /**
     * 返回消息
     */
    private void dispatchResponse(String message) {
        // Forwards the raw server text to the client, tagged SERVICE_DISPATCH_RESPONSE.
        responseClient(message, SERVICE_DISPATCH_RESPONSE);
    }
    
    private void sendWebSocketStatusMessage(int status) {
        responseClient(null, status);
    }
    
    @Deprecated
    private void sendWebSocketDump() {
        responseClient(null, SERVICE_DUMP);
    }
    
    /**
     * Builds a Message carrying the what code, an optional "data" string and this service's
     * messenger as replyTo. A RemoteException, raised for example when the client process has
     * died, is printed and the message is dropped.
     */
    private void responseClient(String result, int what) {
        Message message = new Message();
        message.replyTo = messenger;
        if (result != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("data", result);
            message.setData(bundle);
        }
        message.what = what;
        try {
            sendToClientMessenger.send(message);
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }
    
    /**
     * Field initializers run in textual order, so this has to stay below IncomingHandler; moved
     * above it, the Messenger would be built from a null handler.
     */
    private Messenger messenger = new Messenger(IncomingHandler);
    
    /**
     * Built once and reused for every connection, so its callbacks must not depend on which socket
     * produced them.
     */
    private void initializedListener() {
        mWebSocketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // The reconnect loop stops and the heartbeat starts. socketStatus is set to OPEN
                // before sendUserOnline because send would otherwise take its reconnect branch and
                // skip the online request.
                shutDownReConnectRunner();
                initPingRunner();
                socketStatus = STATUS_OPEN;
                L.i(TAG, ("onOpen:"));
                sendWebSocketStatusMessage(SERVICE_SOCKET_OPEN);
                sendUserOnline();
            }
            
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Any text frame also marks the socket open, and the text is forwarded unparsed.
                socketStatus = STATUS_OPEN;
                L.i(TAG, ("[onMessage]"+text));
                dispatchResponse(text);
                super.onMessage(webSocket, text);
            }
            
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are not forwarded to the client.
                super.onMessage(webSocket, bytes);
            }
            
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The heartbeat stops as soon as the server starts closing.
                shutPingRunner();
                L.i(TAG, ("onClosing:"));
                super.onClosing(webSocket, code, reason);
            }
            
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // An unplanned close starts the reconnect loop; a deliberate one leaves the socket
                // closed.
                socketStatus = STATUS_CLOSED;
                L.i(TAG, ("onClosed:"));
                if (!isShutDown) {
                    initReConnectRunner();
                }
                super.onClosed(webSocket, code, reason);
            }
            
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // During a deliberate shutdown a failure is reported to the client as broken, and
                // the teardown is completed.
                if (isShutDown) {
                    sendWebSocketStatusMessage(SERVICE_SOCKET_BROKEN);
                    closeConnection();
                    L.i(TAG, ("[重连时状态为关闭连接操作]"));
                } else {
                    shutPingRunner();
                    L.i(TAG, ("socket 网络异常" + " 网络已连接:" + IMUtils.isConnected(getApplication())));
                    // Retries run with status RECONNECTTING, because initializedWebSocket keeps
                    // that status, so failed attempts land in that case. With retryTime at 10, the
                    // CONNECTTING case stops the loop, while RECONNECTTING waits until the count
                    // reaches 11.
                    switch (socketStatus) {
                        case STATUS_CONNECTTING:
                            if (scheduledExecutor == null) {
                                initReConnectRunner();
                            } else {
                                if (retryTime >= 10) {
                                    shutDownReConnectRunner();
                                }
                            }
                            break;
                        case STATUS_CLOSED:
                            break;
                        // A live connection was lost, so the client is told and the loop starts
                        // with retryTime 0.
                        case STATUS_OPEN:
                            sendWebSocketStatusMessage(SERVICE_SOCKET_BROKEN);
                            initReConnectRunner();
                            break;
                        case STATUS_RECONNECTTING:
                            if (retryTime > 10) {
                                shutDownReConnectRunner();
                            }
                            break;
                        default:
                            break;
                    }
                    // The stack trace is printed only for unplanned failures.
                    t.printStackTrace();
                    super.onFailure(webSocket, t, response);
                }
            }
        };
    }
    
    /**
     * 发送上线信息
     */
    private void sendUserOnline() {
        // The online request is built lazily and reused until a bind or update clears onLineStr.
        if (TextUtils.isEmpty(onLineStr)) {
            initOnLine();
        }
        send(onLineStr);
    }
    
    /**
     * 生成上线信息
     */
    private void initOnLine() {
        // The request carries the current credentials, and utype is cast to byte, so 200 would be
        // sent as -56. The sign is the current time in milliseconds as text, the message id comes
        // from MessageIdGenerator, and extra is the JSON of a UserAgent naming Android.
        final OnLineRequest onLine = new OnLineRequest();
        onLine.onCmdOnline();
        final OnLineRequest.Content content = new OnLineRequest.Content();
        content.setToken(token);
        content.setUid(uid);
        content.setUtype((byte) utype);
        content.setPushId(pushId);
        content.setNickName(nickName);
        onLine.setContent(content);
        onLine.setTimestamp(System.currentTimeMillis());
        onLine.onCmdOnline();
        onLine.setDataType((byte) (0));
        onLine.setMsgId(MessageIdGenerator.makeStringId());
        onLine.setSign(System.currentTimeMillis() + "");
        final UserAgent userAgent = new UserAgent("Android");
        onLine.setExtra(JsonConverter.toJson(userAgent));
        onLineStr = JsonConverter.toJson(onLine);
    }
    
    /**
     * Ping任务队列
     */
    private synchronized void initPingRunner() {
        // The first heartbeat runs 15 seconds after opening and each following one 60 seconds
        // after the previous run ends. The null check keeps a single ping executor.
        if (pingExecutor == null) {
            pingExecutor = Executors.newScheduledThreadPool(1);
            pingExecutor.scheduleWithFixedDelay(new PingRunner(), 15, 60, TimeUnit.SECONDS);
        }
    }
    
    /**
     * 关闭Ping
     */
    private synchronized void shutPingRunner() {
        if (pingExecutor != null) {
            // shutdownNow interrupts a running ping, and nulling the field lets the next onOpen
            // create a fresh executor.
            pingExecutor.shutdownNow();
            pingExecutor = null;
        }
    }
    
    /**
     * 重新连接任务队列
     */
    private synchronized void initReConnectRunner() {
        // When a loop already exists, only the counter is reset, so repeated triggers extend it
        // instead of stacking executors. Attempts run 5 seconds after creation and then 6 seconds
        // after each previous attempt finishes.
        if (scheduledExecutor == null) {
            retryTime = 0;
            socketStatus = STATUS_RECONNECTTING;
            
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            scheduledExecutor.scheduleWithFixedDelay(new ReConnectRunner(), 5, 6, TimeUnit.SECONDS);
        } else {
            retryTime = 0;
        }
    }
    
    /**
     * 关闭重连
     */
    private synchronized void shutDownReConnectRunner() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }
    
    /**
     * 打开/重连 WebSocket
     */
    private synchronized void initializedWebSocket() {
        // The old connection is torn down first, and isShutDown is then cleared so callbacks from
        // the new socket are treated as unplanned.
        closeConnection();
        isShutDown = false;
         
        if (mWebSocketListener == null) {
            initializedListener();
        }
        if (!TextUtils.isEmpty(url)) {
            // RECONNECTTING is kept during retries so onFailure applies the retry cap; any other
            // status becomes CONNECTTING.
            if (socketStatus != STATUS_RECONNECTTING) {
                socketStatus = STATUS_CONNECTTING;
            }
            // mWebSocketListener receives every callback of the new socket.
            webSocketClient = WebSocketClientProvider.get(url, mWebSocketListener);
            L.i(TAG, ("Initialized WebSocket! status:"+socketStatus));
        } else {
            // With an empty url nothing is opened and webSocketClient stays null, so a later send
            // tries again.
            L.i(TAG, ("Initialized WebSocket false cause of null URL!"));
        }
    }
    
    /**
     * 心跳
     */
    private String initPing() {
        // Builds a heartbeat only when none is cached and uid is set; otherwise it returns the
        // cache, which may be empty. The result is never stored here, so callers assign it to
        // ping.
        if (TextUtils.isEmpty(ping) && !TextUtils.isEmpty(uid)) {
            final PingRequest pingRequest = new PingRequest();
            final PingRequest.Content pingContent = new PingRequest.Content();
            pingContent.setUid(uid);
            pingContent.setUtype(utype + "");
            pingRequest.setContent(pingContent);
            pingRequest.onCmdPing();
            // The sign is empty and the timestamp 0, so for the same uid and utype every heartbeat
            // is the identical string.
            pingRequest.setSign("");
            pingRequest.setTimestamp(0L);
            return JsonConverter.toJson(pingRequest);
        }
        return ping;
    }
    
    /**
     * Each attempt destroys the provider's client, counts the attempt, and builds a new socket.
     * The executor field is cleared around initializedWebSocket so that its
     * shutDownReConnectRunner call does not stop the executor running this task; the field is
     * restored afterwards.
     */
    private final class ReConnectRunner implements Runnable {
        @Override
        public void run() {
            synchronized (WebSocketService.this) {
                final ScheduledExecutorService current = scheduledExecutor;
                // The loop was stopped before this run acquired the lock, so no attempt is made.
                if (current == null) {
                    return;
                }
                WebSocketClientProvider.destroy(new OnWebSocketShutDownListener() {
                    @Override
                    public void onSuccessClosed() {
                
                    }
            
                    @Override
                    public void onException(Exception e) {
                
                    }
            
                    @Override
                    public void onFailure(int status) {
                
                    }
                });
                // Counted before connecting, so a failure of this attempt already sees the new
                // value in onFailure.
                retryTime++;
                L.i(TAG, ("第 " + retryTime + "  次重新连接，时间:" + System.currentTimeMillis()+ "status:"+socketStatus));
                scheduledExecutor = null;
                initializedWebSocket();
                // The old executor is restored only if nothing during the call installed a new
                // one.
                if (scheduledExecutor == null) {
                    scheduledExecutor = current;
                }
            }
        }
    }
    
    private final class PingRunner implements Runnable {
        @Override
        public void run() {
            // Runs on the ping executor thread and sends only while the socket is open; otherwise
            // the beat is skipped and logged.
            L.i(TAG, ("业务层心跳:[" + System.currentTimeMillis() + "]status:"+socketStatus));
            
            ping = initPing();
            if (!TextUtils.isEmpty(ping)) {
                if (socketStatus == STATUS_OPEN) {
                    send(ping);
                } else {
                    L.i(TAG, ("===[通道无连接]==="));
                }
            }
        }
    }
    
    private final class WebSocketCheckScanner implements Runnable {
        
        /**
         * Delay in milliseconds: 1000 * 10 is 10 seconds.
         */
        final static int SCANNER_DELAY = 1000 * 10;
        
        @Override
        public void run() {
            // Rebuilds the socket when the client or its socket is missing, unless the shutdown
            // was deliberate.
            if (webSocketClient != null && webSocketClient.getWebSocket() != null) {
                L.i(TAG, ("WebSocketCheckScanner: websocket already initialized"));
            } else {
                L.i(TAG, ("WebSocketCheckScanner: websocket not initialized!"));
                if (!isShutDown) {
                    initializedWebSocket();
                }
            }
        }
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Acts only when a network is available, the shutdown was not deliberate and the
            // socket is connecting or reconnecting; open and closed sockets are left alone.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                
                L.i(TAG, ("网络发生变化"));
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    String typeName = activeNetInfo.getTypeName();
                    L.i(TAG, ("当前网络名称:" + typeName + "|网络状态:" + socketStatus));
                    if (!isShutDown
                        && (socketStatus == STATUS_RECONNECTTING
                        || socketStatus == STATUS_CONNECTTING)) {
                        // A loop stopped by the retry cap is created anew, and a running loop gets
                        // its counter reset to 0.
                        initReConnectRunner();
                    }
                } else {
                    L.i(TAG, ("没有可用网络"));
                }
            }
        }
    };
    
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(mReceiver, mFilter);
    }
    
    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        // Stops both executors so their threads do not outlive the service.
        closeConnection();
        L.i(TAG, ("onDestroy"));
        super.onDestroy();
    }
    
    /**
     * The observer methods have empty bodies, so server messages reach the client only through the
     * Messenger.
     */
    @Override
    public void attach(PushMessageObserver observer) throws InvalidOptionException {
    
    }
    
    @Override
    public void detach(PushMessageObserver observer) throws InvalidOptionException {
    
    }
    
    @Override
    public void notifyObserver(SocketMessage socketMessage) {
    
    }
    
    /**
     * Posts an ongoing notification with id 1235 and FLAG_FOREGROUND_SERVICE set, through
     * NotificationManager.notify.
     */
    private void keepAsFrontGround() {
        NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder;
        Notification notification;
        
        String mForegroundTitle = "im";
        String mmForegroundContent = "running";
        
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(mForegroundTitle)
                .setContentText(mmForegroundContent)
                .setNumber(1)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setDefaults(-2)
                .setSmallIcon(R.mipmap.ic_launcher);
        notification = mBuilder.build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        mNotificationManager.notify(1235, notification);
    }
}
