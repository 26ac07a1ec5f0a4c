/*
 * Runs a customer-service chat screen. It first asks the server for the session status, then shows
 * one of three things: a list of consultation groups to pick from, a queue, offline or busy
 * notice, or the open chat with paged history pulled over the websocket container. Outgoing text,
 * voice and image rows are added to mDatas at once with sendtype -1, and send callbacks later move
 * them to 2 (awaiting read), 1 (read) or 3 (failed); voice and image files are uploaded over HTTP
 * first, and the returned file becomes the message content. Pushes enter through
 * onWebSocketNotification, whose cmd switch updates USER_ANCHOR, mSessionId and system rows, and
 * USER_ANCHOR then picks the bottom bar in showBottomView. mUnReadList holds peer message ids
 * until sendRead reports them, while mUnReadMessages holds own messages waiting for a read
 * receipt.
 */
package com.belvivo.im.imui.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.SizeUtil;
import belvivo.sdk.log.L;

import com.belvivo.im.ImConfig;
import com.belvivo.im.R;
import com.belvivo.im.gallery.FullDialog;
import com.belvivo.im.gallery.ImagePathUtil;
import com.belvivo.im.gallery.PhotoPlugin;
import com.belvivo.im.gallery.PhotoUtil;
import com.belvivo.im.imui.ImServer;
import com.belvivo.im.imui.adapter.ServiceChatAdapter;
import com.belvivo.im.imui.bean.ImExtra;
import com.belvivo.im.imui.bean.Message;
import com.belvivo.im.imui.bean.response.GroupList;
import com.belvivo.im.imui.bean.response.SessionStatus;
import com.belvivo.im.imui.bean.response.VoicePath;
import com.belvivo.im.imui.constant.ImConstant;
import com.belvivo.im.imui.dialog.ImToast;
import com.belvivo.im.imui.sp.ImSpUtil;
import com.belvivo.im.imui.util.CustomerServiceRequestParameter;
import com.belvivo.im.imui.util.DownloadUtil;
import com.belvivo.im.imui.util.IMTime;
import com.belvivo.im.imui.util.InputUtils;
import com.belvivo.im.imui.view.CatchLinearLayoutManager;
import com.belvivo.im.imui.window.WinDowUtils;
import com.belvivo.im.view.ImVoiceButton;
import com.belvivo.im.view.util.ImPermissionWarp;
import com.belvivo.im.view.util.ImRecordDialogManager;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.request.P2pRequest;
import com.belvivo.im.websocket.bean.response.CustomerAssignResponse;
import com.belvivo.im.websocket.bean.response.EndTalkResponse;
import com.belvivo.im.websocket.bean.response.MessageInfoResponse;
import com.belvivo.im.websocket.bean.response.MessageIsReadResponse;
import com.belvivo.im.websocket.bean.response.P2pResponse;
import com.belvivo.im.websocket.bean.response.QueueNumberResponse;
import com.belvivo.im.websocket.bean.response.ReceivedMessage;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;
import com.belvivo.im.websocket.push.PushMessageObserver;
import com.belvivo.im.websocket.push.WebSocketStatusChangedListener;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.subscriber.CCSubscriber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CustomerServiceIMActivity extends BaseActivity implements View.OnClickListener, PushMessageObserver {

    /**
     * Display texts that this class reads but never assigns. initView, showTalkLoading and
     * initDialog copy them into views, so they must be set before the screen is built; a null one
     * shows as empty text.
     */
    public static String IM_TRIP_OVER;
    public static String IM_SEND;
    public static String IM_HIT_INPUT;
    public static String IM_CUSTOMER;
    public static String RELEASE_HAND_SEND;
    public static String IM_VOICE_TIME_SHORT;
    public static String IM_LOADING;
    public static String IM_DIALOG_GALLERY_TAKE_PHOTO;
    public static String IM_DIALOG_GALLERY_SELECT_GALLERY;

    private ImageView bt_close;

    private View mViewError;
    private ImageView bt_back;
    private View mlayoutBottom;
    private TextView im_tv_new_message;
    private View im_talk_bottom_hit;
    private View mBottom;

    /**
     * Send throttle: onClick and sendContent both refuse a send that comes less than MIN_TIME (400
     * ms) after this moment, and sendContent updates it once a text message is queued.
     */
    private long mLastSendTime;//上次发送消息的时间
    private Context context;
    private static final float drag = 400f;

    private ImageView im_select_img;//多功能面板

    private static final String TAG = "ServiceIMActivity";

    private RecyclerView mRecyclerView;
    private ServiceChatAdapter mAdapter;

    /**
     * Paging cursor for older history. sendReadMore passes it to the server, each history page
     * moves it to the timestamp of the row that ends up on top, and push cmd 3 and 6 reset it to
     * the assignment timestamp.
     */
    private long mLastTime = 0;

    private boolean mIsBeingDragged;
    private float startY;
    /**
     * Recipient id written into every message built by sendMessage. This class never changes it
     * from "-1".
     */
    private String mOtherUid = "-1";
    /**
     * Own user id, taken from the "uid" extra. History rows whose uid equals it are drawn on the
     * right as own messages; all other rows count as the peer's.
     */
    private String uid = "";


    /**
     * Built once by showTalkLoading and reused afterwards, so the texts and size set there apply
     * to every later show.
     */
    private AlertDialog loadingDialog;
    private View dialogView;


    /**
     * On KitKat and later it makes the status bar translucent, adds a black strip of the system
     * status-bar height to the decor view, and sets fitsSystemWindows on the content root so the
     * layout starts below the bar instead of under it. On older versions nothing changes.
     */
    public void initStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            View rectView = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            rectView.setLayoutParams(params);
            rectView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(rectView);

            ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * Binds every view field first, because init, initTalk and registerListener all dereference
     * these fields; reordering the calls below would hit null views.
     */
    @Override
    protected void initView() {

        im_tv_new_message = findViewById(R.id.im_tv_new_message);
        tv_send = findViewById(R.id.tv_send);
        im_img_voice = findViewById(R.id.im_img_voice);
        bt_back = findViewById(R.id.bt_back);
        bt_close = findViewById(R.id.im_btn_close);
        im_select_img = findViewById(R.id.im_select_img);
        im_edit_input = findViewById(R.id.im_edit_input);
        im_tv_voice = findViewById(R.id.im_tv_voice);
        mRecyclerView = findViewById(R.id.im_talk_rv);
        im_rv_header = findViewById(R.id.im_rv_header);
        mViewError = findViewById(R.id.im_chat_error);
        mBottom = findViewById(R.id.im_talk_bottom);
        im_talk_bottom_hit = findViewById(R.id.im_talk_bottom_hit);
        im_tv_talk_bottom = findViewById(R.id.im_tv_talk_bottom);
        mBtSend = findViewById(R.id.bt_send);
        mlayoutBottom = findViewById(R.id.im_talk_info);





        ((TextView) findViewById(R.id.im_tv_route_complete)).setText(IM_TRIP_OVER);

        ((TextView) findViewById(R.id.tv_send)).setText(IM_SEND);

        ((TextView) findViewById(R.id.im_tv_title)).setText(IM_CUSTOMER);

        im_edit_input.setHint(IM_HIT_INPUT);


        // init must run before initTalk: it creates mLayoutManager and mAdapter, which the network
        // callbacks started by initTalk write into.
        initStatusBar();

        init();

        initTalk();
    }

    /**
     * Reads the launch extras. "avatar" becomes myUrl, the avatar on every own message, and "uid"
     * identifies own messages in history; without a bundle both keep their defaults.
     */
    @Override
    protected void retrieveData(Bundle savedInstanceState) {

        // mOtherUid is put into mThirds only when there are uncounted new messages, and that set
        // is only ever written to.
        if (mNewcount>0){
            mThirds.add(mOtherUid);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            myUrl = bundle.getString("avatar");
            uid = bundle.getString("uid");
        }

    }


    /**
     * Time of the last onUserOnline event that came while the chat list was hidden; it debounces
     * restarts to one per 500 ms burst.
     */
    private long mLastOnLineTime;

    /**
     * Pulls messages that came in after the newest loaded row, so nothing received during a
     * reconnect is lost. Clamping the index to 0 matters only for an empty list, and the caller
     * checks that mDatas is not empty first.
     */
    private void requestUnReadData() {
        int i = mDatas.size() - 1;
        if (i < 0) {
            i = 0;
        }
        Message message = mDatas.get(i);

        // The newest row's time, as a string, is the lower bound for the server; the reply arrives
        // on the callback below as a MessageInfoResponse.
        IMContainer.sendPullUnReadMessages(MessageIdGenerator.makeStringId(), mSessionId, message.time + "", new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                MessageInfoResponse messageInfoResponse = JsonConverter.fromJson(socketMessage, MessageInfoResponse.class);
                ArrayList<MessageInfoResponse.Content> content = messageInfoResponse.getContent();
                if (content == null || content.size() == 0) {
                    return;
                }

                // Walks the reply from its last entry to its first and appends each entry at the
                // end of mDatas; with entries [a, b, c] the list gains c, then b, then a.
                for (int i = content.size() - 1; i >= 0; i--) {
                    MessageInfoResponse.Content content1 = content.get(i);
                    // Every pulled message is treated as the peer's: drawn on the left with
                    // mOtherUrl and marked sendtype 2.
                    Message message = transformMessage(content1);
                    message.url = mOtherUrl;
                    message.isLeft = true;
                    message.sendtype = 2;
                    // Runs before the type is rewritten below, so the id is recorded under the
                    // server's original type; addUnreadList only takes types "0" and "1".
                    addUnreadList(message);

                    // Here only "0", "1", "2" and "-1" keep their type. Anything else
                    // becomes "-1000", shown with the low-version text.
                    switch (message.messageType) {
                        case "0":
                        case "1":
                        case "2":
                        case "-1":
                            break;
                        default:
                            message.messageType = "-1000";
                            message.content = getString(R.string.im_low_version);
                            break;
                    }

                    // Messages already in the list, matched by msgId, are skipped, so pulling a
                    // range that overlaps loaded history does not show rows twice.
                    if (!isMessageDuplicate(message)) {
                        mDatas.add(message);
                    }
                }

                // Refreshes the whole list, jumps to the newest row and reports the new ids as
                // read, since the user now sees the bottom.
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
                sendRead();

            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {

            }
        });

    }

    /**
     * Only onUserOnline acts; the connect and close callbacks are empty, so a drop alone does not
     * change the screen.
     */
    private WebSocketStatusChangedListener statusChangedListener = new WebSocketStatusChangedListener() {
        @Override
        public void onWebSocketConnected() {
        }

        @Override
        public void onWebSocketClosed() {
        }

        @Override
        public void onUserOnline(String data) {

            // A hidden list means the error view or a first load is showing, so the talk is
            // rebuilt from scratch. mLastOnLineTime is updated on every event, so a burst keeps
            // being skipped: events at 0, 300 and 700 ms start one initTalk at 0, and the later
            // ones are 300 and 400 ms apart, under 500.
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                long l = System.currentTimeMillis();
                if (l - mLastOnLineTime > 500) {
                    initTalk();
                }
                mLastOnLineTime = System.currentTimeMillis();
            } else if (mDatas.size() > 0) {
                getSessionStatus();
                requestUnReadData();
            }
        }
    };
    /**
     * 录音回调
     */
    private ImVoiceButton.RecordListener recordListener = new ImVoiceButton.RecordListener() {
        // Stops any voice playback, switches the button and bottom bar to the recording colour,
        // shows the record dialog in status 1, and appends a preview row that onRecordComplete
        // later turns into the real message.
        @Override
        public void onStartRecording() {

            mAdapter.stopPlayProxy();

            im_tv_voice.setText(context.getString(R.string.im_voice_up));
            im_tv_voice.setBackgroundResource(R.color.im_record_send_bg);

            mlayoutBottom.setBackgroundResource(R.color.im_record_send_bg);

            ImRecordDialogManager.show();
            ImRecordDialogManager.updateShowStatus(1);
            addPreViewRecord();
        }

        // This and onRecordNormal only switch the record dialog between status 2 and 1 while the
        // finger is still down; nothing is sent or removed here.
        @Override
        public void onRecordTransformCancel() {
            L.i(TAG, "[===松手取消===]");
            ImRecordDialogManager.updateShowStatus(2);
        }

        @Override
        public void onRecordNormal() {
            L.i(TAG, "[===正常录音录音===]");
            ImRecordDialogManager.updateShowStatus(1);
        }


        // A cancelled gesture goes through cancelRecord, which also drops the preview row.
        @Override
        public void onRecordCancel() {
            L.i(TAG, "[===取消录音===]");
            cancelRecord();
        }

        // Resets the record UI, then turns the preview row into a voice message in place, but only
        // when the recorded file exists and is not empty. Nothing is uploaded here: the message is
        // queued in uploadList, and onEncodeComplete starts the upload.
        @Override
        public void onRecordComplete(long interval, String filePath, int code) {
            File file = new File(filePath);
            L.i(TAG, "[====录音结束===]" + interval + "[code] " + code);
            L.i(TAG, "[====录音文件存在否===]" + file.exists() + " 文件大小:" + file.length());
            ImRecordDialogManager.dismiss();
            im_tv_voice.setText(context.getString(R.string.im_voice_pressed));
            im_tv_voice.setBackgroundResource(R.color.white);
            mlayoutBottom.setBackgroundResource(R.color.white);
            if (file.exists() && file.length() > 0) {

                // The adapter keeps the preview row's index, set by addPreViewRecord; the same
                // Message object is reused, so its position in mDatas does not move.
                int item = mAdapter.getPreViewItem();
                Message message = mDatas.get(item);
                message.messageType = "2";
                message.isPreview = false;
                message.isLeft = false;
                message.hasSensitive = false;
                // sendtype -1 marks a message still being sent; upload and send callbacks later
                // set it to 2 or 3.
                message.sendtype = -1;
                message.msgId = MessageIdGenerator.makeStringId();
                message.content = "";
                message.url = myUrl;
                message.time = getTime();
                message.voicePath = filePath;
                message.voiceInterval = (int) interval;
                File index = new File(filePath);
                message.voiceName = index.getName();
                mAdapter.notifyItemChanged(item);

                // When the converted row is the last one, the scroll waits 100 ms so the changed
                // row is laid out before the list moves to it.
                if (item == mDatas.size() - 1) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(mDatas.size() - 1);
                        }
                    }, 100);
                }

                // uploadList is a FIFO of voice messages waiting for encoding to finish;
                // onEncodeComplete takes them from the front.
                uploadList.add(message);
            }
        }

        // Codes 17 and 19 select record-dialog statuses 3 and 4; any other code only resets the
        // button. The dialog stays for one second so its status can be read, and the preview row
        // is removed at once.
        @Override
        public void onBadRecording(int code) {
            switch (code) {
                case 17:
                    ImRecordDialogManager.updateShowStatus(3);
                    break;
                case 19:
                    ImRecordDialogManager.updateShowStatus(4);
                    break;
                default:
                    break;
            }
            im_tv_voice.setText(context.getString(R.string.im_voice_pressed));
            im_tv_voice.setBackgroundResource(R.color.white);
            removePreViewRecord();
            im_tv_voice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImRecordDialogManager.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onRecording(long interval) {
            L.i(TAG, "[====录音时间：===]" + interval);
            ImRecordDialogManager.updateRecordTime(interval);
        }

        // The voice button asks this before recording; the answer comes from ImPermissionWarp for
        // this activity.
        @Override
        public boolean havePermissionsDeny() {
            return ImPermissionWarp.wrapPermissionDeny(CustomerServiceIMActivity.this);
        }

        // Each encode-complete event uploads exactly one pending voice message, the oldest. The
        // image fields are cleared so getExtra and the adapter treat it as voice only.
        @Override
        public void onEncodeComplete() {

            if (uploadList != null && uploadList.size() > 0) {
                Message message = uploadList.remove(0);
                message.imagePath = "";
                message.imageUrl = "";
                upLoadVoiceFile(message);
            }
        }
    };

    private TextView tv_send;
    private View mBtSend;

    /**
     * Requests the next 20 older messages before mLastTime. isRequest stays true until
     * messageListCallBack clears it, which keeps onScrolled from sending duplicate page requests;
     * only the first page shows the loading dialog.
     */
    private void sendReadMore() {
        if (page == 1) {
            Log.i(TAG, "在第一页");
            showTalkLoading();
        }
        isRequest = true;
        // The 20 here must match the "fewer than 20" last-page test in messageListCallBack.
        IMContainer.sendPullListMessage(mLastTime, 20, messageListCallBack);
    }

    /**
     * 发送已读消息
     *
     * @param message 接收的消息
     */
    @Override
    public void sendRead(Message message) {
        im_tv_new_message.setVisibility(View.GONE);

        if (mUnReadList.size() != 0) {
            mNewcount = 0;
            final ArrayList<String> arrayList = new ArrayList<>();
            arrayList.addAll(mUnReadList);

            IMContainer.sendReadMessage(mSessionId, arrayList, new MessageSendCallBack() {
                @Override
                public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                    mUnReadList.removeAll(arrayList);
                }

                @Override
                public void onFailureSend(int time, String data, String msgId, byte cmd) {
                }
            });

        }
    }

    /**
     * True while a history page request is in flight; set by sendReadMore and cleared by both
     * outcomes of messageListCallBack.
     */
    private boolean isRequest;

    /**
     * Accepts offsets from 0 to 300 and sets the header's top margin to offsetY - 300, so the
     * header slides in with the pull: 120 gives -180, 0 keeps it fully hidden at -300, and 300
     * shows it at 0. Values outside the range are ignored.
     */
    private void showHeader(float offsetY) {

        Log.e(TAG, "showHeader:" + offsetY);
        if (offsetY > 300 || offsetY < 0) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_rv_header.getLayoutParams();
        int result = (int) (offsetY - 300);
        layoutParams.setMargins(0, result, 0, 0);
        im_rv_header.setLayoutParams(layoutParams);
    }

    /**
     * Slides the list's y from 300 back to 0 over 200 ms with deceleration, the reverse of the
     * pull that showHeader follows.
     */
    private void releaseheader() {
        int startY = 300;
        int endY = 0;

        ObjectAnimator enterAnim = ObjectAnimator.ofFloat(mRecyclerView, "y", startY, endY).setDuration(200);
        enterAnim.setInterpolator(new DecelerateInterpolator());
        enterAnim.start();
    }

    @Override
    protected void registerListener() {
        im_tv_new_message.setOnClickListener(this);
        im_img_voice.setOnClickListener(this);
        im_select_img.setOnClickListener(this);
        mBtSend.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_close.setOnClickListener(this);
        findViewById(R.id.im_tv_retry).setOnClickListener(this);

        // The voice button reports the whole record cycle to recordListener; the two IMContainer
        // registrations below are removed again in onDestroy.
        im_tv_voice.setRecordListener(recordListener);
        IMContainer.registerWebSocketStatusChangedListener(statusChangedListener);
        IMContainer.registerPushMessageObserver(this);

        // Touching the list hides the keyboard. Returning false leaves the event to the
        // RecyclerView, so scrolling still works.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard(context);
                        break;
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads older history once the first visible row is within 3 of the top, but only
                // when a session id is known, no request is running and hasNext is true. For
                // example, scrolling up until row 2 is first visible starts one request, and
                // further scrolling waits for it.
                int i = mLayoutManager.findFirstVisibleItemPosition();
                if (!TextUtils.isEmpty(mSessionId)) {

                    if (!isRequest && i <= 3 && hasNext) {
                        sendReadMore();
                    }
                }

                // When the last row becomes visible, the pending peer ids are reported as read.
                int i1 = mLayoutManager.findLastVisibleItemPosition();
                if (i1 == mDatas.size() - 1) {
                    sendRead();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 0 and 1 are the RecyclerView idle and dragging states: settling at the bottom
                // reports reads, and starting a drag hides the keyboard.
                if (newState == 0) {

                    int i1 = mLayoutManager.findLastVisibleItemPosition();
                    if (i1 == mDatas.size() - 1) {
                        sendRead();
                    }
                } else if (newState == 1) {

                    hideKeyboard(context);
                }
            }
        });

        // Keeps the top visible row still while the input box grows or shrinks. beforeTextChanged
        // records the box height, as line count (capped at maxLines) times line height, plus the
        // top row's position and offset; onTextChanged recomputes the height and scrolls the row
        // back with the difference. Growing from one to two 40 px lines gives 40 then 80, so the
        // row is placed 40 px higher.
        im_edit_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                View topView = mLayoutManager.getChildAt(0);

                int mLineCount = im_edit_input.getLineCount();
                int mLineHeight = im_edit_input.getLineHeight();

                int maxLines = im_edit_input.getMaxLines();
                if (mLineCount > maxLines) {
                    mLineCount = maxLines;
                }
                mHeight = mLineCount * mLineHeight;

                if (topView != null) {
                    lastOffset = topView.getTop();
                    lastPosition = mLayoutManager.getPosition(topView);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button appears only while the input holds text; the check avoids
                // setting VISIBLE again on every keystroke.
                if (TextUtils.isEmpty(s)) {
                    mBtSend.setVisibility(View.GONE);
                } else if (mBtSend.getVisibility() != View.VISIBLE) {
                    mBtSend.setVisibility(View.VISIBLE);
                }

                int mLineCount = im_edit_input.getLineCount();
                int mLineHeight = im_edit_input.getLineHeight();
                int maxLines = im_edit_input.getMaxLines();
                if (mLineCount > maxLines) {
                    mLineCount = maxLines;
                }
                int height = mLineCount * mLineHeight;

                mLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset + mHeight - height);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When a finger lifts inside the input, the list jumps to its end after 200 ms, leaving
        // time for the keyboard to open; returning false keeps the normal focus and cursor
        // handling.
        im_edit_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    smoothScrollToBottom(200);
                }
                return false;
            }
        });
    }


    private TextView im_tv_talk_bottom;
    private EditText im_edit_input;
    private String myUrl;
    /**
     * lastPosition, lastOffset and mHeight carry the before-change state from beforeTextChanged to
     * onTextChanged.
     */
    private int lastPosition;
    private int lastOffset;
    private int mHeight;

    private ImageView im_img_voice;
    private RelativeLayout im_rv_header;


    /**
     * Watchdog for an agent request: posted BOMB_DEAD_TIME (5000 ms) after sendApplyCustomer, and
     * removed by disposalBomb when push cmd 3, 14, 15 or 16 answers first.
     */
    private BombTimeoutTask bombTask;
    private Handler handler;
    private static final long BOMB_DEAD_TIME = 5000;

    /**
     * Creates the handler and the single task lazily and posts it. Because there is only one task
     * instance, disposalBomb's removeCallbacks clears every pending post of it, even if it was
     * armed twice.
     */
    private void produceBomb() {

        Log.i(TAG, "produceBomb");
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        if (bombTask == null) {
            bombTask = new CustomerServiceIMActivity.BombTimeoutTask();
        }
        handler.postDelayed(bombTask, BOMB_DEAD_TIME);
    }

    private void disposalBomb() {
        if (handler != null) {
            handler.removeCallbacks(bombTask);
        }
    }

    @Override
    protected int injectLayout() {
        return R.layout.activity_im_customer_service;
    }




    private long mTag;
    private boolean isStop;

    private CatchLinearLayoutManager mLayoutManager;

    /**
     * Prepares shared state before any network call: context and activity references, the image
     * bubble limits of 130 and 196 dp in pixels, the record dialog, the handler, and the input
     * mode. Status 2 from InputUtils, saved by onDestroy when voice mode was selected, reopens in
     * voice mode and hides the keyboard after 200 ms.
     */
    private void init() {

        mTag = System.currentTimeMillis();
        context = this;
        activity = this;

        maxHeight = SizeUtil.dpToPx(130, context);
        maxWidth = SizeUtil.dpToPx(196, context);

        ImRecordDialogManager.init(context);
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (InputUtils.getStatus() == 2) {
            im_edit_input.setVisibility(View.INVISIBLE);
            im_tv_voice.setVisibility(View.VISIBLE);
            mBtSend.setVisibility(View.GONE);
            im_img_voice.setSelected(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard(context);
                }
            }, 200);
        } else {
            im_edit_input.setVisibility(View.VISIBLE);
            im_tv_voice.setVisibility(View.INVISIBLE);
            im_img_voice.setSelected(false);
        }


        // The adapter gets mDatas itself, not a copy. Every change to mDatas must therefore be
        // followed by a notify call, which each create and send method in this class does.
        mLayoutManager = new CatchLinearLayoutManager(CustomerServiceIMActivity.this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new ServiceChatAdapter(this, mDatas, 1);
        mRecyclerView.setAdapter(mAdapter);

    }



    /**
     * Each target is matched against its view id. The new-message bar acts only while visible,
     * then hides itself; back and close both go through finishByBack, so a queued user is asked
     * before leaving.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_tv_new_message) {
            if (v.getVisibility() == View.VISIBLE) {
                processNewMessages();
                v.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.im_img_voice) {
            processBottomButton();
        } else if (v.getId() == R.id.bt_back) {
            finishByBack();
        } else if (v.getId() == R.id.im_btn_close) {
            finishByBack();
        }

        if (v.getId() == R.id.tv_send) {
            // Taps less than 400 ms after the last send are refused with a toast.
            if (System.currentTimeMillis() - mLastSendTime < MIN_TIME) {
                ImToast.showToast(getString(R.string.im_time_low));
                return;
            }
            String s = im_edit_input.getText().toString();
            // Whitespace-only input is cleared and not sent. Otherwise the untrimmed text is sent,
            // and the field is emptied first, so onTextChanged hides the send button.
            if (!TextUtils.isEmpty(s)) {
                String trim = s.trim();
                if (trim.length() == 0) {
                    im_edit_input.setText("");
                    return;
                }
                im_edit_input.setText("");
                sendContent(s);
            }
        }

        // Retry on the error view restarts the whole flow from the session status.
        if (v.getId() == R.id.im_tv_retry) {
            initTalk();
        }

        // The keyboard is hidden before the photo sheet opens so the two do not overlap.
        if (v.getId() == R.id.im_select_img) {

            //多功能面板出现
            hideKeyboard(context);
            showDialog();
        }
    }

    private static final long MIN_TIME = 400;

    private Activity activity;
    private int maxHeight;
    private int maxWidth;


    private InputMethodManager inputMethodManager;

    /**
     * Lazily gets the input method service, so hideKeyboard and showKeyBoardWithEditText work even
     * if they run before init.
     */
    private InputMethodManager obtainInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }


    /**
     * 取消录音
     */
    private void cancelRecord() {
        ImRecordDialogManager.dismiss();
        im_tv_voice.setText(context.getString(R.string.im_voice_pressed));
        im_tv_voice.setBackgroundResource(R.color.white);
        mlayoutBottom.setBackgroundResource(R.color.white);
        im_tv_voice.cancelRecord();
        removePreViewRecord();
    }

    private void removePreViewRecord() {
        mAdapter.removePreView();

    }

    /**
     * Appends a placeholder voice row with isPreview set and a length of 1, shown while recording,
     * and tells the adapter its index so onRecordComplete or removePreViewRecord can find it.
     */
    private void addPreViewRecord() {
        Message message = new Message();
        message.messageType = "2";
        message.isLeft = false;
        message.hasSensitive = false;
        message.sendtype = -1;
        message.msgId = MessageIdGenerator.makeStringId();
        message.content = "";
        message.url = myUrl;
        message.time = getTime();
        message.voicePath = "";
        message.voiceInterval = 1;
        message.isPreview = true;

        mDatas.add(message);
        mAdapter.setPreViewItem(mDatas.size() - 1);

        int i = mDatas.size() - 1;
        mAdapter.notifyItemInserted(i);
        mRecyclerView.scrollToPosition(i);
    }


    /**
     * 重新发送消息
     *
     * @param message
     */
    @Override
    public void repeatMessage(final Message message) {

        final P2pRequest request = new P2pRequest();

        if ("2".equals(message.messageType)) {


            request.setDataType((byte) 2);

            if (TextUtils.isEmpty(message.content)) {
                upLoadVoiceFile(message);
                return;
            }
        } else if ("0".equals(message.messageType)) {
            request.setDataType((byte) 0);
        } else if ("1".equals(message.messageType)) {
            request.setDataType((byte) 1);
            if (!message.isImageUploaded) {
                preUpLoadImage(message);
                return;
            }
        }

        request.onCmdP2p();
        P2pRequest.Content content = new P2pRequest.Content();

        content.setSessionId(mSessionId);
        content.setMsg(message.content);

        content.setCategory(1);
        request.setContent(content);
        request.setTimestamp(message.time);
        request.setMsgId(message.msgId);
        request.setSign(System.currentTimeMillis() + "");
        String extra = getExtra(message);
        IMContainer.sendRetryMessage(request, message.msgId, extra, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                // A reply without content means the message was accepted: it becomes sendtype 2
                // and is kept in mUnReadMessages until a read receipt (push cmd 7) arrives. Code
                // 202 only sets hasSensitive, and other codes leave the state as it was.
                ReceivedMessage receivedMessage = JsonConverter.fromJson(socketMessage, ReceivedMessage.class);
                if (receivedMessage.getContent() == null) {
                    message.sendtype = 2;
                    mUnReadMessages.add(message);
                } else if (receivedMessage.getContent().getCode() == 202) {
                    message.hasSensitive = true;
                }
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {
                // On failure the row shows sendtype 3, so the user can trigger repeatMessage
                // again.
                message.sendtype = 3;
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }
        });
    }

    /**
     * Uploads the recording as multipart field "file" to HTTP_UPLOAD + "1/upload" with the IM
     * token. On success the returned file becomes the message content, the local recording is
     * handed to DownloadUtil's cache under that name, and the message is sent as data type 2. On
     * failure content stays empty, so a later repeatMessage uploads again.
     */
    private void upLoadVoiceFile(final Message message) {

        File file = new File(message.voicePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        String url = ImConstant.HTTP_UPLOAD + "1/upload";

        ObservableProxy.createProxy(ImServer.server().upload(IMContainer.getIMToken(), url, part)).subscribe(new CCSubscriber<VoicePath>() {
            @Override
            protected void onCCSuccess(VoicePath data) {
                message.content = data.getFile();

                DownloadUtil.get(context).moveRecordToCache(message.voiceName, message.voicePath, data.getFile());

                sendMessage(2, message);
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                message.sendtype = 3;
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }
        });
    }

    /**
     * Fetches the voice file server from the upload host's "domain" path and gives it to the
     * adapter; on failure nothing is set here.
     */
    @Override
    public void getVoiceServer() {
        String url = ImConstant.HTTP_UPLOAD + "domain";
        ObservableProxy.createProxy(ImServer.server().getServer(url)).subscribe(new CCSubscriber<String>() {
            @Override
            protected void onCCSuccess(String data) {
                Log.i(TAG, "getVoiceServer:" + data);
                mAdapter.setServer(data);
            }
        });
    }

    @Override
    public void beforeCreate() {

    }

    /**
     * Empty until getSessionStatus or a push sets it. While empty, onScrolled does no paging and
     * push cmd 30 accepts messages from any session.
     */
    private String mSessionId = "";

    /**
     * Arms the timeout watchdog, then asks for an agent in the group chosen by onItemClickGroup.
     * The answer comes as push cmd 3, 14, 15 or 16, each of which disarms the watchdog.
     */
    private void sendApplyCustomer() {
        produceBomb();
        IMContainer.sendApplyCustomer(sgroupId, null);
    }

    /**
     * Cleared when a history page comes back empty or with fewer than 20 entries; while true, a
     * loading row sits at index 0 of mDatas.
     */
    private boolean hasNext = true;


    /**
     * Only status 4 changes anything, by showing the bar that matches USER_ANCHOR.
     */
    private void processBottomViewByUserStatus(int status) {

        switch (status) {
            case 4:
                showBottomView();
                break;

        }
    }

    /**
     * Taken together the clauses are true for every USER_ANCHOR except 4, since the last clause
     * already covers 6, 8 and 2; so getSessionStatus fetches groups or shows a notice unless the
     * session is in state 4.
     */
    private boolean shouldRequestCS() {
        return (USER_ANCHOR == 6 ||
                USER_ANCHOR == 8 ||
                USER_ANCHOR == 2
                || USER_ANCHOR != 4);
    }

    /**
     * Session state that drives showBottomView and finishByBack. initTalk and onItemReconnect set
     * -1, getSessionStatus copies the server status, and the push handlers set 2 (queue), 4 (agent
     * assigned or transferred), 5, 6, 21 and 22.
     */
    private int USER_ANCHOR;

    /**
     * Loads the session state with uid, utype and the shared request parameters. On success it
     * hides the error and loading views, stores the status and session id, starts the history
     * load, and then either shows the bar or builds a notice or the group list.
     */
    private void getSessionStatus() {

        showTalkLoading();

        final HashMap<String, String> map = new HashMap<>(9);
        map.put("uid", IMContainer.getIMUid());

        Log.i(TAG, "uid:" + uid);

        map.putAll(CustomerServiceRequestParameter.makeRequestParameter());
        map.put("utype", String.valueOf(IMContainer.getUtype()));
        ObservableProxy.createProxy(ImServer.server().getSessionStatus(map)).subscribe(new CCSubscriber<SessionStatus>() {
            @Override
            protected void onCCSuccess(SessionStatus data) {
                hideError();
                hideTalkLoading();
                int status = data.getSessionStatus();
                // A server status of 6 straight after initTalk keeps -1. Both lead to the same
                // bottom hint and the same group list fetch, so for example -1 with server status
                // 6 behaves exactly like a new visit.
                if (USER_ANCHOR == -1 && status == 6) {
                    USER_ANCHOR = -1;
                } else {
                    USER_ANCHOR = status;
                }

                mSessionId = String.valueOf(data.getSessionId());
                Log.i(TAG, "getSessionStatus:" + data.toString());

                // History is requested on success unless a page request is running or all pages
                // are loaded; isMessageDuplicate keeps rows that are already loaded from being
                // repeated.
                if (!isRequest && hasNext) {
                    sendReadMore();
                }


                if (!shouldRequestCS()) {
                    processBottomViewByUserStatus(status);
                } else {
                    // In state 2 the cancel type chooses the row: below 1 is a queue row with the
                    // server's wait count, 1 is the offline row, and anything higher is the busy
                    // row.
                    if (USER_ANCHOR == 2) {

                        if (data.getCancelType() < 1) {
                            createQueueView(data.getWaitCount());
                        } else if (data.getCancelType() == 1) {
                            createOfflineView();
                        } else {
                            createServiceBusyView();
                        }
                        showBottomView();

                    } else {
                        showBottomView();
                        getGroupList();
                    }
                }
            }

            // Failure shows the full error view only while the list is still empty; otherwise the
            // existing chat stays on screen.
            @Override
            protected void onFailed(int code, String message) {
                Log.i(TAG, "onFailed");

                hideTalkLoading();
                showError();
                super.onFailed(code, message);
            }
        });
    }

    private String sgroupId;

    /**
     * Fetches the consultation groups for this app's package name. A non-empty result is cached
     * and shown as a group picker row. An empty result only hides loading, and a failure falls
     * back to the cached list.
     */
    private void getGroupList() {
        showBottomView();
        final HashMap<String, String> map = new HashMap<>(9);
        map.put("uid", IMContainer.getIMUid());
        map.put("code", context.getPackageName());
        map.putAll(CustomerServiceRequestParameter.makeRequestParameter());
        ObservableProxy.createProxy(ImServer.server().findGroupByCode(map)).subscribe(new CCSubscriber<ArrayList<GroupList.Group>>() {
            @Override
            protected void onCCSuccess(ArrayList<GroupList.Group> data) {

                hideTalkLoading();
                // The previous system row, such as an old picker or notice, is removed before a
                // new picker is added, so only one picker is shown.
                mAdapter.removeSystemView();
                hideError();
                showBottomView();
                Log.i(TAG, "getGroupList:" + data.toString());


                if (data.size() > 0) {
                    cacheGroupList(data);


                    // groupList is reused and refilled, not replaced, so the picker always shows
                    // the latest result.
                    if (groupList == null) {
                        groupList = new ArrayList<>();
                    } else {
                        groupList.clear();
                    }
                    groupList.addAll(data);

                    createDialogView(groupList);
                }
            }

            @Override
            protected void onFailed(int code, String message) {
                hideTalkLoading();

                processFailedGroupList();

                Log.i(TAG, "onFailed");
                super.onFailed(code, message);
            }
        });
    }

    /**
     * Tells the server to drop this session from the queue; the result is ignored because the
     * activity finishes right after.
     */
    private void stopWait() {
        final HashMap<String, String> map = new HashMap<>(9);
        map.putAll(CustomerServiceRequestParameter.makeRequestParameter());
        map.put("sessionId", mSessionId);
        Log.e(TAG, "stopWait mSessionId:" + mSessionId);
        ObservableProxy.createProxy(ImServer.server().sendStopWait(map)).subscribe(new CCSubscriber<Object>() {
            @Override
            protected void onCCSuccess(Object data) {
            }
        });
    }


    /**
     * Falls back to the group list last saved by cacheGroupList. An empty cache or JSON without
     * data shows the error view; otherwise the cached groups are shown as a picker.
     */
    private void processFailedGroupList() {
        hideTalkLoading();
        String index = getCacheGroupList();

        if (TextUtils.isEmpty(index)) {
            showError();
        } else {
            GroupList indexList = JsonConverter.fromJson(index, GroupList.class);
            if (indexList == null || indexList.getData() == null) {
                showError();
            } else {
                groupList = indexList.getData();
                createDialogView(groupList);
            }
        }
    }


    /**
     * Wraps the groups in a GroupList with code 0 and success set, so the saved JSON has the same
     * shape that processFailedGroupList parses back. Empty lists are not saved, so an earlier good
     * cache is kept.
     */
    private void cacheGroupList(ArrayList<GroupList.Group> group) {
        if (group == null || group.size() == 0) {
            return;
        }
        GroupList indexList = new GroupList();
        indexList.setCode(0);
        indexList.setSuccess(true);
        indexList.setData(group);
        ImSpUtil.saveString(context, ImConfig.GROUP_LIST, JsonConverter.toJson(indexList));
    }

    private String getCacheGroupList() {

        return ImSpUtil.getString(ImConfig.GROUP_LIST, "");

    }

    /**
     * Stores the picked group as a string for sendApplyCustomer. The loading dialog stays until a
     * push answer or the 5-second watchdog hides it.
     */
    public void onItemClickGroup(long groupId, int position) {
        Log.i(TAG, "onItemClickGroup:" + groupId);
        sgroupId = String.valueOf(groupId);
        showTalkLoading();
        sendApplyCustomer();
    }

    public void onItemClickSelfHelp() {
        Log.i(TAG, "onItemClickSelfHelp:");
        finishByBack();
    }

    public void onItemClickFailedForword() {
        Log.i(TAG, "onItemClickFailedForword:");
    }

    /**
     * Resets the state to -1 so showBottomView shows the choose-topic hint, then reloads the
     * session state as on a new visit.
     */
    public void onItemReconnect() {
        Log.i(TAG, "onItemReconnect");
        USER_ANCHOR = -1;
        showBottomView();
        getSessionStatus();
    }

    /**
     * Not animated despite its name: after the delay it jumps to the last row. mDatas.size() is
     * read when the runnable runs, so rows added during the delay are included.
     */
    private void smoothScrollToBottom(long time) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
            }
        }, time);
    }

    public void smoothFitContent() {

        smoothScrollToBottom(100);
    }

    /**
     * Adds a picker row of type "11" whose content is the groups as GroupList JSON for the adapter
     * to parse. The 600 ms scroll delay gives the taller row time to lay out; null or empty lists
     * add nothing.
     */
    private void createDialogView(ArrayList<GroupList.Group> groupList) {

        if (groupList == null || groupList.size() < 1) {
            return;
        }
        GroupList group = new GroupList();
        group.setData(groupList);
        group.setSuccess(true);
        group.setCode(0);
        Message index = new Message();
        index.messageType = "11";
        index.content = JsonConverter.toJson(group);
        index.time = System.currentTimeMillis();
        mDatas.add(index);
        mAdapter.notifyItemInserted(mDatas.size() - 1);
        smoothScrollToBottom(600);
    }

    /**
     * The create methods below append system rows the adapter draws by messageType: "12" here,
     * "-2" in createLeaveView, "14", "18" with the wait count as content, "-4" at the top, "-3"
     * with server text, "20" and "21". removeSystemView clears such rows before a new state is
     * shown.
     */
    private void createOfflineView() {
        Message index = new Message();
        index.messageType = "12";
        index.time = System.currentTimeMillis();
        mDatas.add(index);
        mAdapter.notifyItemInserted(mDatas.size() - 1);
        smoothFitContent();
    }

    private void createLeaveView() {

        Message index = new Message();
        index.messageType = "-2";
        index.time = System.currentTimeMillis();
        mDatas.add(index);
        mAdapter.notifyItemInserted(mDatas.size() - 1);
        smoothFitContent();
    }

    /**
     * This one adds the row to mDatas without an adapter notify call, so it appears only on the
     * next refresh.
     */
    private void createfailedForwardView() {
        Message index = new Message();
        index.messageType = "14";
        index.time = System.currentTimeMillis();
        mDatas.add(index);
        smoothFitContent();
    }

    private void createQueueView(int index) {

        Message index1 = new Message();
        index1.messageType = "18";
        index1.time = System.currentTimeMillis();
        index1.content = String.valueOf(index);
        mDatas.add(index1);
        mAdapter.notifyItemInserted(mDatas.size() - 1);
        smoothFitContent();
    }

    /**
     * Inserted at index 0, above all history, not at the end like the other system rows.
     */
    private void createEmptyDataView() {
        Message index = new Message();
        index.messageType = "-4";
        index.time = System.currentTimeMillis();
        index.content = "";
        mDatas.add(0, index);
        mAdapter.notifyItemInserted(0);
    }

    /**
     * Changes the count in an existing queue row when the adapter reports one, so repeated cmd 15
     * pushes do not stack queue rows.
     */
    private void updateQueueView(int t) {
        if (mAdapter.isQueueShown()) {
            mAdapter.updateQueue(t);
        } else {
            createQueueView(t);
        }
    }

    private void createJobNumberView(String str) {
        Message index = new Message();
        index.messageType = "-3";
        index.time = System.currentTimeMillis();
        index.content = str;
        mDatas.add(index);
        mAdapter.notifyItemInserted(mDatas.size() - 1);

        smoothFitContent();
    }

    private void createEndTalkView() {
        Message index = new Message();
        index.messageType = "20";
        index.time = System.currentTimeMillis();
        index.content = "";
        mDatas.add(index);
        mAdapter.notifyItemInserted(mDatas.size() - 1);

        smoothFitContent();
    }

    private void createServiceBusyView() {
        Message index = new Message();
        index.messageType = "21";
        index.time = System.currentTimeMillis();
        index.content = "";
        mDatas.add(index);
        mAdapter.notifyItemInserted(mDatas.size() - 1);
        smoothFitContent();
    }

    /**
     * The error view replaces the list and hides both bottom bars, but only while there are no
     * rows; with rows present only the loading dialog goes away.
     */
    private void showError() {
        hideTalkLoading();
        if (mDatas.size() <= 0) {
            mViewError.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            hideBottomView();
        }
    }

    /**
     * Always makes the list visible and then applies the bar for the current USER_ANCHOR.
     */
    private void hideError() {
        mViewError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        showBottomView();
    }

    private void hideBottomView() {
        im_talk_bottom_hit.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);
    }

    /**
     * Chooses between the input bar and a hint bar. States -1, 0, 1, 8, 5 and 6 ask the user to
     * pick a topic first, 2 reports waiting in the queue, 21 reports busy agents, 22 reports that
     * no agent is online, and any other value, such as 4, shows the input bar.
     */
    private void showBottomView() {
        switch (USER_ANCHOR) {
            case -1:
            case 0:
            case 1:
            case 8:
                //底部通知显示
                mBottom.setVisibility(View.GONE);
                im_talk_bottom_hit.setVisibility(View.VISIBLE);
                im_tv_talk_bottom.setText("请先选择咨询内容");
                break;
            case 2:
                //通知显示底部视图被通知状态代替
                mBottom.setVisibility(View.GONE);
                im_talk_bottom_hit.setVisibility(View.VISIBLE);
                im_tv_talk_bottom.setText("排队中，请稍候");
                break;
            case 5:
            case 6:
                mBottom.setVisibility(View.GONE);
                im_talk_bottom_hit.setVisibility(View.VISIBLE);
                im_tv_talk_bottom.setText("请先选择咨询内容");
                break;
            case 21:
                mBottom.setVisibility(View.GONE);
                im_talk_bottom_hit.setVisibility(View.VISIBLE);
                im_tv_talk_bottom.setText("客服繁忙，请稍候");
                break;
            case 22:
                mBottom.setVisibility(View.GONE);
                im_talk_bottom_hit.setVisibility(View.VISIBLE);
                im_tv_talk_bottom.setText("客服暂不在线，请稍候");
                break;
            default:
                mBottom.setVisibility(View.VISIBLE);
                im_talk_bottom_hit.setVisibility(View.GONE);
                break;
        }
    }


    private ImVoiceButton im_tv_voice;
    /**
     * Number of messages that came in while the user was not at the bottom; shown in the
     * new-message bar and reset by sendRead.
     */
    private int mNewcount = 0;

    /**
     * The rows the adapter shows, oldest first. System rows and the loading row have no msgId,
     * which isMessageDuplicate skips.
     */
    private ArrayList<Message> mDatas = new ArrayList<>();
    /**
     * Own messages with sendtype 2; push cmd 7 switches each to 1 and removes it from this list.
     */
    private ArrayList<Message> mUnReadMessages = new ArrayList<>();
    /**
     * Peer message ids not yet reported as read; sendRead sends them and push cmd 7 removes
     * acknowledged ones.
     */
    private ArrayList<String> mUnReadList = new ArrayList<>();
    /**
     * Synchronized because record callbacks add to it and take from it; it works as a FIFO.
     */
    private List<Message> uploadList = Collections.synchronizedList(new ArrayList<Message>());
    private HashSet<String> mThirds = new HashSet<>();


    /**
     * Only text ("0") and image ("1") messages are queued for read reports, and an id already
     * queued is not added twice, so voice messages never take part in a read report.
     */
    private void addUnreadList(Message message) {
        if (!mUnReadList.contains(message.msgId)) {
            if ("0".equals(message.messageType)) {
                mUnReadList.add(message.msgId);
            }

            if ("1".equals(message.messageType)) {
                mUnReadList.add(message.msgId);
            }

        }
    }

    /**
     * Copies the fields of a server history entry. Voice length comes from the extra JSON; image
     * size is set only when both dimensions are positive, otherwise the Message defaults remain.
     * An extra that does not parse leaves these fields unset.
     */
    @NonNull
    private Message transformMessage(MessageInfoResponse.Content content1) {
        Message message = new Message();
        message.content = content1.getContent();
        message.time = content1.getTimestamp();
        message.msgId = content1.getMsgId();
        message.messageType = content1.getDataType();
        if ("2".equals(message.messageType)) {
            ImExtra imExtra = JsonConverter.fromJson(content1.getExtra(), ImExtra.class);
            if (imExtra != null) {
                message.voiceInterval = imExtra.getVoiceLength();
            }
        } else if ("1".equals(message.messageType)) {
            ImExtra imExtra = JsonConverter.fromJson(content1.getExtra(), ImExtra.class);
            if (imExtra != null && imExtra.getImageHeight() > 0 && imExtra.getImageWidth() > 0) {
                message.imageWidth = imExtra.getImageWidth();
                message.imageHeight = imExtra.getImageHeight();
            }
        }
        return message;
    }

    /**
     * 1 until the first history page arrives; messageListCallBack uses it to pick a full refresh
     * or a range insert, then increments it.
     */
    private int page = 1;

    private ArrayList<GroupList.Group> groupList;

    /**
     * Each history page is inserted at index 0 in reply order, so the reply's last entry ends on
     * top: with [a, b, c] the list starts c, b, a. mLastTime ends as that top row's time, the
     * cursor for the next page.
     */
    private MessageSendCallBack messageListCallBack = new MessageSendCallBack() {
        @Override
        public void onSuccessSend(String socketMessage, String msgId, byte cmd) {

            hideTalkLoading();
            hideError();
            MessageInfoResponse messageInfoResponse = JsonConverter.fromJson(socketMessage, MessageInfoResponse.class);
            ArrayList<MessageInfoResponse.Content> content = messageInfoResponse.getContent();

            if (content == null || content.size() == 0) {
                // An empty page removes the loading row, if one is at index 0; a list of a single
                // row is left alone.
                if (mDatas.size() > 1 && mDatas.get(0).isLoading) {
                    mAdapter.delete(0);
                    mAdapter.notifyItemChanged(0);
                }
                hasNext = false;
                return;
            }

            if (content.size() < 20) {
                hasNext = false;
            }

            // Later pages first remove the loading row that the previous page put at the top, then
            // insert their entries above the existing rows.
            if (page != 1) {
                mAdapter.delete(0);
            }


            int added = 0;
            for (int i = 0; i < content.size(); i++) {
                MessageInfoResponse.Content content1 = content.get(i);


                mLastTime = content1.getTimestamp();

                Message message = transformMessage(content1);

                // Own unread messages wait in mUnReadMessages for the peer's receipt, and peer
                // unread messages go to mUnReadList to be reported; already-read rows are marked
                // sendtype 1.
                if (uid.equals(content1.getUid())) {
                    message.isLeft = false;
                    message.url = myUrl;
                    if (content1.getIsRead().equals("0")) {
                        message.sendtype = 2;
                        mUnReadMessages.add(message);
                    } else {
                        message.sendtype = 1;
                    }
                } else {
                    message.isLeft = true;
                    message.url = mOtherUrl;
                    if (content1.getIsRead().equals("0")) {
                        message.sendtype = 2;
                        addUnreadList(message);
                    } else {
                        message.sendtype = 1;
                    }
                }


                switch (message.messageType) {
                    case "0":
                    case "1":
                    case "2":
                    case "-1":
                        break;
                    default:
                        message.messageType = "-1000";
                        message.content = getString(R.string.im_low_version);
                        break;
                }

                // A server type of "-1" is shown as a "-3" row, the same type createJobNumberView
                // uses for agent notices.
                if (content1.getDataType().equals("-1")) {
                    message.messageType = "-3";
                }

                if (!isMessageDuplicate(message)) {
                    mDatas.add(0, message);
                    added++;
                }
            }

            // The first page refreshes everything, jumps to the newest row and reports reads.
            // Later pages insert only the new range so the scroll position holds: 20 entries plus
            // a new loading row is a range of 21 at index 0.
            if (page == 1) {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
                sendRead();
                if (hasNext) {
                    Message message = new Message();
                    message.isLoading = true;
                    mDatas.add(0, message);
                    mAdapter.notifyItemInserted(0);
                }
            } else {
                if (hasNext) {
                    Message message = new Message();
                    message.isLoading = true;
                    mDatas.add(0, message);
                    mAdapter.notifyItemRangeInserted(0, added + 1);
                } else {
                    mAdapter.notifyItemRangeInserted(0, added);
                }
            }
            page++;
            isRequest = false;
        }

        // On failure, an empty list shows the error view. Otherwise, if the loading row is at the
        // top it is scrolled just out of view, and isRequest is cleared so scrolling up tries
        // again.
        @Override
        public void onFailureSend(int time, String data, String msgId, byte cmd) {

            hideTalkLoading();
            if (mDatas.size() == 0) {
                showError();
            } else {
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mLayoutManager.scrollToPositionWithOffset(1, 0);
                }
            }
            isRequest = false;
        }
    };

    /**
     * Linear search of mDatas by msgId; rows without an id never match. Each call walks the whole
     * list, so bulk loads are quadratic in the row count.
     */
    private boolean isMessageDuplicate(Message msg) {
        if (mDatas == null || mDatas.size() < 1) {
            return false;
        }
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (mDatas.get(i).msgId == null) {
                continue;
            }
            if (mDatas.get(i).msgId.equals(msg.msgId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the dialog once: no dimming, not cancellable, and a back key it does not consume. A
     * call while it is showing returns early; each show sizes it to the im_dialog_size square,
     * centres it on a transparent window and starts the spinner.
     */
    private void showTalkLoading() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            dialogView = inflater.inflate(R.layout.im_dialog_loading, null);
            ((TextView) dialogView.findViewById(R.id.im_voice_tv_release)).setText(RELEASE_HAND_SEND);
            ((TextView) dialogView.findViewById(R.id.im_voice_tv_short)).setText(IM_VOICE_TIME_SHORT);
            ((TextView) dialogView.findViewById(R.id.text_cancel)).setText(IM_LOADING);
            builder.setView(dialogView);
            loadingDialog = builder.create();


            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setDimAmount(0f);
            }
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        } else if (loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.show();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        int index = (int) context.getResources().getDimension(R.dimen.im_dialog_size);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = index;
        layoutParams.height = index;

        loadingDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = loadingDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.im_iv_voice_record);
        showCycle(imageView);
    }

    /**
     * The spinner animation is cleared before dismissing so it does not keep running while hidden.
     */
    private void hideTalkLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            clearResource();
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears the record image's animation only while the im_voice_up_cancel layout is visible.
     */
    private void clearResource() {

        if (dialogView != null) {
            RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.im_voice_up_cancel);
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                ImageView imageView = (ImageView) dialogView.findViewById(R.id.im_iv_voice_record);
                imageView.clearAnimation();
            }
        }

    }

    /**
     * Loads and starts the rotation the first time, restarts an animation that is attached but not
     * started, and leaves a running one as it is, so repeated shows never stack rotations.
     */
    private void showCycle(ImageView imageView) {
        Animation rotate = null;
        if (imageView.getAnimation() == null) {
            rotate = AnimationUtils.loadAnimation(context, R.anim.im_voice_record_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            imageView.setAnimation(rotate);
            imageView.startAnimation(rotate);
        } else if (!imageView.getAnimation().hasStarted()) {
            imageView.startAnimation(imageView.getAnimation());
        } else {

            L.i(TAG, "动画已存在并已运行");
        }
    }

    /**
     * Reports every pending peer id as read. It works on a copy so ids added during the request
     * stay queued, and on failure the list is kept for the next call; the new-message counter
     * resets at once either way.
     */
    private void sendRead() {
        im_tv_new_message.setVisibility(View.GONE);
        if (mUnReadList.size() != 0) {
            mNewcount = 0;
            final ArrayList<String> arrayList = new ArrayList<>();
            arrayList.addAll(mUnReadList);

            IMContainer.sendReadMessage(mSessionId, arrayList, new MessageSendCallBack() {
                @Override
                public void onSuccessSend(String socketMessage, String msgId, byte cmd) {

                    mUnReadList.removeAll(arrayList);
                }

                @Override
                public void onFailureSend(int time, String data, String msgId, byte cmd) {
                }
            });

        }
    }

    /**
     * Images larger than 800 KB are recompressed before upload; smaller ones are uploaded as they
     * are.
     */
    private static final long PICTURE_MAX_SIZE = 800 * 1024;
    private static final long PICTURE_SIZE = 5 * 1024 * 1024;

    /**
     * Picks a JPEG quality that aims the output at about 800 KB: 819200 * 100 / file length. A 2
     * MB file gives 81920000 / 2097152 = 39. Results outside 2..100 fall back to 100, so files of
     * 800 KB or less and files over about 40 MB both use 100; an empty path also gives 100.
     */
    private int computeQuality(String path) {
        if (TextUtils.isEmpty(path)) {
            return 100;
        }
        File file = new File(path);
        long length = file.length();

        int index = (int) (PICTURE_MAX_SIZE * 100 / length);

        if (index > 1 && index < 101) {
            return index;
        } else {
            return 100;
        }
    }


    /**
     * Uploads directly when the file is 800 KB or less; larger files are compressed on a new
     * thread by CompressRunnable, which then uploads. fileTask is created or given the new message
     * but is not started here. A missing file does nothing, and any exception is logged and
     * swallowed.
     */
    private void preUpLoadImage(Message m) {
        synchronized (CustomerServiceIMActivity.class) {
            try {
                File file = new File(m.imagePath);
                if (file.exists()) {

                    if (file.length() > PICTURE_MAX_SIZE) {
                        Log.i(TAG, "图片大于800k");
                        if (fileTask == null) {
                            fileTask = new FileTask(m);
                        } else {
                            fileTask.setM(m);
                        }
                        new Thread(new CompressRunnable(m)).start();
                    } else {
                        Log.i(TAG, "图片小于800k");
                        realUploadImage(file, m);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the image, writes it as JPEG at computeQuality's quality to impic/index_msgId.jpg
     * under the app files directory, and uploads the result. Each message writes its own file
     * name. If writing fails, the original file is uploaded instead.
     */
    class CompressRunnable implements Runnable {
        private Message m;

        CompressRunnable(Message m) {
            this.m = m;
        }

        @Override
        public void run() {
            int index1 = computeQuality(m.imagePath);
            Log.i(TAG, "压缩比率：" + index1);
            Bitmap bitmap = BitmapFactory.decodeFile(m.imagePath);
            File imagepath = new File(activity.getFilesDir(), "impic");

            if (!imagepath.exists()) {
                imagepath.mkdir();
            }
            File outFile = new File(imagepath, "index_" + m.msgId + ".jpg");
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, index1, bos);

                bos.flush();

            } catch (IOException e) {
                outFile = new File(m.imagePath);
                e.printStackTrace();
            }
            bitmap.recycle();
            realUploadImage(outFile, m);
        }
    }

    private FileTask fileTask;

    @SuppressLint("StaticFieldLeak")
    private class FileTask extends AsyncTask<String, Integer, File> {
        private Message m;

        FileTask(Message m) {
            this.m = m;
        }

        void setM(Message m) {
            this.m = m;
        }

        @Override
        protected File doInBackground(String... strings) {
            if (isCancelled()) {
                return null;
            }

            int index = computeQuality(strings[0]);
            Log.i(TAG, "压缩比率：" + index);
            Bitmap bitmap = BitmapFactory.decodeFile(strings[0]);
            File imagepath = new File(activity.getFilesDir(), "impic");

            if (!imagepath.exists()) {
                imagepath.mkdir();
            }
            File outFile = new File(imagepath, "index.jpg");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, index, bos);

                bos.flush();
                bos.close();

            } catch (IOException e) {
                outFile = new File(strings[0]);
                e.printStackTrace();
            }
            bitmap.recycle();
            return outFile;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null && file.exists()) {
                realUploadImage(file, m);
            }
        }
    }

    /**
     * 真实调用接口上传图片
     *
     * @param file 图片文件
     */
    private void realUploadImage(File file, final Message m) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        String url = ImConstant.HTTP_UPLOAD + "1/upload";
        ObservableProxy.createProxy(ImServer.server().upload(IMContainer.getIMToken(), url, part)).subscribe(new CCSubscriber<VoicePath>() {
            @Override
            protected void onCCSuccess(VoicePath data) {
                Log.i(TAG, JsonConverter.toJson(data));
                m.imageUrl = data.getFile();
                m.content = data.getFile();
                m.isImageUploaded = true;
                sendMessage(1, m);
            }

            @Override
            protected void onFailed(int code, String message) {
                Log.i(TAG, "upload photo onFailed");
                super.onFailed(code, message);
                m.isImageUploaded = false;
                mAdapter.uploadImageFailed(m.msgId);
            }
        });
    }

    /**
     * Overwrites only a file that already exists, as JPEG at quality 100; a missing file, an empty
     * path or a null bitmap writes nothing.
     */
    private void saveBitmapToFile(Bitmap bitmap, String path) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and sends an image message from a local file. When PhotoUtil returns a
     * rotation-corrected bitmap, it is written back over the original so the uploaded file matches
     * what is shown; the bitmap's size becomes the image extra before the bitmap is recycled.
     * Content starts as the local path so the row can show it at once, and upload later replaces
     * it with the server file. A missing file adds nothing.
     */
    private void uploadLocalImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = null;
            Message message = new Message();
            try {
                bitmap = PhotoUtil.getBitmapDegree(path);

                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    saveBitmapToFile(bitmap, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = BitmapFactory.decodeFile(path);

            }
            if (bitmap != null) {
                message.imageHeight = bitmap.getHeight();
                message.imageWidth = bitmap.getWidth();
                bitmap.recycle();
            }


            message.messageType = "1";
            message.isPreview = false;
            message.isLeft = false;
            message.hasSensitive = false;
            message.sendtype = -1;
            message.msgId = MessageIdGenerator.makeStringId();
            message.content = "";
            message.url = myUrl;
            message.time = getTime();
            message.voicePath = "";
            message.voiceInterval = 0;
            message.imagePath = path;
            message.content = path;
            message.isImageReady = true;
            message.isImageUploaded = false;


            mDatas.add(message);
            mAdapter.notifyItemInserted(mDatas.size() - 1);

            smoothFitContent();

            preUpLoadImage(message);
        }
    }

    /**
     * Jumps to the newest row and reports everything as read, which also hides the new-message
     * bar.
     */
    private void processNewMessages() {

        mRecyclerView.scrollToPosition(mDatas.size() - 1);
        sendRead();
    }

    /**
     * Toggles between voice and text input. im_img_voice's selected state is the mode flag that
     * onDestroy saves and init restores. Switching to text shows the send button even when the
     * field is empty.
     */
    private void processBottomButton() {
        if (im_edit_input.getVisibility() == View.VISIBLE) {
            im_edit_input.setVisibility(View.INVISIBLE);
            im_tv_voice.setVisibility(View.VISIBLE);
            im_img_voice.setSelected(true);
            mBtSend.setVisibility(View.GONE);
            hideKeyboard(CustomerServiceIMActivity.this);

            smoothFitContent();
        } else {
            im_edit_input.setVisibility(View.VISIBLE);
            mBtSend.setVisibility(View.VISIBLE);
            im_tv_voice.setVisibility(View.INVISIBLE);
            im_img_voice.setSelected(false);

            showKeyBoardWithEditText(im_edit_input);
        }
    }

    /**
     * Showing the keyboard is posted after requestFocus so it runs once the view has focus; the
     * list then jumps to its end after 200 ms.
     */
    private void showKeyBoardWithEditText(final EditText editText) {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                obtainInputMethodManager().showSoftInput(editText, 0);

                smoothScrollToBottom(200);
            }
        });
    }

    /**
     * Casts the given context to an Activity and hides the keyboard only when the input method is
     * active and some view has focus, since the window token comes from that view.
     */
    public void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = obtainInputMethodManager();
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    private FullDialog dialog;

    /**
     * Creates the photo sheet once. 200 ms after showing it, the sheet slides up from
     * im_ll_index's bottom to its top over 300 ms; the delay lets the dialog lay out so those
     * bounds are set.
     */
    private void showDialog() {
        if (dialog == null) {
            initDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = dialog.getWindow().findViewById(R.id.im_ll_index);
                    LinearLayout root = (LinearLayout) dialog.getWindow().findViewById(R.id.im_rl_gallery_bottom);

                    int startY = view.getBottom();
                    int endY = view.getTop();

                    ObjectAnimator enterAnim = ObjectAnimator.ofFloat(root, "y", startY, endY).setDuration(300);
                    enterAnim.setInterpolator(new DecelerateInterpolator());
                    enterAnim.start();

                }
            }, 200);


        }
    }

    /**
     * Plays the slide-in in reverse and dismisses when the animation ends or is cancelled, so the
     * sheet leaves before the dialog disappears.
     */
    private void hideDialog() {

        if (dialog != null && dialog.isShowing()) {
            View view = dialog.getWindow().findViewById(R.id.im_ll_index);
            LinearLayout root = (LinearLayout) dialog.getWindow().findViewById(R.id.im_rl_gallery_bottom);

            int startY = view.getBottom();
            int endY = view.getTop();


            ObjectAnimator exitAnim = ObjectAnimator.ofFloat(root, "y", endY, startY).setDuration(300);
            exitAnim.setInterpolator(new DecelerateInterpolator());

            exitAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dialog.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dialog.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            exitAnim.start();


        }
    }

    private void initDialog() {
        dialog = new FullDialog(context, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.im_gallery_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();

        // Taking a photo needs the file permission and then the camera permission; a missing
        // camera permission shows a dialog instead of a system request.
        TextView im_dialog_gallery_camera = (TextView) dialogWindow.findViewById(R.id.im_dialog_gallery_camera);
        im_dialog_gallery_camera.setText(IM_DIALOG_GALLERY_TAKE_PHOTO);
        im_dialog_gallery_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                if (PhotoPlugin.checkFilePermissions(activity)) {
                    if (PhotoPlugin.checkCameraPermissions(activity)) {
                        PhotoPlugin.startForCamera(activity);
                    } else {
                        ImToast.showCameraPemissionDialog(activity);
                    }
                } else {
                    PhotoPlugin.requestFilePermissions(activity);
                }
            }
        });

        TextView im_dialog_gallery_gallery = (TextView) dialogWindow.findViewById(R.id.im_dialog_gallery_gallery);
        im_dialog_gallery_gallery.setText(IM_DIALOG_GALLERY_SELECT_GALLERY);
        // Picking from the gallery needs only the file permission. The sheet is hidden before
        // either flow starts.
        im_dialog_gallery_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                if (PhotoPlugin.checkFilePermissions(activity)) {
                    PhotoPlugin.startForGalley(activity);
                } else {
                    PhotoPlugin.requestFilePermissions(activity);
                }
            }
        });

        View im_gallery_blank = dialogWindow.findViewById(R.id.im_gallery_blank);
        im_gallery_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        TextView im_dialog_gallery_cancel = (TextView) dialogWindow.findViewById(R.id.im_dialog_gallery_cancel);
        im_dialog_gallery_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the sheet 200 ms after the tap, unlike the blank area, which hides
                // it at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                }, 200);
            }
        });
    }

    /**
     * Registers the local finish receiver, clears isStop so incoming messages may be marked read
     * again, and reports reads when the last row is already visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(getString(R.string.action_im_finish_cs_new_intent)));
        isStop = false;
        int i = mLayoutManager.findLastVisibleItemPosition();
        if (i + 1 == mDatas.size()) {
            sendRead();
        }

    }

    @Override
    protected void onStop() {
        // While stopped, receiveMessage does not report new messages as read; it only counts them.
        super.onStop();
        isStop = true;
    }


    /**
     * Leaving the screen cancels any recording, stops playback and the voice timer, and cancels a
     * pending compression task.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "[onPause]");
        cancelRecord();
        mAdapter.stopPlayProxy();
        im_tv_voice.stopCount();

        if (fileTask != null) {
            fileTask.cancel(true);
            fileTask = null;
        }

        super.onPause();

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 菜单、返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishByBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * In queue state 2, leaving needs confirmation because it gives up the place in the queue; any
     * other state finishes at once.
     */
    private void finishByBack() {
        hideTalkLoading();
        if (USER_ANCHOR == 2) {
            showExitQueueDialog();
        } else {
            finish();
        }
    }

    /**
     * Confirming tells the server to stop waiting and then finishes; cancel only closes the
     * dialog.
     */
    private void showExitQueueDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle("");
        normalDialog.setMessage("正在排队中，离开后需重新排队");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                stopWait();
                finish();
            }
        });
        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * Finishes this screen when another part of the app sends action_im_finish_cs_new_intent as a
     * local broadcast.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getString(R.string.action_im_finish_cs_new_intent).equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Sends a local action_im_finish_cs broadcast with an empty bundle, so local listeners learn
     * that this screen closed.
     */
    public void finishCSBroadcast(Context context) {
        Intent intent = new Intent(context.getString(R.string.action_im_finish_cs));
        Bundle mBundle = new Bundle();
        intent.putExtras(mBundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Teardown. It sends the closed broadcast, removes the watchdog and drops the handler, clears
     * the chat flags in ImConstant, releases the record and audio resources, unregisters the push
     * and status listeners, and saves the input mode (2 for voice, 1 for text) for init to
     * restore.
     */
    @Override
    protected void onDestroy() {
        finishCSBroadcast(context);
        if (handler != null) {
            handler.removeCallbacks(bombTask);
            handler = null;
        }
        if (fileTask != null) {
            fileTask = null;
        }

        ImConstant.isChatUiLiving = false;
        ImConstant.mChatOtherId = "";

        ImRecordDialogManager.destroy();


        mAdapter.releaseAudioPlayer();
        ImToast.onDestyoy();


        WinDowUtils.getInstance(getApplicationContext()).showNext();

        IMContainer.removePushMessageObserver(this);
        IMContainer.removeWebSocketStatusChangedListener(statusChangedListener);

        hideTalkLoading();


        InputUtils.saveStatus(context, im_img_voice.isSelected() ? 2L : 1L);

        LocalBroadcastManager.getInstance(CustomerServiceIMActivity.this).unregisterReceiver(mBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * Request code 98 opens the camera and 99 opens the gallery once permission is granted; a
     * denial is only logged. An empty result is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 98:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPlugin.startForCamera(this);
                } else {
                    Log.i(TAG, "CAMERA Permission Denied");
                }
                break;
            case 99:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPlugin.startForGalley(this);
                } else {
                    Log.i(TAG, "STORAGE Permission Denied");
                }
                break;

            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Code 2 handles a camera shot at PhotoPlugin's saved path, and 123 handles a gallery pick.
     * Neither case checks resultCode; a cancelled shot is dropped only because uploadLocalImage
     * ignores a missing file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                String image_path = PhotoPlugin.getImage_path();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri imageUri = FileProvider.getUriForFile(activity, PhotoPlugin.getPackageName(context) + ".FileProvider", new File(image_path));
                    Log.i(TAG, "REQUEST_CODE_CAMERA_IMAGE >= N image:" + imageUri);
                    uploadLocalImage(image_path);
                } else {
                    File file = new File(PhotoPlugin.getImage_path());
                    if (file.exists()) {
                        Log.i(TAG, "REQUEST_CODE_CAMERA_IMAGE < N image:" + file);

                        uploadLocalImage(image_path);
                    }
                }
                break;
            case 123:
                if (data != null) {
                    // On Android N and later the gallery Uri is turned into a file path by
                    // ImagePathUtil; earlier versions read the DATA column through a managed
                    // MediaStore query.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//===================得到兼容的文件===============================================
                        String resultFile = ImagePathUtil.getPath(context, data.getData());
                        File imageUri = new File(resultFile);
                        Uri uri = FileProvider.getUriForFile(activity, PhotoPlugin.getPackageName(context) + ".FileProvider", imageUri);
                        Log.i(TAG, "GALLEY_RESULT >= N image:" + resultFile);
                        uploadLocalImage(resultFile);
                    } else {
                        ContentResolver resolver = getContentResolver();
                        try {
                            Uri originalUri = data.getData();
                            Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri); //显得到bitmap图片
                            String[] proj = {MediaStore.Images.Media.DATA};
                            @SuppressWarnings("deprecation")
                            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String path = cursor.getString(column_index);
                            Log.i(TAG, "GALLEY_RESULT < N image:" + path);

                            uploadLocalImage(path);


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queues a text message: it is appended at once with sendtype -1, shown at the bottom, and
     * sent. The 400 ms throttle is checked again, so direct callers are limited too.
     */
    public void sendContent(String content) {
        if (System.currentTimeMillis() - mLastSendTime < MIN_TIME) {
            ImToast.showToast(getString(R.string.im_time_low));
        } else {
            Message message = new Message();
            message.messageType = "0";
            message.isLeft = false;
            message.content = content;
            message.time = getTime();
            message.sendtype = -1;
            message.msgId = MessageIdGenerator.makeStringId();
            message.url = myUrl;
            mDatas.add(message);
            int i = mDatas.size() - 1;
            mAdapter.notifyItemInserted(i);
            mRecyclerView.scrollToPosition(i);
            mLastSendTime = System.currentTimeMillis();
            sendMessage(0, message);
        }
    }

    /**
     * index is the data type byte: callers pass 0 for text, 1 for image and 2 for voice. The
     * request is stamped with the current time, not message.time, and carries the extra JSON from
     * getExtra.
     */
    private void sendMessage(int index, final Message message) {
        String extra = getExtra(message);
        P2pRequest m = new P2pRequest();
        m.onCmdP2p();
        P2pRequest.Content content = new P2pRequest.Content();
        content.setSessionId(mSessionId);
        content.setMsg(message.content);
        content.setCategory(1);
        content.setToUid(mOtherUid);
        content.setToType(3);
        m.setContent(content);
        m.setTimestamp(getTime());

        m.setExtra(extra);
        m.setDataType((byte) index);
        m.setMsgId(message.msgId);
        m.setSign(System.currentTimeMillis() + "");

        IMContainer.sendCSMessage(m, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {


                // No content in the reply means accepted: sendtype 2, waiting in mUnReadMessages
                // for a receipt. Code 202 sets hasSensitive and scrolls to the row after 100 ms.
                // Other codes only redraw, so the row keeps sendtype -1.
                ReceivedMessage receivedMessage = JsonConverter.fromJson(socketMessage, ReceivedMessage.class);
                if (receivedMessage.getContent() == null) {
                    message.sendtype = 2;
                    mUnReadMessages.add(message);

                    mAdapter.notifyItemChanged(mDatas.indexOf(message));
                } else if (receivedMessage.getContent().getCode() == 202) {
                    message.hasSensitive = true;
                    mAdapter.notifyItemChanged(mDatas.indexOf(message));
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(mDatas.indexOf(message));
                        }
                    }, 100);
                } else {
                    mAdapter.notifyItemChanged(mDatas.indexOf(message));
                }
            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {
                // On failure the row shows sendtype 3 and can be resent through repeatMessage.
                message.sendtype = 3;
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }
        });
    }

    private long getTime() {
        return IMTime.getTime();
    }

    /**
     * Builds the extra JSON: voice length only when positive, image size only when both sides are
     * positive, so a text message sends an empty ImExtra.
     */
    private String getExtra(Message m) {
        ImExtra im = new ImExtra();
        if (m.voiceInterval > 0) {
            im.setVoiceLength(m.voiceInterval);
        }
        if (m.imageWidth > 0 && m.imageHeight > 0) {
            im.setImageWidth(m.imageWidth);
            im.setImageHeight(m.imageHeight);
        }

        return JsonConverter.toJson(im);
    }

    /**
     * Starts the flow again: state -1, error view hidden, then the voice server and the session
     * status are fetched; the status callback goes on to history and groups.
     */
    private void initTalk() {
        USER_ANCHOR = -1;
        mViewError.setVisibility(View.GONE);
        getVoiceServer();
        buildTalk();
    }

    private void buildTalk() {
        getSessionStatus();
    }

    /**
     * Dispatches pushes on their cmd byte. The whole body is in a try block, so a malformed push
     * (bad JSON, a missing field, an unparsable timestamp) is logged and dropped without changing
     * the screen.
     */
    @Override
    public void onWebSocketNotification(String msg) {
        try {
            byte cmd = JsonConverter.getByteFromJsonObject(msg, "cmd");
            switch (cmd) {
                // cmd 2 rebuilds the talk from the session status.
                case 2:
                    initTalk();
                    break;
                // Answer to sendApplyCustomer: it disarms the watchdog and hides loading. A
                // positive waiting count enters queue state 2 with a queue row; zero enters state
                // 4 with the server's text as an agent row. mLastTime moves to the assignment
                // timestamp, so later paging starts from there.
                case 3:

                    disposalBomb();

                    hideTalkLoading();

                    Log.i(TAG, "申请在线客服 success");
                    CustomerAssignResponse customerAssignResponse = JsonConverter.fromJson(msg, CustomerAssignResponse.class);

                    if (customerAssignResponse.getContent() != null) {
                        mAdapter.removeSystemView();
                        int people = customerAssignResponse.getContent().getWaitePeople();
                        mSessionId = customerAssignResponse.getContent().getSessionId();

                        mLastTime = Long.parseLong(customerAssignResponse.getContent().getTimestamp());

                        Log.e(TAG, "mSessionId:" + mSessionId);
                        if (people > 0) {
                            USER_ANCHOR = 2;
                            createQueueView(people);
                        } else {
                            USER_ANCHOR = 4;
                            mAdapter.removeSystemView();
                            Log.i(TAG, "当前没有排队");
                            createJobNumberView(customerAssignResponse.getContent().getMsg());
                        }
                        showBottomView();
                    }

                    break;
                // Transfer to another agent: state 4, the previous system row is removed, and the
                // new agent's text is added.
                case 6:
                    USER_ANCHOR = 4;
                    //客服转接成功
                    CustomerAssignResponse c = JsonConverter.fromJson(msg, CustomerAssignResponse.class);
                    if (c.getContent() != null) {

                        mLastTime = Long.parseLong(c.getContent().getTimestamp());
                        mAdapter.removeSystemView();
                        showBottomView();
                        Log.i(TAG, "客服转接");
                        createJobNumberView(c.getContent().getMsg());
                    }
                    break;
                // Read receipts, applied only for the current session: each id leaves mUnReadList,
                // and the matching own message in mUnReadMessages is set to sendtype 1, removed
                // and redrawn.
                case 7:
                    MessageIsReadResponse messageIsReadResponse = JsonConverter.fromJson(msg, MessageIsReadResponse.class);

                    MessageIsReadResponse.Content IsReadResponseContent = messageIsReadResponse.getContent();
                    if (IsReadResponseContent != null && mSessionId.equals(IsReadResponseContent.getSessionId())) {
                        List<String> msgIds = IsReadResponseContent.getMsgIds();
                        if (msgIds == null || msgIds.size() == 0) {
                            break;
                        }
                        for (String msgId : msgIds) {
                            mUnReadList.remove(msgId);
                            Iterator<Message> iterator = mUnReadMessages.iterator();
                            while (iterator.hasNext()) {
                                Message next = iterator.next();
                                if (next.msgId.equals(msgId)) {
                                    next.sendtype = 1;
                                    iterator.remove();
                                    mAdapter.notifyItemChanged(mDatas.indexOf(next));
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // Session end. End type "1" sets state 6, shows the end row and hides the
                // keyboard; any other type sets state 5 and shows the leave row before the end
                // row. The session id is taken from the push.
                case 9:
                    USER_ANCHOR = 6;
                    EndTalkResponse endTalkResponse = JsonConverter.fromJson(msg, EndTalkResponse.class);
                    if (endTalkResponse != null && endTalkResponse.getContent() != null) {
                        mSessionId = endTalkResponse.getContent().getSessionId();
                        String index = endTalkResponse.getContent().getEndType();
                        if (index.equals("1")) {
                            mAdapter.removeSystemView();
                            createEndTalkView();
                            hideKeyboard(context);
                        } else {
                            USER_ANCHOR = 5;
                            mAdapter.removeSystemView();
                            createLeaveView();
                            createEndTalkView();
                        }
                    }
                    showBottomView();
                    break;
                // cmd 14 (busy, state 21) and cmd 16 (offline, state 22) both disarm the watchdog,
                // hide loading and swap in their notice row.
                case 14:
                    USER_ANCHOR = 21;

                    disposalBomb();

                    hideTalkLoading();

                    mAdapter.removeSystemView();
                    createServiceBusyView();
                    showBottomView();
                    break;
                // Queue update: it disarms the watchdog, sets queue state 2 and the session id,
                // and updates or creates the queue row with the new waiting count.
                case 15:
                    hideTalkLoading();
                    disposalBomb();
                    mAdapter.removeSystemView();
                    QueueNumberResponse queueNumberResponse = JsonConverter.fromJson(msg, QueueNumberResponse.class);
                    if (queueNumberResponse != null && queueNumberResponse.getContent() != null) {
                        int n = queueNumberResponse.getContent().getWaitePeople();
                        mSessionId = queueNumberResponse.getContent().getSessionId();
                        USER_ANCHOR = 2;
                        Log.i(TAG, "排队人数为：" + n);
                        updateQueueView(n);
                    }
                    showBottomView();
                    break;
                case 16:
                    USER_ANCHOR = 22;

                    disposalBomb();

                    hideTalkLoading();

                    mAdapter.removeSystemView();
                    createOfflineView();
                    showBottomView();
                    break;
                // cmd 17 sets state 5 and shows the leave row, without the end row that cmd 9
                // adds.
                case 17:
                    USER_ANCHOR = 5;
                    mAdapter.removeSystemView();
                    createLeaveView();
                    showBottomView();
                    break;
                // Incoming chat message. Category 0 is ignored. While a session id is known,
                // messages from other sessions only have their sender recorded in mThirds. The row
                // is stamped with local time, and unknown types become "-1000". A voice push whose
                // extra does not parse throws and is dropped by the outer catch.
                case 30:
                    //处理收到的消息
                    P2pResponse p2pResponse = JsonConverter.fromJson(msg, P2pResponse.class);
                    P2pResponse.Content content = p2pResponse.getContent();
                    if (content == null) {
                        break;
                    }
                    if (content.getCategory() == 0) {
                        break;
                    } else {


                        //uid判断
                        if (!mSessionId.equals("") && !mSessionId.equals(content.getSessionId())) {
                            mThirds.add(content.getFuid());
                            break;
                        }

                        Message message = new Message();
                        message.isLeft = true;
                        message.time = getTime();
                        message.msgId = p2pResponse.getMsgId();
                        message.url = mOtherUrl;
                        message.messageType = p2pResponse.getDataType() + "";


                        switch (message.messageType) {
                            case "0":
                                message.content = content.getMsg();
                                break;
                            case "2":
                                String extra = p2pResponse.getExtra();
                                ImExtra imExtra = JsonConverter.fromJson(extra, ImExtra.class);
                                message.voiceInterval = imExtra.getVoiceLength();
                                message.content = content.getMsg();
                                break;
                            case "1":
                                //图片功能
                                message.imageUrl = content.getMsg();
                                message.content = content.getMsg();

                                ImExtra ime = JsonConverter.fromJson(p2pResponse.getExtra(), ImExtra.class);
                                if (ime != null && ime.getImageHeight() > 0 && ime.getImageWidth() > 0) {
                                    message.imageWidth = ime.getImageWidth();
                                    message.imageHeight = ime.getImageHeight();
                                }
                                break;
                            case "-1":
                                message.content = content.getMsg();
                                break;
                            default:
                                message.messageType = "-1000";
                                message.content = getString(R.string.im_low_version);
                                break;
                        }

                        if (!isMessageDuplicate(message)) {
                            receiveMessage(message);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the row and queues its id for reading. When the user was at the bottom and the
     * screen is not stopped, it reports reads and follows the new row; otherwise it counts it in
     * the new-message bar. With 10 rows and row 9 last visible, adding one gives 9 + 1 == 11 - 1,
     * so the list follows.
     */
    public void receiveMessage(Message message) {
        mDatas.add(message);
        addUnreadList(message);
        int i = mLayoutManager.findLastVisibleItemPosition();
        if (i + 1 == mDatas.size() - 1 && !isStop) {
            sendRead();
            mAdapter.notifyItemInserted(mDatas.size() - 1);
            mRecyclerView.scrollToPosition(mDatas.size() - 1);
        } else {
            mAdapter.notifyItemInserted(mDatas.size() - 1);
            mNewcount++;
            im_tv_new_message.setVisibility(View.VISIBLE);
            im_tv_new_message.setText(mNewcount + "条新消息");
        }
    }

    /**
     * Runs when no push answered an agent request within 5 seconds: it shows a failure toast,
     * hides loading and reloads the session state to redraw the screen.
     */
    class BombTimeoutTask implements Runnable {
        @Override
        public void run() {
            ImToast.showToast("申请在线客服失败!");
            hideTalkLoading();
            showBottomView();
            getSessionStatus();

        }
    }
}
