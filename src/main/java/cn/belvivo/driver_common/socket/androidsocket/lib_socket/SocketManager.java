/*
 * Provides the client side of a socket connection run by SocketService. init stores the connection
 * settings, builds the reply Handler and starts the service; after that, callers send messages
 * through the service's messenger. Each send that has a callback stores it in a static map keyed
 * by message id. The Handler later looks the callback up when the service reports a success,
 * failure, server reply, timeout or read exception. A reply with no stored callback goes to the
 * registered MsgListeners until one returns true, and connection-state reports update
 * socketStatus, notify the single ConnectionStatusListener and, on connect, trigger the bind
 * message and an EventBus event.
 */
package cn.belvivo.driver_common.socket.androidsocket.lib_socket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusSocketConnected;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener.MsgListener;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.message.SocketConnectionStatus;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.MsgCallback;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.service.SocketService;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.statusChangeListener.ConnectionStatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SocketManager {

    public static final String TAG = "SocketManager";
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance the
     * shown code makes.
     */
    private static SocketManager mInstance;
    /**
     * Public and static so that outgoing Messages can name it as replyTo; a new Handler replaces
     * it on every init call.
     */
    public static Handler receiveHander;
    private Context mContext;
    private int mPort;
    private String mServcer;
    private int mProtocolHeadLength;
    private long mHeartBeatInterval;
    private Msg mHeatMsg;
    private Msg mBindMsg;
    /**
     * Set by the static initializer from the current process name. It stays null if that read
     * fails, and it is passed as is to every L.saveToLog call.
     */
    private static File logDir;
    /**
     * Starts as disconnected and changes only when the Handler receives a connection-state
     * message.
     */
    private SocketConnectionStatus socketStatus = SocketConnectionStatus.STATUS_DISCONNECTED;
    private ConnectionStatusListener connectionListener;
    private ExecutorService singleExecutor;
    //前台服务的消息内容
    private String foregroundTitle;
    private String foregroundContent;
    private String foregroundTicker;
    private MsgCallback mBindMsgCallBack;

    private SocketManager() {
    }

    /**
     * 获取SocketManager的唯一实例
     */
    public static SocketManager getInstance() {
        if (mInstance == null) {
            mInstance = new SocketManager();
        }
        return mInstance;
    }

    /**
     * 开始连接前必须调用完成客户端socket的初始化
     *
     * @param context           上下文
     * @param server            服务器ip
     * @param port              端口号
     * @param protocolHeadLength  协议头长度（字节）
     * @param heartBeatInterval 心跳间隔
     * @param heatMsg           心跳包
     * @param bindMsg           绑定消息
     */
    public void init(Context context, String server, int port,int protocolHeadLength,long heartBeatInterval,Msg heatMsg,Msg bindMsg,MsgCallback bindMsgCallBack) {
        // Keeping the application context avoids holding on to a shorter-lived context such as an
        // Activity.
        mContext = context.getApplicationContext();
        mServcer = server;
        mPort = port;
        mProtocolHeadLength = protocolHeadLength;
        mHeartBeatInterval = heartBeatInterval;
        mHeatMsg = heatMsg;
        mBindMsg = bindMsg;
        mBindMsgCallBack = bindMsgCallBack;
        //创建保存socket发送消息回调的map
        if(sendCallbackMap == null){
            // The map is static and created only once, so calling init again keeps the callbacks
            // that are still waiting.
            sendCallbackMap = new ConcurrentHashMap<Long, MsgCallback>();
        }
        //初始化接受handler
        initReceiveHandler();

        //子线程池
        singleExecutor = Executors.newSingleThreadExecutor();

        //启动服务
        Intent mIntent = new Intent(context, SocketService.class);
        // The senders below treat a null SocketService.getMessenger() as a failure, so any send
        // made before the service is ready fails at once.
        context.startService(mIntent);
    }


    /**
     * 设置消息推送的前台服务消息内容
     */
    public void setServiceForeground(String title,String content,String ticker){
        foregroundTitle = title;
        foregroundContent = content;
        foregroundTicker = ticker;
    }

    /**
     * socket连接状态监听
     */
    public void setSocketConnectListener(ConnectionStatusListener connectionListener){
        this.connectionListener = connectionListener;
    }

    /**
     * socket重新初始化
     */
    public void initSocketAgain() {
        // Does nothing when the service's messenger is not available; otherwise it closes the
        // socket and then opens it again, in that order.
        if (SocketService.getMessenger() != null) {
            SocketService.getMessenger().closeSocket();
            SocketService.getMessenger().initSocket();
        }
    }


    /**
     * 发送消息 非阻塞
     */
    public void sendMsg(Msg msg, MsgCallback msgCallback) {
        // With no messenger, the callback gets sendFailedCallback right away and nothing is
        // stored.
        if (SocketService.getMessenger() == null) {
            if (msgCallback != null) {
                msgCallback.sendFailedCallback(msg);
            }
            return;
        }
        // Once more than 200 callbacks are pending, the whole map is replaced with an empty one,
        // so those earlier callbacks are no longer found by the Handler for any later result.
        if (sendCallbackMap != null && sendCallbackMap.size() > 200) {
            sendCallbackMap = new ConcurrentHashMap<Long, MsgCallback>();
        }
        if (SocketService.getMessenger() == null) {
            if (msgCallback != null) {
                msgCallback.sendFailedCallback(msg);
            }
        } else {
            try {
                SocketService.getMessenger().sendMessageOnThread(msg);
                if (msgCallback != null) {
                    // The callback is stored only after sendMessageOnThread returns, keyed by
                    // msg.getId(), and a second message with the same id overwrites the first
                    // callback. If the send throws, nothing is stored and the failure callback
                    // runs instead.
                    sendCallbackMap.put(msg.getId(), msgCallback);
                }
            } catch (Exception e) {
                if (msgCallback != null) {
                    msgCallback.sendFailedCallback(msg);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送绑定信息
     */
    private void sendBindMsg() {
        //绑定消息不管是否发送成功,要把callback从map中移除
        if(mBindMsg != null){
            // Removing the entry under the old id before refreshId keeps an earlier bind's
            // callback from staying in the map, because after the refresh it could no longer be
            // reached by id.
            sendCallbackMap.remove(mBindMsg.getId());
            mBindMsg.refreshId();
             try {
                    // The content is built from the driver number, the device id and the last
                    // latitude and longitude, with 0.0 used when no location is known. If anything
                    // here throws, for example when no driver is set, the bind is abandoned
                    // and the failure callback is called.
                    mBindMsg.setContent(UserConfig.getDriver().getDriverNo()+",?,0,"+ DeviceUtil.getDeviceId()+",0,"
                            +(AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLat() : 0.0)+","
                            +(AppConfig.getLocationInfo() != null ? AppConfig.getLocationInfo().getLng() : 0.0)+",pass");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mBindMsgCallBack != null) {
                        mBindMsgCallBack.sendFailedCallback(mBindMsg);
                    }
                    return;
                }

            // Uses the same fallback as sendMsg: a missing messenger counts as a failed bind.
            if (SocketService.getMessenger() == null) {
                if (mBindMsgCallBack != null) {
                    mBindMsgCallBack.sendFailedCallback(mBindMsg);
                }
            } else {
                try {
                    SocketService.getMessenger().sendMessageOnThread(mBindMsg);
                    // The bind callback is stored only when mBindMsgCallBack is set.
                    if (mBindMsgCallBack != null) {
                        sendCallbackMap.put(mBindMsg.getId(), mBindMsgCallBack);
                    }
                } catch (Exception e) {
                    if (mBindMsgCallBack != null) {
                        mBindMsgCallBack.sendFailedCallback(mBindMsg);
                    }
                    // Send failures for the bind are also written to the msg.txt log under logDir.
                    L.saveToLog(logDir, "onConnected: send bind msg failed", "msg.txt");
                    e.printStackTrace();
                }
            }
        }
    }

    public static final String KEY_APPVERSION_NAME = "KEY_APPVERSION_NAME";
    public static final String SP_SOCKET = "SP_SOCKET";



    /**
     * Wraps msg, if there is one, in a Bundle under the key data and sets replyTo to a Messenger
     * over receiveHander, so initReceiveHandler must have run first. The Handler reads the same
     * key data back.
     */
    private Message getMessage(int what, Msg msg) {
        Message message = new Message();
        message.replyTo = new Messenger(receiveHander);

        if (msg != null) {
            Bundle b = new Bundle();
            b.putParcelable("data", msg);
            message.setData(b);
        }

        message.what = what;
        return message;
    }

    public ConcurrentHashMap<Long, MsgCallback> getSendCallbackMap() {
        return sendCallbackMap;
    }

    /**
     * Shared by every send and by the Handler. Success and timeout reports only read an entry,
     * while failure and reply reports remove it, so a callback survives its success report and can
     * still be found when the reply comes.
     */
    private static ConcurrentHashMap<Long, MsgCallback> sendCallbackMap;

    private void initReceiveHandler() {
        // new Handler() binds to the Looper of the calling thread, so init has to run on a thread
        // with a Looper, normally the main thread. Every callback and listener below then runs on
        // that thread.
        receiveHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Msg receiveMsg = null;
                if (msg != null && msg.getData() != null) {
                    Bundle data = msg.getData();
                    // Setting the class loader lets the Bundle unparcel the app's own Msg class.
                    data.setClassLoader(this.getClass().getClassLoader());
                    receiveMsg = (Msg) data.getParcelable("data");
                }
                switch (msg.what) {
                    case 1118481:
                    	//发送成功回调
                        if (receiveMsg != null) {
                            // Uses get rather than remove: the entry stays so that the later
                            // server reply or a timeout can still reach the same callback.
                            MsgCallback msgCallback = sendCallbackMap.get(receiveMsg.getId());
                            if (msgCallback != null) {
                                msgCallback.sendSuccess(receiveMsg);
                            }
                        }
                        break;
                    case 2236962:
                    	//发送失败回调
                        if (receiveMsg != null) {
                            // A failure ends the message's life, so its callback is removed while
                            // it is being fetched.
                            MsgCallback msgCallback = sendCallbackMap.remove(receiveMsg.getId());
                            if (msgCallback != null) {
                                msgCallback.sendFailedCallback(receiveMsg);
                            }
                        }
                        break;
                    case 3355443:
                    	//发送成功之后服务器的返回回调,如果发送消息时设置了回调,则执行该回调
                    	//否则,就遍历所有注册过的监听器,直到某个监听器返回true
                        if (receiveMsg != null) {
                            // Removal here means a reply is delivered to its callback at most
                            // once; a second reply with the same id falls through to the
                            // listeners.
                            MsgCallback msgCallback = sendCallbackMap.remove(receiveMsg.getId());
                            if (msgCallback != null) {
                                msgCallback.sendReplySuccessCallback(receiveMsg);
                            } else {

                                // HashSet iteration order is not registration order, so which
                                // listener sees a message first is not fixed. A listener that
                                // throws is logged and the loop moves on to the next one.
                                Iterator<MsgListener> iterator = msgListenerList.iterator();
                                while (iterator.hasNext()){
                                    MsgListener msgListener = iterator.next();
                                    try{
                                        //返回false时继续下一个监听器
                                        boolean onMsgReceived = msgListener.onMsgReceived(receiveMsg);
                                        if(onMsgReceived){
                                            //如果onMsgReceived()的返回值为true则终止遍历
                                        	break;
                                        }
                                    }catch(Exception e){
                                        L.e("socket", "listener回调抛异常");
                                        e.printStackTrace();
                                        try {
                                            Map<String, Object> kv = new HashMap<>();
                                            kv.put("exception",e.getCause().toString());
                                            kv.put("time",System.currentTimeMillis());
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }


                            }
                        }

                        break;
                    case 4473924:
                    	//连接成功,发送绑定消息
                        L.saveToLog(logDir, "onConnected: client send bind msg to server", "msg.txt");

                        // The bind is sent before the status is set to connected and the listener
                        // is told, so each connect report starts a fresh bind attempt first.
                        sendBindMsg();

                        //发送长连接成功状态事件
                        EventBus.getDefault().post(new EventBusSocketConnected());

                        socketStatus = SocketConnectionStatus.STATUS_CONNECTED;
                        if(connectionListener!=null){
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    case 6710886:
                        //连接中
                        socketStatus = SocketConnectionStatus.STATUS_CONNECTING;
                        if(connectionListener!=null){
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    case 5592405:
                        //连接断开
                        socketStatus = SocketConnectionStatus.STATUS_DISCONNECTED;
                        if(connectionListener!=null){
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    case 489335:
                    	//read exception导致的socket断开
                    	//通知所有回调read exception
                        Set<Long> keySet = sendCallbackMap.keySet();
                        // Every pending callback gets onReadException, then the map is cleared, so
                        // none of them receives later results for the same ids.
                        Iterator<Long> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            Long next = iterator.next();
                            MsgCallback next2 = sendCallbackMap.get(next);
                            next2.onReadException();
                        }
                        sendCallbackMap.clear();
                        socketStatus = SocketConnectionStatus.STATUS_READ_EXCEPTION;
                        if(connectionListener!=null){
                            connectionListener.onStatusChanged(socketStatus);
                        }
                        break;
                    case 559240:
                        //接收超时
                        L.saveToLog(logDir, "onReceiveTimeOut:client received", "msg.txt");

                        if (receiveMsg != null) {
                            // Uses get, so a timed-out callback stays in the map and can still
                            // receive a later reply or failure.
                            MsgCallback msgCallback = sendCallbackMap.get(receiveMsg.getId());
                            if(msgCallback != null){
                                L.saveToLog(logDir, "onReceiveTimeOut:msg timeout callback running", "msg.txt");
                                msgCallback.receiveTimeOut(receiveMsg);
                            }
                        }
                        break;

                }
                // Passes every message on to the base Handler after it has been handled, including
                // codes that no case matches.
                super.handleMessage(msg);
            }
        };
    }

    public SocketConnectionStatus getSocketStatus() {
        return socketStatus;
    }

    /**
     * 监听器存放集合
     */
    private static ArrayList<Integer> listeningTypeList = new ArrayList<Integer>();
    /**
     * Holds the listeners tried, in turn, for replies that have no stored callback.
     */
    private static HashSet<MsgListener> msgListenerList = new HashSet<MsgListener>();
    private static HashMap<Integer,MsgListener> msgListenerHashMap = new HashMap<Integer,MsgListener>();

    /**
     * msg监听器注册
     */
    public void registMsgListener(MsgListener msgListener, Integer listenerType) {
        // Registration is keyed by type: a type that is already present is ignored, even with a
        // different listener. One listener under two types is held once in the set and twice in
        // the map.
        if (!listeningTypeList.contains(listenerType)) {
            listeningTypeList.add(listenerType);
            msgListenerList.add(msgListener);
            msgListenerHashMap.put(listenerType,msgListener);
        }

    }

    /**
     * 取消消息监听
     */
    public void unregistMsgListener(MsgListener msgListener, Integer listenerType) {
        // Because listenerType is an Integer, this calls List.remove(Object) and drops that value,
        // not the element at that index. The listener is removed without checking that it was the
        // one registered under this type.
        listeningTypeList.remove(listenerType);
        msgListenerList.remove(msgListener);
        msgListenerHashMap.remove(listenerType);
    }
    /**
     * 取消消息监听
     */
    public void unregistMsgListener(Integer listenerType) {
        listeningTypeList.remove(listenerType);
        // Looks up the listener registered under this type, so only that listener leaves the set;
        // an unknown type changes nothing beyond the type list.
        MsgListener msgListener = msgListenerHashMap.get(listenerType);
        if(msgListener != null){
            msgListenerList.remove(msgListener);
            msgListenerHashMap.remove(listenerType);
        }

    }

    /**
     * 设置app版本号,不足8个字符时用空格补齐
     * @param context
     * @param version 版本号
     * @throws RuntimeException 版本长度不能超8个字符
     */
    public static void setAppVersion(Context context, String version) throws RuntimeException{
        // Only non-empty versions are checked for length. An empty string stays empty because the
        // padding loop needs a length above 0, and null is stored as null. For example, 1.2.3 has
        // 5 characters and gets 3 spaces to reach 8.
        if(!TextUtils.isEmpty(version) && version.length() > 8) throw new RuntimeException("版本长度不能超过8个字符");
        SharedPreferences sp = context.getSharedPreferences(SP_SOCKET, Context.MODE_PRIVATE);
        if(version != null){
            StringBuilder sb = new StringBuilder(version);
            while( sb.length() > 0 && sb.length() < 8){
                sb.append(" ");
            }
            version = sb.toString();
        }
        // commit writes synchronously and returns only after the value is saved.
        sp.edit().putString(KEY_APPVERSION_NAME, version).commit();
    }

    /**
     * 获取socket服务进程状态
     * @return true:进程正常; false:进程挂掉了
     */
    public boolean isSocketProcessAlive(){
        // Throws unless init has already set mContext.
        if(mContext == null) throw new RuntimeException("socket 模块没有init");

        boolean flag = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE) ;
        // Looks at up to 100 running services and returns true as soon as one runs in the process
        // named by the package name plus :remote, compared without regard to case.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100);
        for(ActivityManager.RunningServiceInfo info : runningServices){
            String processName = info.process;
            if(processName.equalsIgnoreCase(mContext.getPackageName()+":remote")){
                flag = true;
                break;
            }
        }
        return flag;
    }
    static{
        /**
         * 获取当前进程名称
         * 读取/proc/pid/cmdline文件
         */
        File mFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(mFile))) {
            // trim also strips the trailing NUL that ends the cmdline text, since NUL is below the
            // space character.
            String mProcessName = mBufferedReader.readLine().trim();
            logDir = new File(Environment.getExternalStorageDirectory(), String.format("caocao/%s/socket", mProcessName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
