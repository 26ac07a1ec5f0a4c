/*
 * Runs a bound Android service that takes analytics commands through a Messenger and passes them
 * to a DataUtil. A client binds, gets the Messenger's binder from onBind, and sends messages that
 * carry one value under the key "Bundle"; the handler switches on msg.what. RELEASE_HOST must come
 * first, because only it creates mDataUtil and registers this service as its DateListener. MESSAGE
 * must have supplied a reply Messenger before noData sends NO_DATA back and ends this process.
 */
package cn.belvivo.embedment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import belvivo.sdk.log.L;

import cn.belvivo.embedment.DTO.EnventDTO;
import cn.belvivo.embedment.core.DataUtil;
import cn.belvivo.embedment.listener.DateListener;
import cn.belvivo.embedment.utils.Sputil;
import cn.belvivo.embedment.utils.UiThread;

public class DataService extends Service implements DateListener {

    /**
     * NO_DATA has no case in the handler and is only sent to the client.
     */
    public static final int DATA = 0x01;//接收数据
    public static final int SEND_TIME = 0x02;//时差
    public static final int SEND_COUNT = 0x03;//总数
    public static final int MESSAGE = 0x04;//recode messager
    public static final int NO_DATA = 0x05;// no data
    public static final int APP_START = 0x06;
    public static final int RELEASE_HOST = 0x07;// 模式
    public static final int ONCE_COUNT = 0x08;


    /**
     * Key under which every message stores its single value.
     */
    public static final String mBundle = "Bundle";
    private DataUtil mDataUtil;

    Toast toast;
    private Messenger mMainMessenger;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case DATA:
                    // The event arrives as a Serializable EnventDTO, so the sender must have
                    // stored it under the same key.
                    EnventDTO dataDTO = (EnventDTO) data.getSerializable(mBundle);
                    mDataUtil.addClickAndShow(dataDTO);
                    break;
                case SEND_COUNT:
                    int sendCount = data.getInt(mBundle);
                    mDataUtil.setCount(sendCount);

                    break;
                case SEND_TIME:
                    int timeSpace = data.getInt(mBundle);
                    mDataUtil.setTimeSpace(timeSpace);

                    break;

                case MESSAGE:
                    // Keeps the client's replyTo Messenger; a later MESSAGE replaces it.
                    mMainMessenger = msg.replyTo;
                    break;
                case APP_START:
                    String string = data.getString(mBundle, null);
                    mDataUtil.setAppStart(string);
                    break;

                case ONCE_COUNT:
                    mDataUtil.setOnceCount(data.getInt(mBundle));
                    break;
                case RELEASE_HOST:
                    // Only the first RELEASE_HOST takes effect, so the release flag and logging
                    // switch cannot change afterwards; a true flag turns logging off.
                    if (mDataUtil == null) {
                        boolean release = data.getBoolean(mBundle, false);
                        L.setlogEnable(!release);
                        mDataUtil = new DataUtil(release, getApplication());
                        mDataUtil.setLisener(DataService.this);
                    }

                    break;

                default:
                    super.handleMessage(msg);


            }
        }
    };

    final Messenger mMessenger = new Messenger(mHandler);

    @Override
    public IBinder onBind(Intent intent) {//初始化工具类
        // Sputil and UiThread are set up on every bind, before the binder is returned.
        Sputil.init(this);
        UiThread.init();
        System.out.println("IBinder     IBinder");
        return mMessenger.getBinder();

    }


    public void setNoData() {
        Message obtain = Message.obtain(null,NO_DATA);
        try {
            mMainMessenger.send(obtain);
            // The process is killed only after the send succeeds; a RemoteException skips the
            // kill.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noData() {
        setNoData();
    }
}
