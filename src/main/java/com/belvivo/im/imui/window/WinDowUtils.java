/*
 * Shows a floating notification window for incoming peer-to-peer chat messages pushed over the
 * websocket, and lets the user open the conversation or send a quick reply from it. One instance,
 * built from the application context, inflates the window view once, registers itself as a push
 * observer and follows app foreground and background through ImLifecycle. Each push is parsed in
 * onWebSocketNotification into an ImWindowMessage, which is then shown, appended to the visible
 * window or queued in mNextMessage. dismiss() resets state after a delay and calls showNext() to
 * show the next queued message. mImWindowMessage, isShow and canAdd decide which path a message
 * takes, and all timers run on the one mHandler.
 */
package com.belvivo.im.imui.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvivo.im.ImConfig;
import com.belvivo.im.R;
import com.belvivo.im.imui.adapter.BaseAdapter;
import com.belvivo.im.imui.adapter.WindowAdapter;
import com.belvivo.im.imui.bean.ImExtra;
import com.belvivo.im.imui.bean.ImWindowMessage;
import com.belvivo.im.imui.bean.response.QuickReply;
import com.belvivo.im.imui.constant.BizLine;
import com.belvivo.im.imui.constant.ImConstant;
import com.belvivo.im.imui.constant.UserType;
import com.belvivo.im.imui.dialog.ImToast;
import com.belvivo.im.imui.ui.ConversationActivity;
import com.belvivo.im.imui.ui.UiData;
import com.belvivo.im.imui.util.GlideCircleTransform;
import com.belvivo.im.imui.util.IMTime;
import com.belvivo.im.imui.view.CatchLinearLayoutManager;
import com.belvivo.im.imui.view.MyVerticalView;
import com.belvivo.im.view.util.AudioPlayer;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.request.P2pRequest;
import com.belvivo.im.websocket.bean.response.P2pResponse;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;
import com.belvivo.im.websocket.push.PushMessageObserver;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Acts as the click listener of the quick-reply button, the push observer, the quick-reply item
 * listener and the lifecycle back/top listener, so all of these events land on the shared state
 * below.
 */
public class WinDowUtils implements View.OnClickListener, PushMessageObserver, BaseAdapter.OnItemClickListener, ImLifecycle.BackListener {
    public static WinDowUtils mWinDowUtils;
    private Context mContext;
    private View mView;
    private WindowAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private MyVerticalView mTvDriver;
    private RelativeLayout im_window_root;
    private ImageView mImgAvatar;
    private View mBottom;
    private TextView im_wd_tv_close;

    private Handler mHandler = new Handler();
    /**
     * Read each time the hide timer is posted, so a value passed to setDELAY applies from the next
     * post on.
     */
    private static long DELAY = 3000; //停留时间
    private TextView im_wd_tv_quick;
    /**
     * True from showWindow until the delayed reset in dismiss(); while true, messages from the
     * same sender are appended to the visible window instead of opening it again.
     */
    private boolean isShow = false;
    /**
     * Set false as soon as dismiss() runs and back to true by its delayed runnable, so messages
     * that arrive while the window closes are queued.
     */
    private boolean canAdd = true;
    private TextView mTvBizline;
    private TextView mTvName;
    private BaseToast toastTN;
    private float mDowY;
    private float mDowX;
    /**
     * Downward drag, in pixels, beyond the resting position; it must be dragged back up before the
     * window moves again.
     */
    private float mNoMove;
    private float mLastY;
    private long mDownTime;
    private CatchLinearLayoutManager mLayoutManager;
    private TextView im_wd_tv_chat;
    /**
     * Both labels are read only once, in initToast, so they must be set before the first
     * getInstance call to appear on the buttons.
     */
    public static String IM_CLOSE = null;
    public static String IM_REPLY_OTHER = null;
    private View im_bottom_line;
    private View line;
    /**
     * Messages waiting to be shown, oldest first; addMessage merges consecutive entries from the
     * same sender.
     */
    private LinkedList<ImWindowMessage> mNextMessage = new LinkedList<>();
    /**
     * Message now bound to the window; its uid is set to "" after a dismiss so the next message is
     * not compared with a sender that is no longer shown.
     */
    ImWindowMessage mImWindowMessage = new ImWindowMessage();
    private ArrayList<QuickReply> mDatas = new ArrayList<>(); //数据源
    /**
     * When true, pushes are ignored and showNext does nothing; it starts true only when the tag
     * switch reads "open".
     */
    private boolean isIntercepted = false;

    private TextView item_im_content_dialog;

    private WindowLifecycleListener windowLifecycleListener;
    public static boolean isSpeakOut = true;//是否有声音,默认有
    private ImLifecycle lifecycle;

    /**
     * Creates the instance on first call; later calls return it and ignore their context argument.
     */
    public static WinDowUtils getInstance(Context context) {
        if (mWinDowUtils == null) {
            mWinDowUtils = new WinDowUtils(context.getApplicationContext());
        }
        return mWinDowUtils;
    }

    /**
     * Views are inflated by init before the object registers for pushes and builds its lifecycle
     * tracker, which later decides whether the app is in the background.
     */
    private WinDowUtils(Context context) {
        init(context.getApplicationContext());
        IMContainer.registerPushMessageObserver(this);
        lifecycle = new ImLifecycle(context);
        lifecycle.setListener(this);
        isIntercepted = ImConfig.getTagSwitch().equals("open");

    }

    /**
     * Each private setter skips a color of 0, so 0 keeps the layout's own color; the two item
     * colors go to the adapter without that check.
     */
    public void setWindowConfig(WindowConfig config) {
        setRootBG(config.getRootBG());
        setTagBG(config.getTagBG());
        setTagTextColor(config.getTagTextColor());
        setLineColor(config.getLineColor());
        setUserColor(config.getUserColor());
        setContentColor(config.getContentColor());
        setBottomColor(config.getBottomColor());
        mAdapter.setItemColor(config.itemBG);
        mAdapter.setTextColor(config.itemTextColor);
    }

    public static void setIsSpeakOut(boolean isSpeakOut) {
        WinDowUtils.isSpeakOut = isSpeakOut;
    }

    private void init(Context context) {
        mContext = context;
        initToast();
    }

    public static void setDELAY(long delay) {
        DELAY = delay;
    }

    private WindowJumpListener listener;

    public void setListener(WindowJumpListener listener) {
        this.listener = listener;
    }

    public void setWindowLifecycleListener(WindowLifecycleListener windowLifecycleListener) {
        this.windowLifecycleListener = windowLifecycleListener;
    }

    public void setIsIntercepted(boolean isIntercepted) {
        this.isIntercepted = isIntercepted;
    }

    /**
     * Local broadcast for a quick reply just sent; onItemClick sends it with type -1, and the
     * matching update below carries the same id with 2 on success or 3 on failure.
     */
    private void sendNewMessageBroadcast(Context context, String id, String data, int type) {
        Intent intent = new Intent(context.getString(R.string.action_new_quick_message));
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("data", data);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendUpdateMessageBroadcast(Context context, String id, String data, int type) {
        Intent intent = new Intent(context.getString(R.string.action_update_quick_message));
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("data", data);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 设置Toast
     */
    private void initToast() {
        // The layout is inflated against a throwaway FrameLayout with attachToRoot false, so its
        // root layout params are resolved without attaching it anywhere; the view is then handed
        // to the ToastPhone at the end.
        toastTN = new ToastPhone(mContext);
        mView = LayoutInflater.from(mContext).inflate(R.layout.im_window, new FrameLayout(mContext), false);
        im_wd_tv_quick = (TextView) mView.findViewById(R.id.im_wd_tv_quick);
        im_wd_tv_close = (TextView) mView.findViewById(R.id.im_wd_tv_close);
        im_wd_tv_chat = (TextView) mView.findViewById(R.id.im_wd_tv_chat);
        im_window_root = (RelativeLayout) mView.findViewById(R.id.im_window_root);
        im_wd_tv_close.setText(IM_CLOSE);
        im_wd_tv_chat.setText(IM_REPLY_OTHER);
        im_bottom_line = mView.findViewById(R.id.im_bottom_line);
        line = mView.findViewById(R.id.line);
        mTvDriver = (MyVerticalView) mView.findViewById(R.id.im_tv_driver);
        mTvName = (TextView) mView.findViewById(R.id.im_tv_wd_name);
        mTvBizline = (TextView) mView.findViewById(R.id.im_tv_wd_bizline);

        item_im_content_dialog = (TextView) mView.findViewById(R.id.item_im_content_dialog);
        mImgAvatar = (ImageView) mView.findViewById(R.id.im_wd_imgView);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.im_wd_recyle);
        mBottom = mView.findViewById(R.id.im_wd_bottom);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new CatchLinearLayoutManager(mContext);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WindowAdapter(mContext, mDatas, R.layout.im_window_recyle_item);
        mRecyclerView.setAdapter(mAdapter);
        mTvDriver.setView(R.layout.im_window_item).setAnimTime(300);
        initEvent();
        // Down records the start, move drags the window, up decides between click and dismiss;
        // returning true consumes every event so the rest of the gesture reaches this listener.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        initDown(event);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getRawY();
                        // Positive when the finger moves up: a last rawY of 500 and a new one of
                        // 480 give vY = 20, which moves the window up by 20.
                        float vY = mLastY - y;
                        mLastY = y;
                        move(vY);
                        break;
                    case MotionEvent.ACTION_UP:
                        initUp(event);
                        break;
                }
                return true;
            }
        });

        im_wd_tv_quick.setOnClickListener(this);
        toastTN.setView(mView);
    }

    private void initEvent() {
        mAdapter.setOnItermClickListener(this);
    }

    //判断点击事件
    private void initUp(MotionEvent event) {
        // A tap dismisses the window and opens the conversation with the current sender; any other
        // release just dismisses it.
        if (isClick(event)) {
            //隐藏Toast
            dismiss();
            setLayout(0);
            int type;
            // The window is already dismissed here, so with no top activity the tap only closes
            // it.
            if (lifecycle.getTopActivity() == null) return;
            // The type passed to the jump depends only on the message's callForOther flag.
            if (mImWindowMessage.isCallForOther()) {
                type = 530;
            } else {
                type = 532;
            }

            //跳转界面
            if (listener != null) {
                listener.jump(lifecycle.getTopActivity(), mImWindowMessage.getUid(), mImWindowMessage.getUserType(),
                        mImWindowMessage.getOrderStatus(), mImWindowMessage.getOrderId(), mImWindowMessage.getBizLine(),
                        275, type, mImWindowMessage.getSessionId());
            } else {
                IMContainer.startConversation(lifecycle.getTopActivity(), mImWindowMessage.getUid(), mImWindowMessage.getUserType(),
                        mImWindowMessage.getOrderStatus(), mImWindowMessage.getOrderId(), mImWindowMessage.getBizLine(),
                        275, type, mImWindowMessage.getSessionId(), mImWindowMessage.getPhone());
            }

        } else {
            dismiss();
        }
        // Clears leftover downward drag so the next gesture starts from the resting position.
        mNoMove = 0;
    }

    /**
     * The window may only move up (negative translation); dragging below 0 clamps it at 0 and
     * stores the excess in mNoMove. At translation 0, moving down 30 gives vY = -30, top = 30, so
     * translation stays 0 and mNoMove = 30; moving up 20 leaves mNoMove = 10 and nothing moves;
     * moving up 15 more gives mNoMove = -5, so vY = 5 and the translation becomes -5.
     */
    private void move(float vY) {
        if (mNoMove > 0) {
            mNoMove -= vY;
            if (mNoMove > 0) {
                return;
            } else {//结余的位移量
                vY = -mNoMove;
                mNoMove = 0;
            }
        }
        float top = mView.getTranslationY() - vY;
        if (top > 0) {//移动到了最大顶部
            setLayout(0);
            //剩余多少
            mNoMove = top - 0;
        } else {
            setLayout((int) (top));
        }
    }

    private void setLayout(int y) {
        mView.setTranslationY(y);
    }

    private void initDown(MotionEvent event) {
        mDownTime = System.currentTimeMillis();
        // Clears every pending callback on mHandler, the auto-hide timer included, so the window
        // does not close while it is being touched.
        mHandler.removeCallbacksAndMessages(null);
        mLastY = event.getRawY(); //获取手指第一次按下的位置
        mDowX = event.getRawX();
        mDowY = event.getRawY();
    }

    @Override
    public void onClick(View v) {
        // Opening the quick-reply list loads the local replies for the current order status and
        // bizline and cancels the hide timer, so the window then stays until a reply is picked or
        // it is tapped away.
        int id = v.getId();
        if (id == R.id.im_wd_tv_quick) {
            im_wd_tv_quick.setVisibility(View.GONE);
            mView.findViewById(R.id.im_wd_recyle).setVisibility(View.VISIBLE);
            mDatas.clear();
            mDatas.addAll(UiData.getLocalQuick(mContext, mImWindowMessage.getOrderStatus(), mImWindowMessage.getBizLine()));
            mAdapter.notifyDataSetChanged();
            mBottom.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mHideRunnable);
        }
    }

    /**
     * 新消息，弹出窗口
     */
    public void show(ImWindowMessage message) {
        // On Android 6.0 and later the overlay permission is needed; without it the message is
        // dropped with a log line and not queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(mContext)) {
                addWindowMessage(message);
            } else {
                Log.i("window", " has not permisson");
            }
        } else {
            addWindowMessage(message);
        }
    }

    /**
     * 增加消息
     */
    private void addWindowMessage(ImWindowMessage message) {
        // While a message from a different sender is current, the new one goes to the queue.
        if (!TextUtils.isEmpty(mImWindowMessage.getUid()) && !mImWindowMessage.getUid().equals(message.getUid())) {
            addMessage(message);
        }
        // Between dismiss() and its delayed reset, new messages wait in the queue for showNext().
        if (!canAdd) {
            addMessage(message);
        } else {
            // A new message goes behind the ones already queued so the order is kept.
            if (mNextMessage.size() > 0) {
                addMessage(message);
                return;
            }
            // With the window already up, the text is added to the scrolling content, the bizline
            // tag is refreshed if it changed and the hide timer restarts, except when the
            // quick-reply area is open, where the timer stays cancelled.
            if (isShow) {
                if (!TextUtils.equals(mImWindowMessage.getBizLine(), message.getBizLine())) {
                    mTvBizline.setText(getBizeLine(message.getBizLine()));
                }
                mTvDriver.addText(message.getContent());
                if (!mBottom.isShown()) {
                    mHandler.removeCallbacks(mHideRunnable);
                    mHandler.postDelayed(mHideRunnable, DELAY);
                }
                restMessage(message);
                if (isSpeakOut){
                    AudioPlayer.getInstance().playNotification(mContext);
                }

            } else {
                showWindow(message);
            }
        }
    }

    private void restMessage(ImWindowMessage message) {
        mImWindowMessage = message;

    }

    /**
     * Binds the message to the views, collapses the quick-reply area, shows the window, moves it
     * back to its resting position and starts the hide timer.
     */
    private void showWindow(ImWindowMessage message) {
        // Nothing is shown while the app is in the background. The message is not re-queued here,
        // so showNext() leaves the queue untouched while the app is in the background.
        if (!lifecycle.isBack()){
            if (isSpeakOut){
                AudioPlayer.getInstance().playNotification(mContext);
            }
            mTvDriver.setText(message.getContent());
            restMessage(message);
            mTvName.setText(message.getName());
            mTvBizline.setText(getBizeLine(message.getBizLine()));
            mBottom.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            im_wd_tv_quick.setVisibility(View.VISIBLE);
            // 设置显示
            toastTN.show();
            //回调给用户显示
            if (windowLifecycleListener != null) {
                windowLifecycleListener.show();
            }
            //滑动复原
            setLayout(0);
            isShow = true;
            int deft;
            // The placeholder avatar is the other side's role: passenger users see the driver
            // image and other users the passenger image, used for both loading and error.
            if ((IMContainer.getUtype() + "").equals(UserType.PASSENGER.value)) {
                deft = R.mipmap.driver;
            } else {
                deft = R.mipmap.passenger;
            }
            // The sender avatar is loaded at 80 by 80, center-cropped and made round.
            Glide.with(mImgAvatar.getContext())
                    .load(message.getUrl())
                    .placeholder(deft)
                    .error(deft)
                    .crossFade(1000)
                    .override(80, 80)
                    .centerCrop()
                    .transform(new GlideCircleTransform(mImgAvatar.getContext()))
                    .into(mImgAvatar);
            mHandler.postDelayed(mHideRunnable, DELAY);
        }

    }

    /**
     * Maps a bizline value to its display label; a null or unknown value gets the first label.
     */
    private String getBizeLine(String bizLine) {
        String biz = "专车";
        if (BizLine.HELP.value.equals(bizLine)) {
            biz = "帮忙";
        } else if (BizLine.TAXI.value.equals(bizLine)) {
            biz = "出租车";
        } else if (BizLine.GREEN.value.equals(bizLine)) {
            biz = "绿色公务";
        }
        return biz;
    }

    /**
     * 加入队列
     */
    private void addMessage(ImWindowMessage message) {
        // If the last queued entry has the same uid, only its content is replaced. Queue [A:"hi"]
        // plus A:"there" becomes [A:"there"]; adding B gives [A, B]; adding A again gives [A, B,
        // A].
        if (mNextMessage.size() == 0) {
            mNextMessage.add(message);
        } else {
            ImWindowMessage last = mNextMessage.getLast();
            if (last.getUid().equals(message.getUid())) {
                last.setContent(message.getContent());
            } else {
                mNextMessage.add(message);
            }
        }
    }

    //隐藏之后产生延时
    public void dismiss() {
        // Hides the window now and, after im_window_duration milliseconds, resets isShow and
        // canAdd, clears the current uid and shows the next queued message.
        toastTN.dismiss();
        if (windowLifecycleListener != null) {
            windowLifecycleListener.dismiss();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShow = false;
                canAdd = true;
                // With an empty uid the first check in addWindowMessage is skipped for the next
                // message.
                mImWindowMessage.setUid("");
                showNext();
            }
        }, mContext.getResources().getInteger(R.integer.im_window_duration));
        mHandler.removeCallbacks(mHideRunnable);
        // Set after posting the reset, so from here until the reset runs every new message is
        // queued.
        canAdd = false;
        mTvDriver.clearData();
    }

    private boolean isClick(MotionEvent event) {
        // A tap is a release within 300 ms of the down event that moved less than 3 dp on each
        // axis.
        return (System.currentTimeMillis() - mDownTime <= 300) &&
                (Math.abs(mDowX - event.getRawX()) < dpToPx(3))
                && (Math.abs(mDowY - event.getRawY()) < dpToPx(3));
    }

    /**
     * Kept in one field so removeCallbacks can cancel the same runnable that postDelayed
     * scheduled.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, cast to 8.
     */
    public int dpToPx(float dpValue) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * socket推送过来的消息。
     */
    @Override
    public void onWebSocketNotification(String msg) {

        // With a jump listener set, its isWindowIntercepted decides; otherwise pushes are handled
        // only while the app is in the foreground.
        if (listener != null ? !listener.isWindowIntercepted() : !lifecycle.isBack()) {
            if (isIntercepted) {
                return;
            }
            try {
                // Only cmd 0 is handled; any exception from parsing is caught and printed, so a
                // bad push shows nothing.
                byte cmd = JsonConverter.getByteFromJsonObject(msg, "cmd");
                switch (cmd) {
                    case 0: {
                        P2pResponse p2pResponse = JsonConverter.fromJson(msg, P2pResponse.class);
                        P2pResponse.Content mContent = p2pResponse.getContent(); //直接获取content消息体内容
                        // Pushes without a content body, or with data type 7, produce no window.
                        if (mContent == null || p2pResponse.getDataType() == 7) return;
                        ImExtra p2pResponseExtra = JsonConverter.fromJson(p2pResponse.getExtra(), ImExtra.class);

                        String content;
                        // Data types 0, 2 and 1 each get their own preview text; any other type
                        // shows the im_low_version string.
                        if ("0".equals(p2pResponse.getDataType() + "")) {
                            content = mContent.getMsg();
                        } else if ("2".equals(p2pResponse.getDataType() + "")) {
                            //语音消息处理
                            content = "您收到一条语音消息";
                        } else if ("1".equals(p2pResponse.getDataType() + "")) {
                            //照片消息处理
                            content = "您收到一张图片消息";
                        } else {
                            //需要版本升级
                            content = mContext.getString(R.string.im_low_version);
                        }
                        ImWindowMessage imWindowMessage = new ImWindowMessage();
                        imWindowMessage.setUid(mContent.getFuid());
                        imWindowMessage.setContent(content);
                        imWindowMessage.setSessionId(mContent.getSessionId());
                        imWindowMessage.setBizLine(p2pResponseExtra.getBizLine());

                        // For driver users the name comes from the phone: an 11-digit number gives
                        // the prefix plus its last four digits (substring(7) of 11 characters), so
                        // a number ending in 5678 shows the prefix and 5678; any other value gives
                        // a fixed label.
                        if (("" + IMContainer.getUtype()).equals(UserType.DRIVER.value)) {
                            String phone = p2pResponseExtra.getPhone();
                            String name;
                            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                                name = "尾号" + phone.substring(7);
                            } else {
                                name = "乘客";
                            }
                            imWindowMessage.setName(name);
                        } else {
                            imWindowMessage.setName(p2pResponseExtra.getName());
                        }
                        imWindowMessage.setUrl(p2pResponseExtra.getUrl());
                        imWindowMessage.setCallForOther(p2pResponseExtra.isCallForOther());
                        imWindowMessage.setOrderStatus(p2pResponseExtra.getOrderStatus());
                        imWindowMessage.setOrderId(p2pResponseExtra.getOrderId());
                        imWindowMessage.setUserType(p2pResponseExtra.getUserType());
                        imWindowMessage.setPhone(p2pResponseExtra.getPhone());
                        //在会话页面时只把其它人的消息加入队列，否则弹出窗口
                        if (isChatViewCurrect()) {
                            if (!mContent.getFuid().equals(ImConstant.mChatOtherId)) {
                                addMessage(imWindowMessage);   //其它人的消息
                            }
                        } else {
                            show(imWindowMessage);
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses the top activity when one is known; otherwise falls back to the
     * ImConstant.isChatUiLiving flag.
     */
    private boolean isChatViewCurrect() {
        Activity activity = lifecycle.getTopActivity();
        return activity != null ? (activity instanceof ConversationActivity) : ImConstant.isChatUiLiving;
    }

    @Override
    public void onItemClick(View view, final int position) {

        // The extra is built from the message now bound to the window, so the reply goes to that
        // sender and order.
        String extra = UiData.getImExtra(mImWindowMessage.getBizLine(), mImWindowMessage.getOrderId(), mImWindowMessage.getOrderStatus(),
                mImWindowMessage.isCallForOther(), IMContainer.getUtype(), mImWindowMessage.getPhone());
        // The same id is the outgoing msgId and the id of both broadcasts, which lets receivers
        // match the status update to the new message.
        final String requestId = MessageIdGenerator.makeStringId();
        final String replyText = mDatas.get(position).getContent();

        // Announced with type -1 before sending; the send callback later reports 2 or 3 for the
        // same id.
        sendNewMessageBroadcast(mContext, requestId, mDatas.get(position).getContent(), -1);
        P2pRequest request = new P2pRequest();
        request.onCmdP2p();
        P2pRequest.Content content = new P2pRequest.Content();
        content.setSessionId(mImWindowMessage.getSessionId());
        content.setMsg(mDatas.get(position).getContent());
        content.setToUid(mImWindowMessage.getUid());  //对方的id
        content.setToType(mImWindowMessage.getUserType());
        request.setContent(content);
        request.setTimestamp(IMTime.getTime());
        request.setExtra(extra);
        request.setDataType((byte) 0); //text 写0
        request.setMsgId(requestId);
        // The sign is the current time in milliseconds as a string.
        request.setSign(System.currentTimeMillis() + "");
        IMContainer.sendMessage(request, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String message, String sid, byte cmd) {
                // The reply text is taken from mDatas when the item is clicked, so later changes
                // to that list do not affect it.
                sendUpdateMessageBroadcast(mContext, requestId, replyText, 2);
            }

            @Override
            public void onFailureSend(int errorNum, String errorMsg, String sid, byte cmd) {
                sendUpdateMessageBroadcast(mContext, requestId, replyText, 3);
                ImToast.showToast("发送失败");
            }
        });
        // The window closes at once without waiting for the send result; the callbacks rely only
        // on mContext and the captured id and text.
        dismiss();
    }

    /**
     * 处理队列中的消息
     */
    public void showNext() {
        // Shows at most one queued message; the next one follows only after that window's own
        // dismiss. Unlike onWebSocketNotification this checks the isChatUiLiving flag, not the top
        // activity.
        if (mNextMessage.size() > 0 && (!ImConstant.isChatUiLiving) && !isIntercepted && !lifecycle.isBack()) { //先判断是否存在消息，在判断是否在对话页面
            showWindow(mNextMessage.removeFirst());
        }
    }

    /**
     * Called by ImLifecycle when the app goes to the background; the window is hidden.
     */
    @Override
    public void isBack() {
        dismiss();
    }

    /**
     * 应用置顶时处理队列
     */
    @Override
    public void isTop() {
        // The app coming back to the foreground shows the first queued message, if any.
        showNext();
    }


    /**
     * Rounded corners of 20 px on all four corners (x and y radius per corner), filled with the
     * color.
     */
    private void setRootBG(int color) {
        if (color != 0) {
            float[] outerRadii = new float[]{20, 20, 20, 20, 20, 20, 20, 20};
            RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
            drawable.getPaint().setColor(color);
            drawable.getPaint().setAntiAlias(true);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            im_window_root.setBackground(drawable);
        }
    }

    /**
     * Outline only, 2 px wide, with 30 px corners; the color applies to the border, not the tag's
     * fill.
     */
    private void setTagBG(int color) {
        if (color != 0) {
            float[] outerRadii = new float[]{30, 30, 30, 30, 30, 30, 30, 30}; // 左上，右上，右下，左下
            RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
            drawable.getPaint().setColor(color);
            // 注意：此处一定要设置style为Paint.Style.STROKE才能显示出边框颜色效果 STROKE空心，FILL实心
            drawable.getPaint().setStyle(Paint.Style.STROKE); // 设置填充效果为描边 STROKE  实心 FILL
            drawable.getPaint().setStrokeWidth(2); // 设置边框宽度
            mTvBizline.setBackground(drawable);
        }
    }

    private void setTagTextColor(int color) {
        if (color != 0) {
            mTvBizline.setTextColor(color);
        }
    }

    private void setLineColor(int color) {
        if (color != 0) {
            im_bottom_line.setBackgroundColor(color);
            line.setBackgroundColor(color);
        }
    }

    private void setContentColor(int color) {
        if (color != 0) {
            mTvDriver.setTextColor(color);
        }
    }

    private void setBottomColor(int color) {
        if (color != 0) {
            im_wd_tv_close.setTextColor(color);
            im_wd_tv_chat.setTextColor(color);
        }
    }

    private void setUserColor(int color) {
        if (color != 0) {
            mTvName.setTextColor(color);
        }
    }

    /**
     * When set, jump replaces IMContainer.startConversation on a tap, and isWindowIntercepted
     * replaces the foreground check for incoming pushes.
     */
    public interface WindowJumpListener {
        void jump(Activity activity, String mOtherId, int uTypeOther, int orderStatus, String orderId,
                  String bizLine, int source, int type, String sessionId);

        boolean isWindowIntercepted();
    }

    /**
     * 显示和关闭时的回调
     */
    public interface WindowLifecycleListener {
        void dismiss();

        void show();
    }

}
