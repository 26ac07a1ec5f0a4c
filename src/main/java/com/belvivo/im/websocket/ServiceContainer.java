/*
 * Connects the app process to a bound WebSocket service through Android Messengers. Outgoing
 * payloads and control requests go out as Message objects with numeric what codes. Server frames
 * come back to an inner Handler, which routes them by the JSON cmd field to observers on the main
 * thread. Sends that carry a MessageSendCallBack are wrapped in pooled MessageWrap objects and
 * held in a shared pending queue until a reply with the same msgId arrives or a periodic scanner
 * times them out; either way the callback is posted to the main thread and the wrap is released to
 * the pool. The single instance comes from get(); initService must run to bind the service before
 * anything can be delivered, and shutDownWebSocket tears everything down and clears the instance
 * so the next get() builds a fresh container.
 */
package com.belvivo.im.websocket;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import belvivo.sdk.log.L;

import com.belvivo.im.IMUtils;
import com.belvivo.im.ImConfig;
import com.belvivo.im.pool.BoundedBlockingPool;
import com.belvivo.im.websocket.bean.response.P2pResponse;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;
import com.belvivo.im.websocket.core.pool.MessageFactory;
import com.belvivo.im.websocket.core.pool.MessageValidator;
import com.belvivo.im.websocket.core.pool.MessageWrap;
import com.belvivo.im.websocket.push.PushMessageObserver;
import com.belvivo.im.websocket.push.WebSocketStatusChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Package-private singleton; the handler, the executor worker threads, the scheduler thread and
 * the main thread all touch the same queue, pool and listener lists.
 */
final class ServiceContainer {

    private static final String TAG = "ServiceContainer";
    private static final String SERVICE_NAME = "com.belvivo.im.websocket.WebSocketService";
    private static final String ACTION = "com.belvivo.im.websocket.service";

    /**
     * Serves three limits at once: the capacity of the MessageWrap pool, the maximum number of
     * executor threads, and the initial capacity of the fallback queue in checkResource.
     */
    private static final int POOL_SIZE = 90;
    /**
     * Assigned by the private initService before bindService is called. sendMessage(String) and
     * setNetWorkConnect use a non-null value as their gate, and shutResource sets it back to null.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Set only in onServiceConnected. Until then sendRemoteMessage logs and drops every message,
     * even though mServiceConnection may already be non-null.
     */
    private Messenger messenger;
    /**
     * Created lazily under lock in get(). shutResource resets it to null, so the next get() builds
     * a new container with new resources.
     */
    private static ServiceContainer instance;
    /**
     * Holds reusable MessageWrap objects; a wrap is taken in sendMessage or sendLogOutMessage and
     * handed back by the removal runnables.
     */
    private BoundedBlockingPool<MessageWrap> pool;
    /**
     * Built in checkResource. It runs queue joins, queue removals and dumps off the handler and
     * scheduler threads.
     */
    private ExecutorService executor;
    /**
     * Runs WaitCallBackScanner on a fixed delay; it is rebuilt together with the executor after
     * shutResource.
     */
    private ScheduledExecutorService scheduledExecutor;

    /**
     * Static, so it guards creation of the singleton across every caller; get() holds it only
     * while checking and assigning instance.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    //推送内容回调给上层
    private ArrayList<PushMessageObserver> pushMessageObserver = new ArrayList<>();
    /**
     * A single extra observer set through initService. It receives only cmd 7, 30 and 0 frames;
     * the last two get it the rewritten JSON.
     */
    private PushMessageObserver messageCenterObserver;

    //websocket状态回调
    private ArrayList<WebSocketStatusChangedListener> webSocketStatusChangedListeners = new ArrayList<>();

    /**
     * MessageWraps waiting for a reply with the same msgId. Every compound read or iteration
     * synchronizes on the list itself, as a synchronizedList requires; single add and remove calls
     * lock internally.
     */
    private List<MessageWrap> queue = Collections.synchronizedList(new LinkedList<MessageWrap>());

    /**
     * Every listener and callback invocation is posted here, so observers always run on the main
     * thread, whichever thread produced the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built during construction with the no-argument Handler constructor, so it is tied to the
     * Looper of the thread that first calls get(). It is the replyTo target of every outgoing
     * Message, so frames coming back from the service land in handleMessage.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Only three what codes are handled: 257 carries a server frame in the "data" string,
            // and 22 and 23 notify status listeners of connect and close. Any other code is
            // ignored.
            switch (msg.what) {
                //======服务器回调数据=======
                case 257:
                    byte cmd;
                    // msgId links a reply to the pending MessageWrap sent with the same id; cmd
                    // selects the routing below.
                    final String data = msg.getData().getString("data");
                    final String id = JsonConverter.getStringFromJsonObject(data, "msgId");
                    cmd = JsonConverter.getByteFromJsonObject(data, "cmd");

                    L.i(TAG, "[获取到服务器数据]" + data);
                    // In the cases below, RemoveQueueReturner with TYPE_SUCCESS resolves the
                    // pending send for this msgId, and each loop over pushMessageObserver posts
                    // one Runnable per listener with the payload.
                    switch (cmd) {
                        // Cmd 3 and cmd 6 both resolve the pending send and forward the raw frame
                        // to every push observer. isIntercepted does not apply to them.
                        case 3:
                            if (executor != null) {
                                executor.submit(new RemoveQueueReturner(data, id, RemoveQueueReturner.TYPE_SUCCESS, cmd));
                            }
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;
                        case 6:
                            if (executor != null) {
                                executor.submit(new RemoveQueueReturner(data, id, RemoveQueueReturner.TYPE_SUCCESS, cmd));
                            }
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;
                        // Cmd 7 does not touch the pending queue. The raw frame goes to
                        // messageCenterObserver, if set, and then to each push observer.
                        case 7:
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (messageCenterObserver != null) {
                                        messageCenterObserver.onWebSocketNotification(data);
                                    }
                                }
                            });

                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;
                        // Cmd 30: the acknowledgement goes back first, and it is sent even when
                        // isIntercepted later stops forwarding. The rewritten JSON, not the raw
                        // frame, is what reaches the observers.
                        case 30:
                            sendP2pAck(data);
                            final P2pResponse p = JsonConverter.fromJson(data, P2pResponse.class);
                            byte d = p.getDataType();
                            String m = p.getContent().getMsg();
                            // Fills content text from dataType. For example, dataType 0 copies msg
                            // into text, 1, 2 and 6 set fixed placeholder texts, and any other
                            // value such as 5 sets the upgrade prompt.
                            switch (d) {
                                case 0:
                                    p.getContent().setText(m);
                                    break;
                                case 1:
                                    p.getContent().setText("您收到一张图片消息");
                                    break;
                                case 2:
                                    p.getContent().setText("您收到一条语音消息");
                                    break;
                                case 6:
                                    p.getContent().setText("您收到一个通知消息");
                                    break;
                                default:
                                    p.getContent().setText("当前版本暂不支持查看此消息，请及时升级应用"); //未知消息默认显示
                            }
                            // The text is rewritten before the interception check here, so the
                            // JSON serialization runs even when nothing will be forwarded.
                            final String string = JsonConverter.toJson(p);

                            if (isIntercepted) {
                                break;
                            }
                            //主线程回调出去
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (messageCenterObserver != null) {
                                        messageCenterObserver.onWebSocketNotification(string);
                                    }
                                }
                            });

                            //主线程回调出去
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onWebSocketNotification(string);
                                            }
                                        }
                                    });
                                }
                            }
                            break;

                        // Cmd 0 acknowledges like cmd 30, then parses the frame a second time for
                        // its own use. Unlike cmd 30, it checks isIntercepted before rewriting the
                        // text.
                        case 0:
                            //发送P2p回执
                            sendP2pAck(data);
                            final P2pResponse p2pResponse = JsonConverter.fromJson(data, P2pResponse.class);
                            // onCmdGuidce is applied only for dataType 7 and runs before the
                            // interception check, so it happens even when nothing is forwarded.
                            // Dataype 7 then falls to the default text below.
                            if (p2pResponse.getDataType() == 7) {
                                p2pResponse.onCmdGuidce();
                            }

                            if (isIntercepted) {
                                break;
                            }

                            byte dataType = p2pResponse.getDataType();
                            String message = p2pResponse.getContent().getMsg();
                            switch (dataType) {
                                case 0:
                                    p2pResponse.getContent().setText(message);
                                    break;
                                case 1:
                                    p2pResponse.getContent().setText("您收到一张图片消息");
                                    break;
                                case 2:
                                    p2pResponse.getContent().setText("您收到一条语音消息");
                                    break;
                                case 6:
                                    p2pResponse.getContent().setText("您收到一个通知消息");
                                    break;
                                default:
                                    p2pResponse.getContent().setText("当前版本暂不支持查看此消息，请及时升级应用"); //未知消息默认显示
                            }
                            final String result = JsonConverter.toJson(p2pResponse);
                            //主线程回调出去
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (messageCenterObserver != null) {
                                        messageCenterObserver.onWebSocketNotification(result);
                                    }
                                }
                            });
                            //主线程回调出去
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onWebSocketNotification(result);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        // Cmd 9 forwards the raw frame to push observers only. It neither resolves
                        // a pending send nor goes to messageCenterObserver; cmd 15, 16 and 17
                        // below behave the same way.
                        case 9:
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;
                        // Cmd 14 behaves like cmd 3 and cmd 6: it resolves the pending send and
                        // forwards the raw frame.
                        case 14:
                            if (executor != null) {
                                executor.submit(new RemoveQueueReturner(data, id, RemoveQueueReturner.TYPE_SUCCESS, cmd));
                            }
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;
                        case 15:
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;

                        case 16:
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;

                        case 17:
                            if (pushMessageObserver != null && pushMessageObserver.size() > 0) {
                                for (final PushMessageObserver listener : pushMessageObserver) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onWebSocketNotification(data);
                                        }
                                    });
                                }
                            }
                            break;
                        // Cmd 2 resolves its pending send in every case. When isIntercepted is
                        // true, status listeners are not told through onUserOnline.
                        case 2:
                            L.i(TAG, "上线成功");
                            if (executor != null) {
                                executor.submit(new RemoveQueueReturner(data, id, RemoveQueueReturner.TYPE_SUCCESS, cmd));
                            }
                            if (isIntercepted) {
                                break;
                            }
                            if (webSocketStatusChangedListeners != null && webSocketStatusChangedListeners.size() > 0) {
                                for (final WebSocketStatusChangedListener listener : webSocketStatusChangedListeners) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onUserOnline(data);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        // Any other cmd only resolves a pending send with the same msgId;
                        // observers never see the frame.
                        default:
                            if (executor != null) {
                                executor.submit(new RemoveQueueReturner(data, id, RemoveQueueReturner.TYPE_SUCCESS, cmd));
                            }
                            break;
                    }
                    break;
                // Status callbacks reuse the listener list that initService reset, so only
                // listeners registered since the last initService, including the one it received,
                // are notified.
                case 22:
                    if (webSocketStatusChangedListeners != null && webSocketStatusChangedListeners.size() > 0) {
                        for (final WebSocketStatusChangedListener listener : webSocketStatusChangedListeners) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onWebSocketConnected();
                                }
                            });
                        }
                    }
                    break;
                case 23:
                    if (webSocketStatusChangedListeners != null && webSocketStatusChangedListeners.size() > 0) {
                        for (final WebSocketStatusChangedListener listener : webSocketStatusChangedListeners) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onWebSocketClosed();
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
            // Delegating to Handler.handleMessage after the switch keeps the base behavior for
            // every what code, handled or not.
            super.handleMessage(msg);
        }
    };
    //用户Id
    private String uid = "";
    /**
     * The credential fields below are filled only by collectBundle, which skips empty values.
     */
    private String token = "";
    private String tag = "";
    /**
     * Defaults to 1. collectBundle leaves it unchanged when the bridge reports 0.
     */
    private int utype = 1;
    private String avatar;
    private String nickName;
    /**
     * When true, cmd 30, cmd 0 and cmd 2 frames are still acknowledged or resolved but are not
     * forwarded. checkResource reloads it from ImConfig.
     */
    private boolean isIntercepted = false;

    /**
     * Creates the pool, queue, executor and scheduler up front, so a container is usable as soon
     * as get() returns.
     */
    private ServiceContainer() {
        checkResource();
    }

    /**
     * The check and assignment run while holding the static lock, so concurrent first calls create
     * only one container. The lock is released in finally even if construction throws.
     */
    public static ServiceContainer get() {
        try {
            lock.lock();
            if (instance == null) {
                instance = new ServiceContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return instance;
    }

    /**
     * The value lasts only until the next checkResource call, which sendMessage and
     * sendLogOutMessage make, because that call reloads the flag from ImConfig.
     */
    public void setIntercepted(boolean intercepted) {
        isIntercepted = intercepted;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getTag() {
        return tag;
    }

    public int getUtype() {
        return utype;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Only a local override. sendUpdateWebSocketMessage takes nickName from the bridge, not from
     * this field.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 释放所有资源
     */
    private void shutResource() {
        // shutdownNow interrupts running tasks and drops queued ones, so removal runnables not yet
        // started never post their callbacks.
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (pool != null) {
            pool.shutdown();
        }

        // The lists are cleared rather than nulled, so the register and remove methods keep
        // working on an old reference to this object.
        if (pushMessageObserver != null) {
            pushMessageObserver.clear();
        }
        if (webSocketStatusChangedListeners != null) {
            webSocketStatusChangedListeners.clear();
        }
        // Pending wraps are discarded without their callbacks being called and without going back
        // to the pool.
        if (queue != null) {
            queue.clear();
        }

        // Nulling these lets checkResource rebuild them on a later send. messenger and
        // messageCenterObserver are left as they are.
        pool = null;
        executor = null;
        scheduledExecutor = null;
        mServiceConnection = null;
        instance = null;
    }

    /**
     * Runs on an executor thread through JoinQueueReturner, not on the thread that called
     * sendMessage.
     */
    private void messageJoinQueue(final MessageWrap wrap) {
        L.e("hana", "messageJoinQueue:" + wrap.getData());
        synchronized (queue) {
            queue.add(wrap);
        }

    }

    /**
     * Resolves a reply. It finds the first pending wrap with a matching msgId while holding the
     * queue lock, and defers the callback and the removal to the main thread.
     */
    private void messageRemovedFromQueue(final String data, final String id, final byte cmd) {
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getMsgId().equals(id)) {
                    L.i("删除成功回调数据", "id = " + id);
                    final MessageWrap e = queue.get(i);
                    if (e != null) {
                        // The posted Runnable runs after the lock is released. It calls
                        // onSuccessSend, marks the wrap recyclable, takes it out of the queue and
                        // returns it to the pool, in that order.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e.getCallBack() != null) {
                                    e.getCallBack().onSuccessSend(data, id, cmd);
                                }
                                e.setCanRecycle(true);
                                queue.remove(e);
                                if (pool != null) {
                                    pool.release(e);
                                }
                            }
                        });
                    }
                    // Only the first match is handled; another wrap with the same msgId stays
                    // queued until a later reply or a timeout.
                    break;
                }
            }
        }
    }

    /**
     * The failure path for timed-out wraps (TYPE_FALSE). It reports onFailureSend with the wrap's
     * sentTime, then removes and releases the wrap like the success path.
     */
    private void messageRemovedFromQueueFailure(final String data, final String id, final byte cmd) {
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getMsgId().equals(id)) {
                    L.i("删除失败回调数据", "id = " + id);
                    final MessageWrap e = queue.get(i);
                    if (e != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e.getCallBack() != null) {
                                    e.getCallBack().onFailureSend(e.getSentTime(), data, id, cmd);
                                }
                                e.setCanRecycle(true);
                                queue.remove(e);
                                pool.release(e);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles TYPE_NONE, submitted for wraps already marked recyclable. The callback is still
     * onFailureSend, the same as for a timeout.
     */
    private void messageRemovedFromQueueNone(final String data, final String id, final byte cmd) {
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getMsgId().equals(id)) {
                    L.i("删除未移除回调数据", "id = " + id);
                    final MessageWrap e = queue.get(i);
                    if (e != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e.getCallBack() != null) {
                                    e.getCallBack().onFailureSend(e.getSentTime(), data, id, cmd);
                                }
                                e.setCanRecycle(true);
                                queue.remove(e);
                                pool.release(e);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initPool() {
        // The pool is bounded by POOL_SIZE; MessageValidator and MessageFactory come from the same
        // pool package.
        pool = new BoundedBlockingPool<>(POOL_SIZE, new MessageValidator(), new MessageFactory());
    }

    /**
     * ArrayList allows duplicates, so registering the same observer twice makes it get each frame
     * twice; removing it takes out one occurrence.
     */
    void registerPushMessageObserver(PushMessageObserver listener) {
        if (pushMessageObserver != null) {
            pushMessageObserver.add(listener);
        }
    }

    void removePushMessageObserver(PushMessageObserver listener) {
        if (pushMessageObserver != null) {
            pushMessageObserver.remove(listener);
        }
    }

    /**
     * The same duplicate rule applies, but initService clears this list, so registrations made
     * before initService are lost.
     */
    void registerWebSocketStatusChangedListener(WebSocketStatusChangedListener listener) {
        if (webSocketStatusChangedListeners != null) {
            webSocketStatusChangedListeners.add(listener);
        }
    }

    void removeWebSocketStatusChangedListener(WebSocketStatusChangedListener listener) {
        if (webSocketStatusChangedListeners != null) {
            webSocketStatusChangedListeners.remove(listener);
        }
    }

    /**
     * Sets up the listeners before binding. A null observer keeps the previous
     * messageCenterObserver, push observers are kept, and status listeners are replaced by
     * socketStatusChangedListener alone.
     */
    void initService(Context context, String deviceId, IMContainer.IMBridge bridge, PushMessageObserver observer, WebSocketStatusChangedListener socketStatusChangedListener) {
        if (pushMessageObserver == null) {
            pushMessageObserver = new ArrayList<>();
        }
        if (observer != null) {
            messageCenterObserver = observer;
        }

        if (webSocketStatusChangedListeners != null) {
            webSocketStatusChangedListeners.clear();
        } else {
            webSocketStatusChangedListeners = new ArrayList<>();
        }

        if (socketStatusChangedListener != null) {
            webSocketStatusChangedListeners.add(socketStatusChangedListener);
        }
        // Binding happens last, so the listeners are in place before any frame can arrive.
        initService(context, deviceId, bridge);
    }

    /**
     * Builds the connection callback and the bind Intent. updateWebSocketInfo also calls it
     * directly when the service is not running, and that path leaves the listeners alone.
     */
    private void initService(Context context, String deviceId, IMContainer.IMBridge bridge) {
        Log.i(TAG, "==[initService]==");
        if (context != null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.i(TAG, "==[onServiceConnected]==");
                    messenger = new Messenger(service);
                    // The bind message can go out only here, because messenger first becomes
                    // non-null inside this callback.
                    sendServiceBindMessage();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.i(TAG, "==[onServiceDisconnected]==");
                }
            };

            Intent intent = new Intent();
            // The class name is resolved inside the calling app's own package, so the service must
            // be declared in that package's manifest.
            intent.setClassName(context.getPackageName(), SERVICE_NAME);
            Bundle bundle = new Bundle();
            // push_id is always sent, null or not. The credential keys are added only with a
            // bridge, and this bundle carries avatar but not nickName.
            bundle.putString("push_id", deviceId);
            if (bridge != null) {
                bundle.putString("token", bridge.getToken());
                bundle.putString("uid", bridge.getUid());
                bundle.putString("url", bridge.getUrl());
                bundle.putString("avatar", bridge.getAvatar());
                bundle.putString("phone", bridge.getPhone());
                bundle.putInt("utype", bridge.getUtype());
                // Keeps MessageIdGenerator's type in step with the user type sent to the service.
                MessageIdGenerator.updateType(bridge.getUtype());
                collectBundle(bridge);
            }

            intent.putExtras(bundle);

            try {
                // BIND_AUTO_CREATE starts the service if needed; any failure is caught and logged,
                // leaving messenger null, so later sends are dropped.
                context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites only non-empty values. For example, a bridge with uid "" and token "abc" keeps
     * the old uid and sets token to "abc"; a utype of 0 keeps the old utype.
     */
    private void collectBundle(IMContainer.IMBridge bridge) {
        if (!TextUtils.isEmpty(bridge.getUid())) {
            this.uid = bridge.getUid();
        }
        if (!TextUtils.isEmpty(bridge.getToken())) {
            this.token = bridge.getToken();
        }
        if (bridge.getUtype() != 0) {
            this.utype = bridge.getUtype();
        }
        if (!TextUtils.isEmpty(bridge.getAvatar())) {
            this.avatar = bridge.getAvatar();
        }
        if (!TextUtils.isEmpty(bridge.getNickName())) {
            this.nickName = bridge.getNickName();
        }
    }

    /**
     * The shutdown message must go out while the messenger is still bound, so it precedes
     * unbinding. Local resources are released last. If the connection is null or already
     * unbound, unbinding is skipped and the service is still stopped.
     */
    void shutDownWebSocket(Context context) {
        //关闭webSocket通道
        sendShutDownMessage();
        //关闭绑定service
        try {
            context.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        //关闭service
        Intent intent = new Intent(context, WebSocketService.class);
        context.stopService(intent);

        shutResource();
    }

    /**
     * Local fields are refreshed first in both branches. If the service is found running, the new
     * credentials go over the existing binding; otherwise a new bind is made.
     */
    void updateWebSocketInfo(Context context, String deviceId, IMContainer.IMBridge bridge) {
        if (bridge != null) {
            collectBundle(bridge);
        }
        // Detection goes by service class name only; it does not check whether this container
        // holds a live messenger.
        if (isServiceRunning(context, SERVICE_NAME)) {
            L.i(TAG, "==[updateWebSocketInfo]== service running");
            if (pushMessageObserver == null) {
                pushMessageObserver = new ArrayList<>();
            }

            sendUpdateWebSocketMessage(deviceId, bridge);
        } else {
            L.i(TAG, "==[updateWebSocketInfo]== initService");
            initService(context, deviceId, bridge);
        }
    }

    /**
     * 向独立进程传递信息
     */
    private void sendRemoteMessage(Message msg) {
        // Without a bound messenger the message is logged and dropped; no error reaches the
        // caller. A RemoteException is also only logged.
        if (messenger == null) {
            Log.i(TAG, "messenger is null");
        } else {
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.i(TAG, "send message RemoteException");
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the bind bundle, this one carries nickName instead of avatar; push_id is sent even
     * when null.
     */
    private void sendUpdateWebSocketMessage(@Nullable String deviceId, @Nullable IMContainer.IMBridge bridge) {
        Message msg = new Message();
        // replyTo lets the service answer through handler, so replies still come in as what 257,
        // 22 or 23.
        msg.replyTo = new Messenger(handler);
        msg.what = 20;
        Bundle bundle = new Bundle();

        bundle.putString("push_id", deviceId);
        if (bridge != null) {
            bundle.putString("token", bridge.getToken());
            bundle.putString("uid", bridge.getUid());
            bundle.putString("url", bridge.getUrl());
            bundle.putString("nickName", bridge.getNickName());
            bundle.putInt("utype", bridge.getUtype());
            bundle.putString("phone", bridge.getPhone());
            MessageIdGenerator.updateType(bridge.getUtype());
        }
        msg.setData(bundle);

        sendRemoteMessage(msg);
    }

    /**
     * Sends a raw socket payload under what code 17, used both for outgoing messages and for
     * acknowledgements. It returns early only when initService has never run or shutResource has
     * cleared the connection.
     */
    private void sendMessage(String socketMessage) {
        if (mServiceConnection == null) {
            L.i(TAG, "mServiceConnection is null");
            return;
        }
        Message msg = new Message();
        msg.replyTo = new Messenger(handler);
        msg.what = 17;
        Bundle bundle = new Bundle();
        bundle.putString("data", socketMessage);
        msg.setData(bundle);

        sendRemoteMessage(msg);
    }

    /**
     * Builds the acknowledgement from the received frame itself. Content, extra and sign are
     * cleared so only the header fields are echoed back. Parse errors are swallowed so a bad frame
     * cannot stop the handler.
     */
    private void sendP2pAck(String data) {
        try {
            P2pResponse p2pResponse = JsonConverter.fromJson(data, P2pResponse.class);
            p2pResponse.setContent(null);
            p2pResponse.setExtra(null);
            p2pResponse.setSign(null);
            // onCmdReceivedMessage is applied to the copy before it is serialized; the received
            // data string itself is left unchanged.
            p2pResponse.onCmdReceivedMessage();
            //回执发送给服务器
            sendMessage(JsonConverter.toJson(p2pResponse));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends what code 24 with an empty bundle; like sendMessage(String), it is gated on
     * mServiceConnection.
     */
    void setNetWorkConnect() {
        if (mServiceConnection == null) {
            L.i(TAG, "mServiceConnection is null");
            return;
        }
        Message msg = new Message();
        msg.replyTo = new Messenger(handler);
        msg.what = 24;
        Bundle bundle = new Bundle();
        msg.setData(bundle);

        sendRemoteMessage(msg);
    }

    /**
     * Idempotent: it creates only what is null, so it can run both in the constructor and before
     * each tracked send, rebuilding resources after shutResource.
     */
    private void checkResource() {
        // The interception flag is read again from ImConfig on each call; only the exact value
        // "open" turns it on.
        isIntercepted = ImConfig.getTagSwitch().equals("open");
        if (pool == null) {
            initPool();
        }

        if (queue == null) {
            queue = new ArrayList<>(POOL_SIZE);
        }
        if (executor == null) {
            // With zero core threads and a SynchronousQueue, each task is handed directly to a
            // thread, and a new one is started when none is idle, up to 90. When all 90 are busy,
            // submit throws RejectedExecutionException under the default policy. Idle threads exit
            // after 30 seconds.
            executor = new ThreadPoolExecutor(0, POOL_SIZE,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }

        if (scheduledExecutor == null) {
            // The first scan runs 2 seconds after creation; each later scan starts 5 seconds after
            // the previous one ends.
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            scheduledExecutor.scheduleWithFixedDelay(new WaitCallBackScanner(), 2, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Only sends with a callback are tracked: a wrap is taken from the pool and queued
     * asynchronously. Without a callback the payload goes out with no tracking and no failure
     * report.
     */
    void sendMessage(String data, String msgId, MessageSendCallBack callBack) {
        checkResource();

        if (callBack != null) {
            // sentTime starts at 0, and sendTimestamp is the reference the scanner measures the
            // timeout from.
            MessageWrap wrap = pool.get();
            wrap.setData(data);
            wrap.setMsgId(msgId);
            wrap.setCallBack(callBack);
            wrap.setSentTime(0);
            wrap.setSendTimestamp(System.currentTimeMillis());
            wrap.setCanRecycle(false);
            // The add to the pending queue runs on an executor thread, while the payload below
            // goes out right away on the caller's thread.
            executor.submit(new JoinQueueReturner(wrap));
        }

        // The payload is sent whether or not it is tracked. It is still dropped silently when
        // messenger is not yet bound, and a tracked send then ends through the scanner timeout.
        sendMessage(data);
    }

    /**
     * Sends what code 19 with no bundle. shutDownWebSocket calls it before unbinding, because
     * sendRemoteMessage needs messenger to deliver it.
     */
    private void sendShutDownMessage() {
        Message msg = Message.obtain();
        msg.replyTo = new Messenger(handler);
        msg.what = 19;
        sendRemoteMessage(msg);
    }

    /**
     * Sends what code 25 only; the binding, the service and the local resources stay as they are.
     */
    void sendCloseConnectionMessage() {
        Message msg = Message.obtain();
        msg.replyTo = new Messenger(handler);
        msg.what = 25;
        sendRemoteMessage(msg);
    }

    /**
     * Sends code 25 and then unbinds, but neither stops the service nor releases local resources,
     * unlike shutDownWebSocket. Any failure, including a null connection, is caught and logged.
     */
    void sendCloseConnectionAndService(Context context) {
        try {
            Message msg = Message.obtain();
            msg.replyTo = new Messenger(handler);
            msg.what = 25;
            sendRemoteMessage(msg);
            context.unbindService(mServiceConnection);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The argument order is msgId, then data. The payload goes out under what code 32 rather than
     * 17, and it skips the mServiceConnection check, relying only on messenger being bound.
     */
    void sendLogOutMessage(String msgId, String data, MessageSendCallBack callBack) {
        if (callBack != null) {
            // checkResource runs only when a callback is given, because only then are the pool and
            // the executor needed.
            checkResource();
            MessageWrap wrap = pool.get();
            wrap.setData(data);
            wrap.setMsgId(msgId);
            wrap.setCallBack(callBack);
            wrap.setSentTime(0);
            wrap.setSendTimestamp(System.currentTimeMillis());
            wrap.setCanRecycle(false);
            executor.submit(new JoinQueueReturner(wrap));
        }

        Message msg = Message.obtain();
        msg.replyTo = new Messenger(handler);
        msg.what = 32;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        sendRemoteMessage(msg);
    }

    /**
     * Sent once per connection, right after onServiceConnected, under what code 18.
     */
    private void sendServiceBindMessage() {
        Message msg = Message.obtain();
        msg.replyTo = new Messenger(handler);
        msg.what = 18;
        sendRemoteMessage(msg);
    }


    /**
     * 判断当前Service是否正在运行
     */
    private static boolean isServiceRunning(Context context, String serviceName) {

        // An empty or null name returns false without asking the system.
        if (("").equals(serviceName) || serviceName == null)
            return false;

        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is declared to return a List; not every system hands back an ArrayList.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(200);
        // A result of 200 entries may mean the list was cut off, so the query is repeated with a
        // limit of 400; services past 400 are not seen. On newer Android versions
        // getRunningServices returns only the caller's own services.
        if (runningService.size() > 199) {
            runningService.clear();
            runningService = myManager
                    .getRunningServices(400);
        }
        for (int i = 0; i < runningService.size(); i++) {
            // Matching is on the class name only, so a service of the same class name in another
            // package would also count.
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the queue and the pool contents from an executor thread after a 3-second delay.
     */
    void dumpInfo() {
        executor.execute(new DumpQueueRunner());
    }

    private class DumpQueueRunner implements Runnable {

        @Override
        public void run() {
            try {
                // The delay lets pending joins and removals settle before the snapshot is logged.
                // An interruption, such as from shutdownNow, skips the dump.
                Thread.sleep(3000);

                synchronized (queue) {
                    L.i("dump ", "[queue] size = " + queue.size());
                    for (int i = 0; i < queue.size(); i++) {
                        L.i("dump data:", queue.get(i).getData());
                    }
                }

                L.i("dump ", "[pool]");
                // Iterates pool.getObjects() without taking the queue lock; it logs the data of
                // each wrap it returns.
                for (Iterator<?> iterator = pool.getObjects().iterator(); iterator.hasNext(); ) {
                    MessageWrap wrap = (MessageWrap) iterator.next();
                    L.i("池子中剩余", wrap.getData());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the scheduler thread. It reports wraps that timed out or are already marked
     * recyclable, but never removes them itself; removal happens in the posted main-thread
     * runnables.
     */
    private class WaitCallBackScanner implements Runnable {

        @Override
        public void run() {
            if (queue == null) {
                L.i("WaitCallBackScanner", "queue is null at:" + System.currentTimeMillis());
                return;
            }

            // The lock is held for the whole iteration, as iterating a synchronizedList requires.
            // Removal tasks submitted meanwhile block on the same lock until the scan ends.
            synchronized (queue) {
                if (queue.size() == 0) {
                    L.i("WaitCallBackScanner", "queue is empty  at:" + System.currentTimeMillis());
                } else {
                    L.i("WaitCallBackScanner", "queue size  at:" + queue.size());
                    Iterator<MessageWrap> it = queue.iterator();
                    while (it.hasNext()) {
                        MessageWrap e = it.next();
                        // The age comes from IMUtils.getRelativeTime between sendTimestamp and
                        // now; a value above 15 counts as timed out.
                        long indexTime = IMUtils.getRelativeTime(e.getSendTimestamp(), System.currentTimeMillis());
                        //超时或已可回收时移除
                        if (indexTime > 15L || e.isCanRecycle()) {
                            byte cmd = JsonConverter.getByteFromJsonObject(e.getData(), "cmd");
                            // A wrap already marked recyclable gets a TYPE_NONE removal. A wrap
                            // that is also over 15 gets a TYPE_FALSE removal as well, so two tasks
                            // can be submitted for one wrap in one scan.
                            if (e.isCanRecycle()) {
                                executor.submit(new RemoveQueueReturner(e.getData(), e.getMsgId(), RemoveQueueReturner.TYPE_NONE, cmd));
                            }
                            // Marking the wrap recyclable on timeout means the next scan that
                            // still finds it queued submits a TYPE_NONE removal as well.
                            if (indexTime > 15L) {
                                e.setCanRecycle(true);
                                executor.submit(new RemoveQueueReturner(e.getData(), e.getMsgId(), RemoveQueueReturner.TYPE_FALSE, cmd));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A Callable so it can go through executor.submit; its only job is to move the queue add off
     * the caller's thread.
     */
    private class JoinQueueReturner implements Callable<Void> {

        private MessageWrap wrap;

        JoinQueueReturner(MessageWrap wrap) {
            this.wrap = wrap;
        }

        @Override
        public Void call() {
            messageJoinQueue(wrap);
            return null;
        }
    }

    /**
     * Carries a reply or timeout to the matching queue method on an executor thread; cmd is passed
     * through to the callback.
     */
    private class RemoveQueueReturner implements Callable<Void> {

        /**
         * Selects the outcome: TYPE_SUCCESS leads to onSuccessSend, while TYPE_FALSE and TYPE_NONE
         * both lead to onFailureSend.
         */
        static final int TYPE_SUCCESS = 1;
        static final int TYPE_FALSE = -1;
        static final int TYPE_NONE = 2;
        private String data;
        private String msgId;
        private int type;
        private byte cmd;

        RemoveQueueReturner(String data, String msgId, int type, byte cmd) {
            this.data = data;
            this.msgId = msgId;
            this.type = type;
            this.cmd = cmd;
        }

        @Override
        public Void call() {
            // An unknown type does nothing, so the wrap stays queued until a later scan.
            switch (type) {
                case TYPE_SUCCESS:
                    messageRemovedFromQueue(this.data, this.msgId, cmd);
                    break;
                case TYPE_FALSE:
                    messageRemovedFromQueueFailure(data, msgId, cmd);
                    break;
                case TYPE_NONE:
                    messageRemovedFromQueueNone(this.data, this.msgId, cmd);
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
