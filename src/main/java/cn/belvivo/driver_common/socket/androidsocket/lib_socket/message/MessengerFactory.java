/*
 * Keeps one TCP connection per process to a host and port set by setAddress, and exchanges
 * length-prefixed, encrypted message frames over it. initSocket starts a thread running run(),
 * which connects, starts a heartbeat scheduler and then blocks in processInputStream to decode
 * incoming frames for the listener. sendMessageOnThread queues outgoing frames on a single-thread
 * executor. Messages flagged for confirmation stay in sendedMsgs until a frame with the same id
 * arrives or a polling thread reports them as timed out. The status field coordinates these
 * threads: connecting starts only from DISCONNECTED, sending needs CONNECTED, and failures go
 * through reconectIfAutoConect, which may schedule a reconnect. getInstance must be called first,
 * because it sets the static context, listener and heartbeat settings.
 */
package cn.belvivo.driver_common.socket.androidsocket.lib_socket.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener.MessengerListener;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.listener.MsgListener;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.utils.EncryptUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MessengerFactory implements Messenger, Runnable
{
    /**
     * Milliseconds a confirmable message may wait for its reply before onReceiveTimeOut is raised.
     */
    public static final long RECEIVE_TIME_OUT = 10000;
    /**
     * Delay in milliseconds before initSocket runs on a reconnect when a network is available.
     */
    public static final long AUTOINIT_SOCKET_TIME = 1000;
    /**
     * Delay in milliseconds before the network is checked again when no network is available.
     */
    public static final long AUTOINIT_SOCKET_NO_NETWORK_TIME = 10000;
    /**
     * Body used when a message has no content, so the frame still carries a zero length.
     */
    private static final byte[] EMPTY_DATA = new byte[0];
    private static final String TAG = "_CAOCAO_SOCKET";
    private static final String TAG_MSG = TAG + "_MSG";
    private static final String TAG_SEND = TAG_MSG + "_SEND";
    private static final String TAG_RECEIVE = TAG_MSG + "_RECEIVE";
    /**
     * Static settings written by every getInstance call and read by the single shared instance.
     */
    private static MessengerListener mMessengerListener;
    private static int mHeartBeatInterval;
    private static String mAppVersion;
    private static Msg mHeartMsg;
    private static Context mContext;
    private static Messenger instance;
    private static ArrayList<MsgListener> msgListeners;
    /**
     * Single thread, so frames are written one at a time in submission order and never interleave
     * on the output stream.
     */
    private static ExecutorService sendMsgExecutor;
    /**
     * Stays null if reading the process name fails.
     */
    private static File logDir;
    private static Charset CHARSET;

    /**
     * Builds a log directory for this process under external storage from the name in
     * /proc/<pid>/cmdline. For example, process "app.main" gives caocao/app.main/socket.
     */
    static
    {
        File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader mBufferedReader = new BufferedReader(new FileReader(file)))
        {
            String processName = mBufferedReader.readLine().trim();
            logDir = new File(Environment.getExternalStorageDirectory(), String.format("caocao/%s/socket", processName));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        CHARSET = Charset.forName("UTF-8");
    }


    private Socket socket;
    private DataInputStream dataInputStream;
    private DataOutputStream dataOutputStream;
    /**
     * Message bodies are read directly from this stream, while header fields go through
     * dataInputStream.
     */
    private InputStream socketInputScreem;
    private SocketConnectionStatus status = SocketConnectionStatus.STATUS_DISCONNECTED;
    private Handler heartBeatHandler = new Handler();
    /**
     * Handler() binds to the looper of the thread that builds the instance, so reconnect attempts
     * run on that thread.
     */
    private Handler reconnectHandler = new Handler();
    private String host;
    private int port;
    private boolean autoConnect;
    private String reqToken;
    private String userPhone;
    /**
     * Counts reconnect attempts, including retries made while offline. Reset to 0 on a successful
     * connect and by closeSocket.
     */
    private int reConnentCount;
    private long socketReadTime;
    private Runnable reconnectRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            autoReconnectSocket();
        }
    };
    /**
     * Heartbeat task. It puts the driver number in the content when a driver is present, then
     * queues the message like any other send.
     */
    private Runnable sendCmdRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            L.i(TAG, "发送心跳");
            if (UserConfig.getDriver() != null)
            {
                mHeartMsg.setContent(UserConfig.getDriver().getDriverNo() + "");
            }
            sendMessageOnThread(mHeartMsg);
        }
    };
    /**
     * Set by closeSocket while a connect is still in progress. run() then closes the new socket
     * instead of using it.
     */
    private boolean socketNeedClose;
    /**
     * Heartbeat scheduler. A new one is created on each successful connect.
     */
    private ScheduledExecutorService scheduledHExecutorService;

    /**
     * Confirmable messages waiting for a reply. The sender thread adds to it while the reader and
     * timeout threads iterate and remove. The deque's weakly consistent iterators allow this
     * without ConcurrentModificationException.
     */
    private LinkedBlockingDeque sendedMsgs;
    private long lastMsgReceiveTime;

    /**
     * Polls every 2 s for messages sent more than 10 s ago, reports them and drops them. A message
     * sent at t=0 and checked at t=10.5 s gives 10500 > 10000, so it is reported. The report can
     * come up to about 12 s after sending. The loop only ends on an exception.
     */
    private Runnable checkReceiveTimeOutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                while (true)
                {
                    L.saveToLog(logDir, "check timeOut:receive time out msg", "msg.txt");
                    long currentTime = System.currentTimeMillis();
                    Iterator<Msg> iterator = sendedMsgs.iterator();
                    while (iterator.hasNext())
                    {
                        Msg msg = iterator.next();
                        if (currentTime - msg.getSendedTime() > RECEIVE_TIME_OUT)
                        {
                            L.saveToLog(logDir, "check timeOut:" + msg.toString(), "msg.txt");
                            mMessengerListener.onReceiveTimeOut(msg);
                            iterator.remove();
                        }
                    }
                    SystemClock.sleep(2000);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs once, through getInstance, and starts the timeout-polling thread that lives for the
     * rest of the process.
     */
    private MessengerFactory()
    {                 
        if (sendMsgExecutor == null)
        {
            sendMsgExecutor = Executors.newSingleThreadExecutor();
        }

        if (sendedMsgs == null)
        {
            sendedMsgs = new LinkedBlockingDeque();
        }
        else
        {
            sendedMsgs.clear();
        }
        new Thread(checkReceiveTimeOutRunnable).start();
    }

    /**
     * Later calls still overwrite the listener, heartbeat message, interval and context, and those
     * values apply to the existing instance. The interval is in milliseconds and narrowed to int.
     * The app version is null when the preference is absent.
     */
    public static Messenger getInstance(long heartBeatInterval, Msg heartMsg, MessengerListener messengerListener, Context context)
    {
        mContext = context;
        mHeartBeatInterval = (int) heartBeatInterval;
        mHeartMsg = heartMsg;
        mMessengerListener = messengerListener;
        if (instance == null)
        {
            instance = new MessengerFactory();
        }
        mAppVersion = context.getSharedPreferences("SP_SOCKET", Context.MODE_PRIVATE).getString("KEY_APPVERSION_NAME", null);
        return instance;
    }

    /**
     * Depends on mContext, so getInstance must have run first.
     */
    public static boolean isNetConnected()
    {
        boolean isConnect = false;
        ConnectivityManager manager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null)
        {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable())
            {
                isConnect = true;
            }
        }
        L.i(TAG, "检查网络" + (isConnect ? "已连接" : "断开"));
        return isConnect;
    }

    /**
     * 自动重连Socket
     */
    private void autoReconnectSocket()
    {
        // Acts only when disconnected with auto-reconnect enabled. Pending reconnect posts are
        // removed first so attempts don't stack.
        if (status == SocketConnectionStatus.STATUS_DISCONNECTED)
        {
            if (autoConnect)
            {
                reconnectHandler.removeCallbacks(reconnectRunnable);
                reConnentCount++;

                // With a network, initSocket runs after 1 s. Without one, this method runs again
                // in 10 s, so an offline device retries every 10 s and raises the count each time.
                if (isNetConnected())
                {
                    L.i(TAG, "有网络，立刻重连Socket， initSocket");
                    L.saveToLog(logDir, "有网络，立刻重连Socket， initSocket", "msg.txt");
                    reconnectHandler.postDelayed(delayInitSocketRunnable, AUTOINIT_SOCKET_TIME);
                }
                else
                {
                    L.i(TAG, "无网络，10秒后自动重连Socket， autoReconnectSocket");
                    L.saveToLog(logDir, "无网络，10秒后自动重连Socket， autoReconnectSocket", "msg.txt");
                    reconnectHandler.postDelayed(reconnectRunnable, AUTOINIT_SOCKET_NO_NETWORK_TIME);
                }
            }
        }
    }

    private Runnable delayInitSocketRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            initSocket();
        }
    };

    /**
     * 创建socket前，判断原来的socket是否关闭，若未关闭，则进行关闭
     */
    private void closeOldSocketIfNecessary()
    {
        // Clears the old streams and cancels pending reconnect posts so no queued attempt fires
        // over the new connect.
        if (socket != null && !socket.isClosed())
        {
            try
            {
                L.i(TAG, "关闭原来的SOCKET");
                L.saveToLog(logDir, "关闭原来的SOCKET", "msg.txt");
                socketInputScreem = null;
                dataInputStream = null;
                dataOutputStream = null;
                if (reconnectHandler != null)
                {
                    reconnectHandler.removeCallbacks(delayInitSocketRunnable);
                    reconnectHandler.removeCallbacks(reconnectRunnable);
                }
                socket.close();
                socket = null;
            }
            catch (Exception e)
            {
                L.e(e);
            }
        }
    }

    @Override
    public void closeSocket()
    {
        L.i(TAG, "关闭socket");
        // A connect thread may still be blocked in connect(). The flag makes run() discard that
        // socket.
        if (status == SocketConnectionStatus.STATUS_CONNECTING)
        {
            //连接中释放socket，不触发重连
            socketNeedClose = true;
        }
        reConnentCount = 0;
        // autoConnect is cleared and status set to DISCONNECTED before closing. The reader
        // thread's failure then reaches reconectIfAutoConect, which only logs, so
        // onSocketDisConnected is raised once, here.
        autoConnect = false;
        if (scheduledHExecutorService != null)
        {
            scheduledHExecutorService.shutdownNow();
        }
        if (reconnectHandler != null)
        {
            reconnectHandler.removeCallbacks(delayInitSocketRunnable);
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        status = SocketConnectionStatus.STATUS_DISCONNECTED;
        try
        {
            socketInputScreem = null;
            dataInputStream = null;
            dataOutputStream = null;
            // The listener is told only if a socket existed and had connected.
            if (socket != null && socket.isConnected())
            {
                socket.close();
                socket = null;
                mMessengerListener.onSocketDisConnected();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public SocketConnectionStatus getStatus()
    {
        return status;
    }

    @Override
    public void initSocket()
    {
        // The guard plus setting CONNECTING before the thread starts means a second call meanwhile
        // starts no second connect thread.
        if (SocketConnectionStatus.STATUS_DISCONNECTED == status)
        {
            L.i(TAG, "初始化SOCKET");
            L.saveToLog(logDir, "初始化SOCKET", "msg.txt");

            closeOldSocketIfNecessary();
            status = SocketConnectionStatus.STATUS_CONNECTING;
            Thread thread = new Thread(this);
            thread.setName(getClass().getSimpleName());
            thread.start();
        }
    }

    @Override
    public void sendMessageOnThread(final Msg msg)
    {
        sendMsgExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                sendMessage(msg);
            }
        });
    }

    /**
     * Runs on the send executor. The frame is an 8-byte length, 8-byte id, 4-byte cmd, 8-byte
     * timestamp, 1-byte confirm flag (29 header bytes), then the body. DataOutputStream writes
     * these big-endian. Content "abc" gives a 3-byte body and a 32-byte frame.
     */
    private void sendMessage(Msg msg)
    {
        if (status == SocketConnectionStatus.STATUS_CONNECTED)
        {
            try
            {
                msg.setTimeStamp(System.currentTimeMillis());
                byte[] data = EMPTY_DATA;
                if (!TextUtils.isEmpty(msg.getContent()))
                {
                    data = msg.getContent().getBytes(CHARSET);
                    L.saveToLog(logDir, "sendcontent before:" + data.length, "msg.txt");
                    // The return value is ignored and the same array is written afterwards, so the
                    // body sent is whatever this call leaves in data. The reader calls the same
                    // method to decode.
                    EncryptUtil.encrypt(data);
                    L.saveToLog(logDir, "sendcontent after:" + Arrays.toString(data), "msg.txt");
                }
                // The length is the UTF-8 byte count, not the character count.
                msg.setLength(data.length);
                dataOutputStream.writeLong(data.length);
                dataOutputStream.writeLong(msg.getId());
                dataOutputStream.writeInt(msg.getCmd());
                dataOutputStream.writeLong(msg.getTimeStamp());
                if (msg.isNeedConfirm())
                {
                    dataOutputStream.writeByte(1);
                }
                else
                {
                    dataOutputStream.writeByte(0);
                }
                dataOutputStream.write(data);
                dataOutputStream.flush();
                                                
                mMessengerListener.onSuccessSended(msg);
                // The send time is recorded only after a successful flush, so the 10 s timeout
                // counts from the write.
                if(msg.isNeedConfirm()){
                    msg.setSendedTime(System.currentTimeMillis());
                    sendedMsgs.add(msg);
                }
                L.saveToLog(logDir, "Send:" + msg.toString(), "msg.txt");
                L.i(TAG_SEND, msg.toString());
            }
            catch (Exception e)
            {
                // A write failure also tears down the connection, with a reconnect if enabled.
                mMessengerListener.onFailedSended(msg);
                reconectIfAutoConect();
            }
        }
        else
        {
            // While not connected, the message is reported as failed at once and is not kept for
            // later.
            mMessengerListener.onFailedSended(msg);
        }
    }

    @Override
    public void setAddress(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect)
    {
        this.autoConnect = autoReconnect;
    }

    @Override
    public int getReConnentCount()
    {
        return reConnentCount;
    }

    /**
     * Connect-thread body. The connect timeout is 2x the heartbeat interval and the read timeout
     * 2.5x. With 30000 ms these are 60000 and 75000 ms, so 75 s without any incoming data ends the
     * read loop.
     */
    @Override
    public void run()
    {
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(host), port), mHeartBeatInterval * 2);
            if (!socket.isConnected())
            {
                throw new Exception();
            }
            // closeSocket ran during connect. The flag is cleared and the socket closed. finally
            // then finds status DISCONNECTED, so it only logs.
            if (socketNeedClose)
            {
                socketNeedClose = false;
                if (socket != null)
                {
                    socket.close();
                    socket = null;
                }
                return;
            }
            socket.setKeepAlive(true);
            socket.setSoTimeout((int) (mHeartBeatInterval * 2.5));
            socketInputScreem = socket.getInputStream();
            dataInputStream = new DataInputStream(socket.getInputStream());
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            status = SocketConnectionStatus.STATUS_CONNECTED;
            mMessengerListener.onConnected();
            reConnentCount = 0;
            // Stops any earlier heartbeat scheduler before replacing it.
            if (scheduledHExecutorService != null)
            {
                scheduledHExecutorService.shutdown();
            }
            scheduledHExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first heartbeat goes out after 2 s, then one per interval. The task only queues
            // the send, so the fixed delay is about the interval itself.
            scheduledHExecutorService.scheduleWithFixedDelay(sendCmdRunnable, 2000, mHeartBeatInterval, TimeUnit.MILLISECONDS);
            // Blocks until reading fails, and leaves only by exception.
            processInputStream();
        }
        catch (Exception e)
        {
            L.e(TAG, e);
        }
        catch (Error e)
        {
            L.e(TAG, e);
        }
        finally
        {
            if (socketNeedClose)
            {
                socketNeedClose = false;
                try
                {
                    if (socket != null)
                    {
                        socket.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // Always runs when the thread ends, so each ended connection goes through teardown and
            // a possible reconnect.
            reconectIfAutoConect();
        }
    }

    /**
     * 如果自动连接状态为true，则自动连接
     */
    private synchronized void reconectIfAutoConect()
    {
        if (status == SocketConnectionStatus.STATUS_DISCONNECTED)
        {
            L.i("socket______", "socket状态为断开");
            L.saveToLog(logDir, "socket状态为断开", "msg.txt");
        }
        else
        {
            status = SocketConnectionStatus.STATUS_DISCONNECTED;
            if (socket != null && !socket.isClosed())
            {
                L.i("socket______", "关闭socket");
                L.saveToLog(logDir, "关闭socket", "msg.txt");
                try
                {
                    if (socket != null)
                    {
                        socket.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // Heartbeats stop with the connection. The next connect creates a new scheduler.
            mMessengerListener.onSocketDisConnected();
            if (scheduledHExecutorService != null)
            {
                scheduledHExecutorService.shutdownNow();
                scheduledHExecutorService = null;
            }
            if (autoConnect)
            {
                L.i("socket______", "自动重连socket");
                L.saveToLog(logDir, "自动重连socket", "msg.txt");
                autoReconnectSocket();
            }
        }
    }

    /**
     * 注意顺序:length, id, cmd, timeStamp, needConfirm, content
     *
     * @throws Exception
     */
    private void processInputStream() throws Exception
    {
        try
        {
            while (socket != null && socket.isConnected())
            {
                Msg msg = new Msg();
                int totalLength = (int) dataInputStream.readLong();
                msg.setLength(totalLength);
                msg.setId(dataInputStream.readLong());
                msg.setCmd((short) dataInputStream.readInt());
                msg.setTimeStamp(dataInputStream.readLong());
                byte confirmFlag = dataInputStream.readByte();
                msg.setNeedConfirm(1 == confirmFlag);
                if (totalLength > (1 << 21))
                {
                    throw new RuntimeException("后台发送数据过大");
                }
                int start = 0;
                byte[] data = new byte[totalLength];
                int read = 0;
                // A body may arrive in pieces. A 5000-byte body might come as reads of 4096 and
                // 904, with start advancing to 4096 and then 5000.
                while (socket != null && socket.isConnected())
                {
                    read = socketInputScreem.read(data, start, totalLength - start);
                    start += read;
                    if (start == totalLength)
                    {
                        //解密后内容
                        EncryptUtil.encrypt(data);
                        String content = new String(data, CHARSET);
                        msg.setContent(content);
                        L.i(TAG_RECEIVE, msg.toString());
                        // A reply whose cmd is the negated heartbeat cmd counts as a heartbeat
                        // acknowledgement and is not delivered. With heartbeat cmd 5, a reply with
                        // cmd -5 gives -(-5) = 5 and is skipped.
                        if (-msg.getCmd() != mHeartMsg.getCmd())
                        {
                            mMessengerListener.ondMsgReceiveed(msg);
                            checkReceiveMsg(msg);
                        }
                        break;
                    }
                }
                // Updated after each complete frame, including heartbeat acknowledgements.
                lastMsgReceiveTime = System.currentTimeMillis();
                L.saveToLog(logDir, "Receive:" + msg.toString(), "msg.txt");
            }
        }
        catch (Throwable e)
        {
            mMessengerListener.onReadException();
            System.gc();
            throw new Exception(e);
        }
    }

    /**
     * Removes every pending message whose id equals the received id, so a reply confirms all sends
     * that share that id.
     */
    private void checkReceiveMsg(Msg msg)
    {
        Iterator<Msg> iterator = sendedMsgs.iterator();
        while (iterator.hasNext())
        {
            Msg sendedMsg = iterator.next();
            if (sendedMsg.getId() == msg.getId())
            {
                iterator.remove();
            }
        }
    }
}
