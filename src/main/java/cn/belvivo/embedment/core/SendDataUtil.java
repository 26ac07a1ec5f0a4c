/*
 * Keeps static state shared by every caller: the service Messenger, a binding-in-progress flag and
 * a queue of pending messages. post sends at once when a service is held; otherwise it queues the
 * message and starts at most one bindService. When the connection arrives, RELEASE_HOST and
 * MESSAGE go out first, then the queue in its original order. A failed send unbinds and re-queues
 * the message for the next binding. init must come before any click or show, because track drops
 * events while no Application is set.
 */
package cn.belvivo.embedment.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import cn.belvivo.embedment.DTO.BuryPointOtherDTO;
import cn.belvivo.embedment.DTO.EnventDTO;
import cn.belvivo.embedment.DataService;
import cn.belvivo.embedment.constant.Constant;

/**
 * The app's side of event tracking: turns clicks and shows into events and hands them to
 * DataService (its own process) through a Messenger. Each binding starts with RELEASE_HOST and
 * MESSAGE; what is tracked while the service is not bound waits and goes out once it is. When the
 * service answers NO_DATA it ends its process, and the next event binds it again.
 */
public class SendDataUtil {

    private static Application sApplication;
    /**
     * Resent to the service as RELEASE_HOST on every new connection.
     */
    private static boolean sRelease;
    /**
     * Events tracked before setUserId carry this empty id.
     */
    private static String sUserId = "";
    private static Messenger sService;
    /**
     * This is set from bindService's return value, so a refused bind leaves it false and the next
     * post tries again.
     */
    private static boolean sBinding;
    private static final List<Message> sPending = new ArrayList<>();

    /**
     * Replies are handled on the main looper; only NO_DATA is acted on, and it drops the binding.
     */
    private static final Messenger sReply = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DataService.NO_DATA) {
                disconnect();
            }
        }
    });

    private static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sBinding = false;
            sService = new Messenger(service);
            // The queue is copied and cleared first because send adds back to sPending on failure,
            // which would otherwise change the list while it is being iterated.
            List<Message> pending = new ArrayList<>(sPending);
            sPending.clear();
            // The host flag and the reply Messenger reach the service before any queued event.
            Message release = Message.obtain(null, DataService.RELEASE_HOST);
            release.getData().putBoolean(DataService.mBundle, sRelease);
            send(release);
            Message message = Message.obtain(null, DataService.MESSAGE);
            message.replyTo = sReply;
            send(message);
            for (Message m : pending) {
                send(m);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, a post queues its message and, since sBinding is false, calls
            // bindService again.
            sService = null;
        }
    };

    /**
     * Starts tracking and reports the app's start.
     */
    public static void init(Application application, boolean release) {
        // Stored before the start event is posted, because post needs it to bind.
        sApplication = application;
        sRelease = release;
        BuryPointOtherDTO start = new BuryPointOtherDTO();
        start.setPlatform(Constant.PLATFORM.ANDROID.value);
        start.setDevice_id(DeviceUtil.getDeviceId());
        start.setModel(Build.MODEL);
        start.setBrand(Build.BRAND);
        start.setOs_version(Build.VERSION.RELEASE);
        start.setNetwork_type(DeviceUtil.getNetworkType());
        start.setLaunch_type(Constant.LAUNCHTYPE.LAUNCH_TYPE_ACTIVE.value);
        start.setLogic_type(Constant.LOGICTYPE.LOGIC_TYPE_SPECIAL.value);
        start.setLog_time(String.valueOf(System.currentTimeMillis()));
        Message message = Message.obtain(null, DataService.APP_START);
        message.getData().putString(DataService.mBundle, JSONObject.toJSONString(start));
        post(message);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    /**
     * A new map for an event's own parameters.
     */
    public static HashMap<String, String> getCustomMap() {
        return new HashMap<>();
    }

    public static void click(String eventId, String sourceId) {
        click(eventId, sourceId, null);
    }

    public static void click(String eventId, String sourceId, HashMap<String, String> params) {
        track(eventId, Constant.EVENTTYPE.EVENTTYPE_CLIC.value, sourceId, params);
    }

    public static void show(String eventId, String sourceId) {
        show(eventId, sourceId, null);
    }

    public static void show(String eventId, String sourceId, HashMap<String, String> params) {
        track(eventId, Constant.EVENTTYPE.EVENTTYPE_SHOW.value, sourceId, params);
    }

    private static void track(String eventId, int type, String sourceId, HashMap<String, String> params) {
        // Events before init are dropped, not queued.
        if (sApplication == null) {
            return;
        }
        EnventDTO event = new EnventDTO(Constant.LOGICTYPE.LOGIC_TYPE_SPECIAL.value, DeviceUtil.getDeviceId(), sUserId,
                System.currentTimeMillis(), eventId, type, sourceId, null, params, null, null, null, null);
        Message message = Message.obtain(null, DataService.DATA);
        message.getData().putSerializable(DataService.mBundle, event);
        post(message);
    }

    private static void post(Message message) {
        if (sService != null) {
            send(message);
            return;
        }
        sPending.add(message);
        if (!sBinding) {
            sBinding = sApplication.bindService(new Intent(sApplication, DataService.class), sConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private static void send(Message message) {
        if (sService == null) {
            sPending.add(message);
            return;
        }
        try {
            sService.send(message);
        } catch (RemoteException e) {
            disconnect();
            sPending.add(message);
        }
    }

    private static void disconnect() {
        // The null check keeps unbindService from being called when nothing is bound, since that
        // call throws for an unregistered connection.
        if (sService != null) {
            sService = null;
            sApplication.unbindService(sConnection);
        }
    }
}
