/*
 * Runs a one-to-one chat screen over a websocket connection. It opens a session or reuses one,
 * pages history in batches of 20 into mDatas with the oldest row at index 0, and appends live
 * pushes, own sends and recorded voice clips at the end. Server pushes reach
 * onWebSocketNotification and app events reach mBroadcastReceiver; both change mDatas, the two
 * unread collections and ChatAdapter, so every list change is followed by a notify call.
 * retrieveData and resetData fill the peer, order and session fields from the intent, and
 * initView, initData and the send paths all depend on those fields. finish returns whether
 * messages arrived, for this peer or for others.
 */
package com.belvivo.im.imui.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.sdk.basis.tool.utils.DeviceUtil;
import belvivo.sdk.log.L;

import com.belvivo.im.IMUtils;
import com.belvivo.im.R;
import com.belvivo.im.imui.ImServer;
import com.belvivo.im.imui.adapter.ChatAdapter;
import com.belvivo.im.imui.bean.ImExtra;
import com.belvivo.im.imui.bean.Message;
import com.belvivo.im.imui.bean.response.PhotoUrl;
import com.belvivo.im.imui.bean.response.QuickReply;
import com.belvivo.im.imui.bean.response.VoicePath;
import com.belvivo.im.imui.constant.BizLine;
import com.belvivo.im.imui.constant.ImConstant;
import com.belvivo.im.imui.dialog.ImToast;
import com.belvivo.im.imui.sp.ImSpUtil;
import com.belvivo.im.imui.util.DialogUtil;
import com.belvivo.im.imui.util.DownloadUtil;
import com.belvivo.im.imui.util.EmotionInputDetector;
import com.belvivo.im.imui.util.IMTime;
import com.belvivo.im.imui.util.SoftKeyBoardListener;
import com.belvivo.im.imui.view.CatchLinearLayoutManager;
import com.belvivo.im.imui.window.WinDowUtils;
import com.belvivo.im.view.ImageViewVoiceButton;
import com.belvivo.im.view.util.IMAnimationUtil;
import com.belvivo.im.view.util.ImPermissionWarp;
import com.belvivo.im.view.util.ImRecordDialogManager;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.request.P2pRequest;
import com.belvivo.im.websocket.bean.response.MessageInfoResponse;
import com.belvivo.im.websocket.bean.response.MessageIsReadResponse;
import com.belvivo.im.websocket.bean.response.P2pResponse;
import com.belvivo.im.websocket.bean.response.ReceivedMessage;
import com.belvivo.im.websocket.bean.response.TalkCreateResponse;
import com.belvivo.im.websocket.core.MessageIdGenerator;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.im.websocket.core.listener.MessageSendCallBack;
import com.belvivo.im.websocket.push.PushMessageObserver;
import com.belvivo.im.websocket.push.WebSocketStatusChangedListener;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.subscriber.CCSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ConversationActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PushMessageObserver, WebSocketStatusChangedListener {
    public static final int IM_REQUEST_CODE = 38;
    public static final int IM_RESULT_CODE = 39;
    public static final String HAVE_NEW_MESSAGE = "HAVE_NEW_MESSAGE";
    public static final String HIS_UID = "his_uid";
    public static final String ORDER_ID = "order_id";
    private static final String TAG = "ConversationActivity";
    /**
     * Minimum gap in milliseconds between two sends. onClick and sendContent both compare it with
     * mLastSendTime, so a tap 300 ms after the last send only shows a toast, while a tap 450 ms
     * after it goes through.
     */
    private static final long MIN_TIME = 400l;// 发送消息最大频率
    public RecyclerView mRecyclerView;
    public String mOtherUid = "";//对方uid
    public String mBizLine = BizLine.SPECIAL.value;// 链路
    public int hisType;//对方usertype
    public int userType;//自己usertype
    public int orderStatus = 1;//订单状态
    protected CatchLinearLayoutManager mLayoutManager;
    /**
     * Owner key passed to every ImToast showLoading and hideLoading call on this screen so the two
     * calls match up. It is set to the creation time in initView.
     */
    protected long mTag;
    /**
     * Height of the input text in pixels, measured in beforeTextChanged as visible lines times
     * line height. onTextChanged compares it with the new height to keep the list still.
     */
    private int mHeight;
    /**
     * Rows shown by mAdapter, oldest first. While older pages remain, index 0 holds a placeholder
     * whose isLoading is true.
     */
    public ArrayList<Message> mDatas = new ArrayList<Message>();
    /**
     * Count of live messages that arrived while the user was not at the bottom. sendRead resets
     * it, the banner text shows it, and finish and resetData read it.
     */
    int mNewcount = 0;
    /**
     * Adapter position and top offset of the first visible row, saved in beforeTextChanged and
     * restored in onTextChanged.
     */
    int lastOffset, lastPosition;
    /**
     * 会话id
     */
    private String mSessionId = "";

    private ChatAdapter mAdapter;

    /**
     * Own messages currently marked unread (sendtype 2). A read receipt push (cmd 7) flips them to
     * 1 and removes them from this list.
     */
    private ArrayList<Message> mUnReadMessages = new ArrayList<>();
    /**
     * Ids of the peer's unread text messages that have not yet been reported as read. Only type
     * "0" ids are added, by addUnreadList.
     */
    private ArrayList<String> mUnReadList = new ArrayList<>();
    /**
     * History page counter. Value 1 means the next page is the first, which shows loading,
     * refreshes everything and jumps to the bottom; clearData resets it.
     */
    private int page = 1;//第几页
    /**
     * Turns false once a page returns fewer than 20 items or none. After that the scroll listener
     * stops requesting older pages.
     */
    private boolean hasNext = true;
    /**
     * Set while a history request is in flight so the scroll listener does not issue a second one.
     * The callback clears it after a page with data or after a failure.
     */
    private boolean isRequest = false;
    /**
     * Paging cursor sent with each history request. It holds the timestamp of the last item
     * handled in the latest page; 0 means no page has been loaded yet.
     */
    private long mLastTime = 0l;//最后一条消息的timeStamp；

    private EditText mEditText;
    private View mBtSend;
    /**
     * Draft text held while the voice toggle is on, written back when the user switches to text
     * again.
     */
    private String mImMessage;

    private TextView mTitle;
    private String mOrderId = "";
    private String phone = "";

    private SoftKeyBoardListener mSoftKeyBoardListener;

    private View mBottom;
    private View mViewError;
    /**
     * Uids of peers, other than the open one, who sent messages during this screen. If it is
     * non-empty, finish reports new messages.
     */
    private HashSet<String> mThirds = new HashSet<>();

    private EmotionInputDetector mEmotionInputDetector;

    /**
     * Time of the last accepted send, including quick messages announced by broadcast; the basis
     * of the MIN_TIME throttle.
     */
    private long mLastSendTime;
    private QuickUi mQuickUi;

    private FrameLayout im_fr_quick_load;
    private View mScroolQuick;
    private ImageView im_quick_iv_load;
    private TextView mTvNotChat;
    private View mlyoutBottom;
    private ImageView im_img_quick_select;
    private TextView mTvNewMessage;
    private String mbuildSessionId;
    private int mSource;

    private boolean mIsOther;//当前用户是否从事第三方
    /**
     * Route-complete text and input hint applied in findView. If still null, the text view shows
     * nothing and the edit box has no hint.
     */
    public static String IM_TRIP_OVER = null;
    public static String ENTER_CONTENT = null;
    private Context context;

    // 语音
    private ImageViewVoiceButton mTvVoice;
    private AppCompatDialog guideDialog;
    private String myUrl;
    private boolean isFirstIn = true;
    /**
     * Set to false when quick replies are requested and to true when the request ends in any way.
     * Bottom state 2 keeps the quick-reply loader frame visible only while this is false.
     */
    private boolean isQuickDone = false;
    /**
     * Time of the last onUserOnline call made while the list was hidden. Calls closer than 500 ms
     * to the previous one skip the reload.
     */
    private long mLastLongonLineTime;

    /**
     * Voice messages that finished recording but are not yet uploaded. onRecordComplete appends
     * and onEncodeComplete removes the head, so uploads go out in completion order.
     */
    private List<Message> uploadList = Collections.synchronizedList(new ArrayList<Message>());
    /**
     * Builds a row of type "-5" from a pushed P2P response: id and text from the push, the current
     * time, and the link from the extra's recommended route URL. The link is empty when the extra
     * parses to null. The row is appended, announced and smoothly scrolled into view.
     */
    private void createWalkView(P2pResponse p2pResponse) {
        Message message = new Message();
        message.messageType = "-5";
        message.time = System.currentTimeMillis();
        message.msgId = p2pResponse.getMsgId();
        message.content = p2pResponse.getContent().getMsg();
        ImExtra extra = JsonConverter.fromJson(p2pResponse.getExtra(), ImExtra.class);
        String link = "";
        if (extra != null) {
            link = extra.getRecommendAboardRouteUrl();
        }
        message.link = link;
        mDatas.add(message);
        mAdapter.notifyItemInserted(mDatas.size() - 1);
        mRecyclerView.smoothScrollToPosition(mDatas.size() - 1);
    }

    /**
     * Loads everything for the current peer. The locally stored quick replies and a title without
     * a name appear first, then the photo and title request, the session and history load, the
     * quick-reply request, the 3 s loader fallback and the voice server lookup run. clearData
     * calls it again after a peer switch, so these steps repeat once per peer.
     */
    private void initData() {
        // 底部快捷回复
        im_img_quick_select.setSelected(true);
        // Locally saved replies for this status and line are shown until getQuickCall replaces
        // them with the server list.
        mQuickUi.setData(UiData.getLocalQuick(this, orderStatus, mBizLine));
        mTitle.setText(UiData.getTitle(this, hisType + "", mBizLine, null, mIsOther, ""));
        getPhotoUrl();// 获取对方photo
        // State 1 hides the input bar and starts the quick-reply loading animation until the
        // session answers.
        processBottomStatus(1);
        requestSessionData();
        getQuickCall();// 获取快捷回复，成功后hide快速回复进度条
        scannerRequest();
        getVoiceServer();
        handleFirstVoice();
    }

    /**
     * Stores "first" under the key first_in the first time. Reading with the default "null" makes
     * an absent key count as not yet stored, so later calls find "first" and write nothing.
     */
    private void handleFirstVoice() {
        String rec = ImSpUtil.getString("first_in", "null");
        if (!rec.equals("first")) {
            ImSpUtil.saveString(context, "first_in", "first");
        }
    }

    /**
     * Fallback that forces bottom state 4 after 3 seconds. This hides the quick-reply loader even
     * when the quick-reply request has not finished.
     */
    private void scannerRequest() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                processBottomStatus(4);
            }
        }, 3000);
    }

    /**
     * Binds every view field used later. It must run before any other setup touches them. The
     * voice button starts unclickable.
     */
    private void findView() {
        this.mRecyclerView = (RecyclerView) findViewById(R.id.im_talk_rv);
        this.mEditText = (EditText) findViewById(R.id.im_et);
        this.mScroolQuick = findViewById(R.id.scrool_quick);
        this.im_fr_quick_load = (FrameLayout) findViewById(R.id.im_fr_quick_load);
        this.im_quick_iv_load = (ImageView) findViewById(R.id.im_quick_iv_load);
        this.mTvNewMessage = (TextView) findViewById(R.id.tv_new_message);
        this.mBottom = findViewById(R.id.im_talk_bottom);
        this.mBtSend = findViewById(R.id.bt_send);
        this.im_img_quick_select = (ImageView) findViewById(R.id.im_img_quick_select);
        this.mViewError = findViewById(R.id.im_chat_error);
        this.mTitle = (TextView) findViewById(R.id.im_tv_title);
        this.mTvNotChat = (TextView) findViewById(R.id.im_tv_route_complete);
        this.mTvVoice = (ImageViewVoiceButton) findViewById(R.id.im_tv_voice);
        this.mlyoutBottom = findViewById(R.id.im_talk_info);
        ((TextView) findViewById(R.id.im_tv_route_complete)).setText(IM_TRIP_OVER);
        this.mEditText.setHint(ENTER_CONTENT);
        mTvVoice.setClickable(false);
    }

    /**
     * Builds the screen in dependency order: record dialog, the mTag key, views, the layout
     * manager and an adapter over mDatas, the quick-reply panel, then the input detector linking
     * panel, list, edit box and toggle. Only then does it reset the server unread count and start
     * loading through initData. initData needs mAdapter and mQuickUi to exist, which is why it
     * comes last.
     */
    @Override
    protected void initView() {
        context = this;
        ImRecordDialogManager.init(context);
        mTag = System.currentTimeMillis();
        DeviceUtil.init(this);
        findView();

        mLayoutManager = new CatchLinearLayoutManager(this);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatAdapter(this, mDatas,1);
        this.mRecyclerView.setAdapter(mAdapter);


        mQuickUi = new QuickUi();
        mQuickUi.setLyout(this, mScroolQuick);

        mEmotionInputDetector = EmotionInputDetector.with(this).setEmotionView(mScroolQuick).bindToContent(this.mRecyclerView).bindToEditText(this.mEditText)
                .bindSelectContent(this.im_img_quick_select).build();
        // Opens the bottom panel once at start, the same action the quick-select button and
        // initBottomAction perform.
        mEmotionInputDetector.clickBottom();

        clearUnread();
        initData();
    }

    /**
     * Hides the error view, then either opens a session when mSessionId is empty, in which case
     * buildSession loads history once an id comes back, or shows the input bar and loads history
     * directly with the known id.
     */
    private void requestSessionData() {
        mViewError.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mSessionId)) {
            buildSession();
        } else {
            processBottomStatus(2);
            sendReadMore();
        }
    }

    /**
     * Asks the server to reset the unread badge for this peer and type. Both results are ignored,
     * so a failed send simply leaves the count as it was.
     */
    private void clearUnread() {
        IMContainer.sendEmptyRedCountMessage(mOtherUid, hisType, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {

            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {

            }
        });
    }

    /**
     * Sends a try-talk request under a fresh request id kept in mbuildSessionId. On success the
     * input bar becomes visible; if the intent gave no session id, the id from the reply is stored
     * and the first history page is requested. On failure the loader hides.
     */
    private void buildSession() {
        ImToast.showLoading(this, true, mTag);
        mbuildSessionId = MessageIdGenerator.makeStringId();
        IMContainer.sendTryTalkMessage(mbuildSessionId, mOtherUid, hisType + "", mBizLine, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String sockeMessage, String msgId, byte cmd) {
                processBottomStatus(2);

                if (TextUtils.isEmpty(mSessionId)) {//不是从本地缓存打开，而是在获取数据后打开
                    L.i("___IM ","会话成功  " + sockeMessage);
                    TalkCreateResponse talkCreateResponse = JsonConverter.fromJson(sockeMessage, TalkCreateResponse.class);
                    TalkCreateResponse.Content content=talkCreateResponse.getContent();
                    // If the reply lacks content or a session id, mSessionId stays empty and no
                    // history is requested.
                    if (content!=null &&
                            content.getSessionId()!=null){
                        mSessionId = content.getSessionId();
                        sendReadMore();
                    }
                }
            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {
                processBottomStatus(3);
                L.i("___IM ","会话失败  " + data);
                // The error view appears only while there is still no session and the failure
                // belongs to the latest request, so a late failure from an earlier attempt changes
                // nothing.
                if (TextUtils.isEmpty(mSessionId) && msgId.equals(mbuildSessionId)) {
                    showError();
                }
            }
        });
    }

    /**
     * Drives the bottom area by state. State 1 hides the input bar and spins the loader. State 2
     * shows the bar, closes the quick panel, stops the spinner and keeps the loader frame only
     * while quick replies are pending. States 3 and 4 hide the frame and stop the spinner. Any
     * other value does nothing.
     */
    private void processBottomStatus(int s) {
        L.e("hana","[q]:"+s);
        switch (s) {
            case 1:
                mBottom.setVisibility(View.GONE);
                IMAnimationUtil.showAnimation(this, im_quick_iv_load, R.anim.anim_im_quick_load);
                break;
            case 2:
                mBottom.setVisibility(View.VISIBLE);
                mScroolQuick.setVisibility(View.GONE);
                IMAnimationUtil.hideAnimation(im_quick_iv_load);
                if (isQuickDone){
                    im_fr_quick_load.setVisibility(View.GONE);
                }else {
                    im_fr_quick_load.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                im_fr_quick_load.setVisibility(View.GONE);
                IMAnimationUtil.hideAnimation(im_quick_iv_load);
                break;
            case 4:
                im_fr_quick_load.setVisibility(View.GONE);
                IMAnimationUtil.hideAnimation(im_quick_iv_load);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the 20 messages that follow the cursor mLastTime in the current session, showing
     * loading only for the first page. isRequest stays true until messageListCallBack handles the
     * answer.
     */
    private void sendReadMore() {
        if (page == 1) {
            ImToast.showLoading(this, true, mTag);
        }
        isRequest = true;
        IMContainer.sendReadMoreMessage(mSessionId, mLastTime + "", 20, messageListCallBack);
    }

    /**
     * Handles one history page. Each item is inserted at index 0 in reply order, so the reply's
     * first item ends lowest and its last item ends on top, and mLastTime ends at the last item's
     * timestamp. For example, a second page of 20 items removes the old placeholder, prepends 20
     * rows plus a new placeholder, and announces 21 insertions at the top.
     */
    private MessageSendCallBack messageListCallBack = new MessageSendCallBack() {
        @Override
        public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
            ImToast.hideLoading(mTag);
            L.i("___IM ","获取数据  " + socketMessage);
            hideError();
            MessageInfoResponse messageInfoResponse = JsonConverter.fromJson(socketMessage, MessageInfoResponse.class);
            ArrayList<MessageInfoResponse.Content> content = messageInfoResponse.getContent();
            if (content != null && content.size() != 0) {
                // A short page means no more history, e.g. 12 items set hasNext to false, so no
                // placeholder is added afterwards.
                if (content.size() < 20) {//已加载完
                    hasNext = false;
                }

                // On later pages row 0 is the placeholder added by the previous page; it is
                // removed before new rows are prepended.
                if (page != 1) {
                    mAdapter.delete(0);
                }

                for (int i = 0; i < content.size(); i++) {
                    MessageInfoResponse.Content content1 = content.get(i);
                    mLastTime = content1.getTimestamp();
                    Message message = getMessage(content1);
                    // The sender's uid decides the side: the peer's rows go left with the peer
                    // avatar, and any other uid is treated as own and goes right with myUrl.
                    if (!mOtherUid.equals(content1.getUid())) {
                        message.isLeft = false;
                        message.url = myUrl;
                        // An isRead of "0" marks the row unread (sendtype 2); own unread rows wait
                        // in mUnReadMessages for a receipt.
                        if (content1.getIsRead().equals("0")) {//未读
                            message.sendtype = 2;
                            mUnReadMessages.add(message);
                        } else {
                            message.sendtype = 1;
                        }
                    } else {
                        message.isLeft = true;
                        message.url = mOtherUrl;
                        if (content1.getIsRead().equals("0")) {//未读
                            message.sendtype = 2;
                            // Peer rows marked unread are queued for read reporting, but
                            // addUnreadList keeps only text ids.
                            addUnreadList(message);
                        } else {
                            message.sendtype = 1;
                        }
                    }
                    // Type "7" rows become "-5" rows with sendtype -10 and a link from the extra,
                    // matching the rows that live cmd 56 pushes create through createWalkView.
                    if (message.messageType.equals("7")) {
                        message.messageType = "-5";
                        message.sendtype = -10;
                        ImExtra extra = JsonConverter.fromJson(content1.getExtra(), ImExtra.class);
                        String link = "";
                        if (extra != null) {
                            link = extra.getRecommendAboardRouteUrl();
                        }
                        message.link = link;
                    }

                    //不识别数据的兼容
                    switch (message.messageType) {
                        case "0":
                        case "2":
                        case "7":
                        case "-5":
                            break;
                        // Any remaining type, e.g. "5", is shown as type "-1000" with the
                        // im_low_version text instead of its content.
                        default:
                            message.messageType = "-1000";//不识别
                            message.content = getString(R.string.im_low_version);
                            break;
                    }
                    // Rows whose id is already shown, for example ones that arrived live before
                    // this page, are not added again.
                    if (!isMessageDuplicate(message)) {
                    mDatas.add(0, message);
                    }
                }

                // The first page refreshes the whole list, jumps to the newest row and reports
                // unread ids before the placeholder goes on top, so the jump targets real rows.
                if (page == 1) {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(mDatas.size() - 1);
                    sendRead();
                    if (hasNext) {
                        Message m = new Message();
                        m.isLoading = true;
                        mDatas.add(0, m);
                        mAdapter.notifyItemInserted(0);
                    }
                } else {
                    // On later pages the range counts the reply size plus one when a new
                    // placeholder was added.
                    if (hasNext) {
                        Message m = new Message();
                        m.isLoading = true;
                        mDatas.add(0, m);
                        mAdapter.notifyItemRangeInserted(0, content.size() + 1);
                    } else {
                        mAdapter.notifyItemRangeInserted(0, content.size());
                    }
                }

                // Advancing the page makes the next answer take the later-page path.
                page++;
                isRequest = false;
            } else {//加载完了
                // An empty reply removes a leftover placeholder at the top when other rows exist.
                // A list holding only one row is left as it is.
                if (mDatas.size() > 1 && mDatas.get(0).isLoading) {
                    mAdapter.delete(0);
                    mAdapter.notifyItemChanged(0);
                }
                hasNext = false;
            }
        }

        @Override
        public void onFailureSend(int time, String data, String msgId, byte cmd) {
            // With no rows, the full error view replaces the list. Otherwise a network toast is
            // shown and the view is moved off the top row.
            if (mDatas.size() == 0) {
                showError();
            } else {
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mLayoutManager.scrollToPositionWithOffset(1,0);
                }
                ImToast.showToast("网络错误");
            }

            // Clearing the flag lets the next scroll near the top retry the request.
            isRequest = false;
        }
    };

    /**
     * Only text messages ("0") are tracked for read reporting; voice and walk rows never enter
     * mUnReadList.
     */
    private void addUnreadList(Message message) {
        if ("0".equals(message.messageType)) {
            mUnReadList.add(message.msgId);
        }
    }

    /**
     * Shows the list and input bar and hides the error view. When UiData says the order status no
     * longer allows chat, the route-complete notice is shown as well.
     */
    private void hideError() {
        if (!UiData.isCanChat(orderStatus, mBizLine)) {
            this.mViewError.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.mBottom.setVisibility(View.VISIBLE);
            this.mTvNotChat.setVisibility(View.VISIBLE);
        } else {
            this.mViewError.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.mBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops loading. The error view replaces the list only when no rows exist, so a failure after
     * rows are shown keeps them visible.
     */
    private void showError() {
        ImToast.hideLoading(mTag);
        if (mDatas.size() <= 0) {
            this.mViewError.setVisibility(View.VISIBLE);
            this.mRecyclerView.setVisibility(View.INVISIBLE);
            this.mBottom.setVisibility(View.INVISIBLE);
        }
    }

    //语音教程
    private void showGuideDialog() {
        // The voice tutorial dialog is built once: full screen, not cancelable, with both its root
        // and its button dismissing it. Later calls reuse it and only show it again when it is
        // hidden.
        if (guideDialog == null) {
            guideDialog = new AppCompatDialog(this, R.style.full_screen_dialog);
            guideDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            guideDialog.setContentView(R.layout.im_dialog_voice_guide);
            guideDialog.setCancelable(false);
            guideDialog.show();

            // Layout -1 by -1 fills the window both ways; it is applied after show, once the
            // dialog window exists.
            guideDialog.getWindow().setLayout(-1, -1);
            Window dialogWindow = guideDialog.getWindow();
            TextView im_btn_known = (TextView) dialogWindow.findViewById(R.id.im_btn_known);
            View im_dialog_root = dialogWindow.findViewById(R.id.im_dialog_root);
            im_dialog_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuideDialog();
                }
            });
            im_btn_known.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuideDialog();
                }
            });
        }

        if (!guideDialog.isShowing()) {
            guideDialog.show();
        }
    }

    private void hideGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    /**
     * First restores the peer id saved by onSaveInstanceState into the shared ImConstant fields.
     * It then reads the intent extras: without extras the screen finishes, and with extras the key
     * check runs followed by resetData. resetData runs even when checkCertificate has called
     * finish.
     */
    @Override
    protected void retrieveData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String saveData = savedInstanceState.getString("M_CHATOTHERID");
            if (!TextUtils.isEmpty(saveData)) {
                ImConstant.mChatOtherId = saveData;
                ImConstant.isChatUiLiving = true;
            }
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkCertificate(bundle);
            resetData(bundle, false);
        } else {
            finish();
        }
    }

    /**
     * Copies peer, order, session and avatar fields from the bundle. If the old peer had sent
     * messages (mNewcount above 0), the old uid goes into mThirds first so finish still reports
     * them. An im_source of 0 keeps the earlier source. With isset true, clearData wipes the list
     * and reloads for the new peer.
     */
    private void resetData(Bundle bundle, boolean isset) {
        if (mNewcount > 0) {
            mThirds.add(mOtherUid);
        }
        int source = bundle.getInt("im_source");
        if (source != 0) mSource = source;
        this.mOtherUid = bundle.getString("uid");
        ImConstant.mChatOtherId = mOtherUid;
        this.userType =  IMContainer.getUtype();
        this.hisType = bundle.getInt("utype");
        // A missing utype gives 0 and is derived from the own type: own type 1 gives peer type 2,
        // any other own type gives 1.
        if (hisType == 0) {
            if (userType == 1) {
                hisType = 2;
            } else {
                hisType = 1;
            }
        }
        this.orderStatus = bundle.getInt("order_status");
        this.mOrderId = bundle.getString("order_id");
        this.mIsOther = bundle.getBoolean("is_other");
        this.mSessionId = bundle.getString("session_id");
        this.myUrl = bundle.getString("avatar");
        // The avatar from the bundle is replaced at once by the avatar IMContainer returns.
        myUrl = IMContainer.getAvatar();
        this.phone = bundle.getString("phone");

        if(isset) {
            clearData();
        }
    }

    /**
     * Wires taps, the text watcher, list touches, the voice recorder, scroll paging, keyboard
     * changes and the websocket listeners. The websocket listeners are removed in onDestroy.
     */
    @Override
    protected void registerListener() {
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.bt_back).setOnClickListener(this);
        findViewById(R.id.im_img_voice).setOnClickListener(this);
        this.mTvNewMessage.setOnClickListener(this);
        this.mBtSend.setOnClickListener(this);
        this.im_img_quick_select.setOnClickListener(this);
        findViewById(R.id.im_tv_retry).setOnClickListener(this);
        this.mEditText.addTextChangedListener(this);
        this.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch down on the list closes the panel and the keyboard. Returning false lets
                // the list still scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mEmotionInputDetector.interceptBackPress();
                        hideKeyboard(ConversationActivity.this);
                    }
                    break;
                }
                return false;
            }
        });

        // Recording flow: start stops playback and adds a preview row; completion turns that row
        // into a real voice message and queues it; the end of encoding uploads the queue head. A
        // bad recording or a cancel removes the preview row.
        mTvVoice.setRecordListener(new ImageViewVoiceButton.RecordListener() {
            @Override
            public void onStartRecording() {
                mAdapter.stopPlayProxy();
                L.i(TAG, "[===开始录音===]");
                ImRecordDialogManager.show();
                ImRecordDialogManager.updateShowStatus(1);
                addPreViewRecord();
            }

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

            @Override
            public void onRecordCancel() {
                L.i(TAG, "[===取消录音===]");
                cancelRecord();
            }

            // Fills the preview row at the adapter's preview index in place, so a clip keeps the
            // position where recording began. It receives a new id, path, file name, the current
            // time and the interval cast to int. Only an existing, non-empty file converts the
            // row, and the upload waits for onEncodeComplete.
            @Override
            public void onRecordComplete(long interval, String filePath, int code) {//录制成功
                mTvVoice.setSelected(false);
                File file = new File(filePath);
                L.i(TAG, "[====录音结束===]"+interval+"[code] "+code);
                L.i(TAG, "[====录音文件存在否===]" + file.exists()+" 文件大小:"+file.length());
                ImRecordDialogManager.dismiss();
                mlyoutBottom.setBackgroundResource(R.color.white);
                if (file.exists() && file.length()>0) {
                    int item = mAdapter.getPreViewItem();
                    Message message = mDatas.get(item);
                    message.messageType = "2";
                    message.isPreview = false;
                    message.isLeft = false;
                    message.hasSensitive = false;
                    message.sendtype = -1;
                    message.msgId = MessageIdGenerator.makeStringId();
                    message.content = "";
                    message.url = myUrl;
                    message.time = getTime();
                    message.voicePath = filePath;
                    message.voiceInterval = (int) interval;
                    File indexFile = new File(filePath);
                    message.voiceName = indexFile.getName();
                    mAdapter.notifyItemChanged(item);
                    // When the voice row is the last row, the scroll to the bottom runs 100 ms
                    // after the change notice instead of at once.
                    if (item == mDatas.size() - 1) {
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.scrollToPosition(mDatas.size() - 1);
                            }
                        }, 100);
                    }

                    uploadList.add(message);


                } else {
                    removePreViewRecord();
                }
            }

            @Override
            public void onBadRecording(int code) {
                removePreViewRecord();
                switch (code) {
                    case 17:
                        ImRecordDialogManager.updateShowStatus(3);
                        break;
                    case 19:
                        ImRecordDialogManager.updateShowStatus(4);
                        break;
                }
                mlyoutBottom.setBackgroundResource(R.color.white);
                mTvVoice.postDelayed(new Runnable() {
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

            @Override
            public boolean havePermissionsDeny() {
                return ImPermissionWarp.wrapPermissionDeny(ConversationActivity.this);
            }

            // Each encoding end uploads exactly one queued message, the oldest. With an empty
            // queue nothing happens.
            @Override
            public void onEncodeComplete() {
                if(uploadList != null && uploadList.size() > 0) {
                    Message message = uploadList.remove(0);
                    upLoad(message);
                }
            }
        });

        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests an older page once any of the first four rows (index 3 or lower) is
                // visible, a session exists, no request is in flight and more history remains.
                int i = mLayoutManager.findFirstVisibleItemPosition();
                if (!TextUtils.isEmpty(mSessionId) && !isRequest && i <= 3) {
                    if (hasNext) {
                        sendReadMore();
                    }
                }
                // Seeing the last row counts as having read everything, so pending unread ids are
                // reported.
                if (mLayoutManager.findLastVisibleItemPosition() == mDatas.size() - 1) {
                    sendRead();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mLayoutManager.findLastVisibleItemPosition() == mDatas.size() - 1) {
                        sendRead();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging the list closes the keyboard and the panel. Reaching idle at the
                    // bottom reports reads again, as onScrolled does.
                    hideKeyboard(ConversationActivity.this);
                    mEmotionInputDetector.interceptBackPress();
                }
            }

        });
        // When the keyboard opens, its height is passed to the detector and the list jumps to the
        // newest row; closing the keyboard jumps to the bottom as well.
        mSoftKeyBoardListener = SoftKeyBoardListener.setListener(ConversationActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEmotionInputDetector.setKeyHeight(height);
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
            }

            @Override
            public void keyBoardHide(int height) {
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
                if (!mBottom.isShown()) {
                }

            }
        });
        // When the detector shows its button state, the list jumps to the bottom and the
        // quick-reply panel closes.
        mEmotionInputDetector.setHeightLister(new EmotionInputDetector.HeightLister() {
            @Override
            public void buttonShow() {
                mRecyclerView.scrollToPosition(mDatas.size() - 1);
                mQuickUi.close();
            }

        });

        // Pushes then reach onWebSocketNotification and onUserOnline until onDestroy removes both
        // registrations.
        IMContainer.registerWebSocketStatusChangedListener(this);
        IMContainer.registerPushMessageObserver(this);
    }

    @Override
    protected int injectLayout() {
        return R.layout.activity_conversation;
    }

    //region [click methods]

    @Override
    public void onClick(View view) {
        // Dispatches taps by view id; ids without a branch are ignored.
        int id = view.getId();
        if (id == R.id.tv_new_message) {
            this.mRecyclerView.scrollToPosition(mDatas.size() - 1);
            sendRead();
        } else if (id == R.id.tv_send) {
            // Throttle check, e.g. a second tap 200 ms after a send only shows the im_time_low
            // toast and keeps the text.
            if (System.currentTimeMillis()-mLastSendTime< MIN_TIME){
                ImToast.showToast(getString(R.string.im_time_low));
            }else {
                String s = this.mEditText.getText().toString();

                // Whitespace-only input shows a toast and stays in the box. Otherwise the box is
                // cleared and the untrimmed text is sent.
                if (!TextUtils.isEmpty(s)) {
                    String trim = s.trim();
                    if(trim.length() == 0) {
                        ImToast.showToast("输入内容不能为空");
                    } else {
                        mEditText.setText("");
                        sendContent(s);
                    }
                }
            }
        } else if (id == R.id.bt_back) {
            // Back button: closes the panel and keyboard, resets the server unread count and
            // finishes with a result.
            this.mEmotionInputDetector.interceptBackPress();
            hideKeyboard(this);
            clearUnread();
            finish();
        } else if (id == R.id.im_tv_retry) {
            // Retry repeats the startup sequence: loader, session or history, and the 3 s loader
            // fallback.
            processBottomStatus(1);
            requestSessionData();
            scannerRequest();
        } else if (id == R.id.im_img_voice) {
            // A selected toggle means voice mode; tapping it returns to text, restores the stashed
            // draft with the cursor at its end, and opens the keyboard. In text mode the tap
            // stashes the draft, clears and disables the box, and hides the send button. The
            // selected state is flipped last.
            if (view.isSelected()) {
                mEmotionInputDetector.showSoftInput();
                mEditText.setEnabled(true);
                mEditText.setVisibility(View.VISIBLE);
                mEditText.setText(mImMessage);
                mEditText.setSelection(mImMessage.length());
            } else {
                mEmotionInputDetector.interceptBackPress();
                hideKeyboard(this);
                mImMessage = mEditText.getText().toString();
                mEditText.setText("");
                mEditText.setEnabled(false);
                mBtSend.setVisibility(View.GONE);
            }
            view.setSelected(!view.isSelected());
        } else if (id == R.id.im_img_quick_select) {
            mEditText.setEnabled(true);
            mEmotionInputDetector.clickBottom();
        }
    }

    /**
     * The first window focus after a session id exists, while chat is allowed, enables input and
     * opens the panel. isFirstIn stops this from running again on later focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (UiData.isCanChat(orderStatus, mBizLine) && hasFocus && isFirstIn &&!TextUtils.isEmpty(mSessionId)) {
            initBottomAction();
            isFirstIn = false;
        }
    }

    private void initBottomAction() {
        this.mEditText.setEnabled(true) ;
        mEmotionInputDetector.clickBottom();
    }

    //endregion

    @Override
    public void onBackPressed() {
        // The detector consumes back presses that close its panel. Otherwise the unread count is
        // reset and the screen finishes.
        if (!mEmotionInputDetector.interceptBackPress()) {
            closeConversation();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the screen as started and reports reads when the last row is visible; an empty list
     * gives position -1, and -1 + 1 equals the size 0. One receiver is registered for seven
     * actions, and onReceive tells them apart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStop=false;
        int position = mLayoutManager.findLastVisibleItemPosition();
        if (position + 1 == mDatas.size()) {
            sendRead();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.trip_update_status)));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.trip_cancel_order)));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.action_new_message)));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.action_finish_conversation)));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.action_finish_self)));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.action_new_quick_message)));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(this.getString(R.string.action_update_quick_message)));
    }



    /**
     * True between onStop and onStart. While true, receiveMessage never marks incoming messages
     * read or scrolls to them.
     */
    private boolean isStop;
    @Override
    protected void onStop() {
        super.onStop();
        isStop=true;
    }

    /**
     * Marks the chat UI as live in ImConstant and dismisses the floating window; onDestroy calls
     * showNext on it again.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImConstant.isChatUiLiving = true;
        WinDowUtils.getInstance(getApplicationContext()).dismiss();
    }


    /**
     * Undoes the onCreate, onStart and registerListener setup: clears the shared live flag and
     * peer id, unregisters the receiver from all its actions, and releases the recorder dialog,
     * audio player, toast, keyboard listener and websocket observers.
     */
    @Override
    protected void onDestroy() {
        ImConstant.isChatUiLiving = false;
        ImConstant.mChatOtherId="";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        ImRecordDialogManager.destroy();
        mAdapter.releaseAudioPlayer();
        ImToast.onDestyoy();
        mSoftKeyBoardListener.removeListener();
        WinDowUtils.getInstance(getApplicationContext()).showNext();

        IMContainer.removePushMessageObserver(this);
        IMContainer.removeWebSocketStatusChangedListener(this);
        IMAnimationUtil.hideAnimation(im_quick_iv_load);
        super.onDestroy();
    }

    /**
     * Saves the peer id in the bundle and clears the shared fields while the screen may be
     * recreated; retrieveData writes them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImConstant.isChatUiLiving = false;
        outState.putString("M_CHATOTHERID", ImConstant.mChatOtherId);
        ImConstant.mChatOtherId="";
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImConstant.isChatUiLiving = true;
    }

    /**
     * Sets the live flag and peer id again, since onSaveInstanceState clears them. When rows exist, requests
     * another history page from the current cursor.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImConstant.isChatUiLiving = true;
        ImConstant.mChatOtherId = mOtherUid;
        L.i(TAG, "[onResume]");
        if (mDatas != null && mDatas.size() > 0) {
            sendReadMore();
        }
    }

    /**
     * Closes the recording dialog, restores the bar background, stops the recorder and drops the
     * preview row. onPause runs it so no recording outlives the visible screen.
     */
    private void cancelRecord() {
        ImRecordDialogManager.dismiss();
        mlyoutBottom.setBackgroundResource(R.color.white);
        mTvVoice.cancelRecord();
        removePreViewRecord();
    }

    /**
     * Resets the server unread count before finishing.
     */
    private void closeConversation() {
        clearUnread();
        shutDownResource();
        finish();
    }

    @Override
    protected void onPause() {
        cancelRecord();
        this.mAdapter.stopPlayProxy();
        mTvVoice.stopCount();
        super.onPause();
    }

    /**
     * The result tells the caller whether any message arrived (mNewcount above 0 or mThirds not
     * empty) and for which peer and order, under IM_RESULT_CODE. Sources 274 and 275 choose exit
     * animations, and any other source keeps the default one.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(HAVE_NEW_MESSAGE, (this.mNewcount > 0 || this.mThirds.size() > 0));
        intent.putExtra(HIS_UID, mOtherUid);
        intent.putExtra(ORDER_ID, mOrderId);
        setResult(IM_RESULT_CODE, intent);
        switch (mSource) {
            default:
                break;
            case 274:
                overridePendingTransition(R.anim.im_conversation_from_left_in, R.anim.im_conversation_toright_out);
                break;
            case 275:
                overridePendingTransition(R.anim.im_alpha_in, R.anim.im_push_bottom_out);
                break;
        }
        super.finish();
    }

    // region [inner methods]

    private void addPreViewRecord() {
        // Appends a placeholder own voice row (isPreview, interval 1, empty path) and records its
        // index in the adapter. onRecordComplete later fills that same row in place.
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
        int count = mDatas.size() - 1;
        mAdapter.notifyItemInserted(count);
        mRecyclerView.scrollToPosition(count);
    }

    private void removePreViewRecord() {
        mAdapter.removePreView();
    }

    /**
     * Only updates for this order apply. If the new status still allows chat, quick replies are
     * reloaded for it; otherwise hideError shows the route-complete notice.
     */
    private void updateTripStatus(int s, String id) {
        if (mOrderId.equals(id)) {
            orderStatus = s;
            if (UiData.isCanChat(s, mBizLine)) {
                getQuickCall();
            } else {
                hideError();
            }
        }
    }

    /**
     * Each broadcast action is compared in turn against the seven actions registered in onStart;
     * an intent can match at most one of them.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConversationActivity.this.getString(R.string.trip_update_status))) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing trip_status is read as 18 before being applied.
                    int s = bundle.getInt("trip_status", 18);
                    String order_id = bundle.getString("order_id");
                    updateTripStatus(s, order_id);
                }
            }

            if (intent.getAction().equals(ConversationActivity.this.getString(R.string.trip_cancel_order))) {
                L.i("ConversationActivity", "[取消订单]");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String order_id = bundle.getString("order_id");
                    if (mOrderId.equals(order_id)) {
                        // When this order is cancelled while the screen is in the foreground, a
                        // dialog waits for acknowledgement before finishing. In the background the
                        // screen finishes at once.
                        if (IMUtils.isForeground(ConversationActivity.this)) {
                            DialogUtil.showSingle(ConversationActivity.this, getString(R.string.im_dialog_order_cancel_title), getString(R.string.im_dialog_confirm_i_know), new DialogUtil.SingleClickListener() {
                                @Override
                                public void onClicked() {
                                    finish();
                                }
                            });
                        } else {
                            finish();
                        }

                    } else {
                        L.i("ConversationActivity", "[不是同一个订单]");
                    }
                } else {
                    L.i("ConversationActivity", "[bundle is null]");
                }

            }

            if (intent.getAction().equals(ConversationActivity.this.getString(R.string.action_new_message))) {
                L.i("ConversationActivity", "[新消息]");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A new-message broadcast switches to the bundle's peer and reloads through
                    // resetData and clearData.
                    resetData(bundle, true);
                }
            }

            if (intent.getAction().equals(ConversationActivity.this.getString(R.string.action_finish_conversation))) {
                L.i("ConversationActivity", "[关闭当前页面]");
                finish();
            }

            if (intent.getAction().equals(ConversationActivity.this.getString(R.string.action_finish_self))) {
                L.i("ConversationActivity", "[action_finish_self]");
                finish();
            }

            // A quick message sent elsewhere is appended as an own text row with the bundle's id
            // and sendtype. It also counts as a send for the MIN_TIME throttle.
            if (ConversationActivity.this.getString(R.string.action_new_quick_message).equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                String content = bundle.getString("data");
                String requestId = bundle.getString("id");
                int type = bundle.getInt("type");
                L.i(TAG, "新增消息:" + content);
                Message message = new Message();
                message.messageType = "0";
                message.isLeft = false;
                message.content = content;
                message.time = getTime();
                message.sendtype = type;
                message.msgId = requestId;
                message.url = myUrl;
                mDatas.add(message);
                int count = mDatas.size() - 1;
                mAdapter.notifyItemInserted(count);
                mRecyclerView.scrollToPosition(count);
                mLastSendTime = System.currentTimeMillis();
            }

            // Sets the bundle's sendtype on the rows with the given id, scanning from the newest
            // row down to index 0. A type of 2 also puts the row in mUnReadMessages to wait for a
            // receipt.
            if ( ConversationActivity.this.getString(R.string.action_update_quick_message).equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                String requestId = bundle.getString("id");
                int type = bundle.getInt("type");
                L.i(TAG, "更新消息:" +type);
                if (mDatas == null || mDatas.size() < 1) {
                    return;
                }
                for (int i = mDatas.size() - 1; i >= 0; i--) {
                    if (mDatas.get(i).msgId.equals(requestId)) {
                        mDatas.get(i).sendtype = type;
                        if (type == 2) {
                            mUnReadMessages.add(mDatas.get(i));
                        }
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };


    private void shutDownResource() {
    }

    /**
     * Finishes when verify_key is absent or differs from flag. A null bundle passes without a
     * check.
     */
    private void checkCertificate(Bundle bundle) {
        if (bundle != null) {
            String key = bundle.getString("verify_key");
            if (key == null || !key.equals(flag)) {
                L.i(TAG, "not allowed enter");
                finish();
            }
        }
    }

    //endregion [inner methods]
    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Context context) {
        // Hides the soft keyboard only when the input method is active and some view in the
        // activity holds focus, using that view's window token.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Records the input's visible text height (line count capped at maxLines, times line height)
     * and the first visible row's position and offset before the edit.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        View topView = mLayoutManager.getChildAt(0);
        int mLineCount = mEditText.getLineCount();
        int mLineHeight = mEditText.getLineHeight();
        int maxLines = mEditText.getMaxLines();
        if (mLineCount > maxLines) mLineCount = maxLines;
        mHeight = mLineCount * mLineHeight;

        if (topView != null) {
            lastOffset = topView.getTop();
            lastPosition = mLayoutManager.getPosition(topView);
        }
    }

    /**
     * The send button shows only while the box has text. The top row is then re-anchored, shifted
     * by the height change: with line height 40, going from 1 to 2 lines gives mHeight 40 and
     * height 80, so the offset becomes lastOffset - 40. Past maxLines nothing more changes.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            mBtSend.setVisibility(View.GONE);
        } else {
            if (mBtSend.getVisibility() != View.VISIBLE) {
                mBtSend.setVisibility(View.VISIBLE);
            }
        }
        int mLineCount = mEditText.getLineCount();
        int mLineHeight = mEditText.getLineHeight();
        int maxLines = mEditText.getMaxLines();
        if (mLineCount > maxLines) mLineCount = maxLines;
        int height = mLineCount * mLineHeight;
        mLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset + mHeight - height);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 发送文本
     * @param content
     */
    public void sendContent(String content) {
        // Applies the throttle, then appends an own text row with sendtype -1 and a fresh id,
        // scrolls to it and sends it as data type 0.
        if (System.currentTimeMillis()-mLastSendTime< MIN_TIME){
            ImToast.showToast(getString(R.string.im_time_low));
        }else {
            Message message = new Message();
            message.messageType = "0";
            message.isLeft = false;
            message.content = content;
            message.time = getTime();
            message.sendtype = -1;
            message.msgId = MessageIdGenerator.makeStringId();
            message.url = myUrl;
            mDatas.add(message);
            int count = mDatas.size() - 1;
            mAdapter.notifyItemInserted(count);
            mRecyclerView.scrollToPosition(count);
            mLastSendTime = System.currentTimeMillis();
            this.sendMessage(0, message);
        }
    }

    /**
     * Wraps the message in a P2P request carrying session, text, peer uid and type, the current IM
     * time, the message id and an extra from getExtra. A reply without content marks the row
     * unread (2) and waits for a receipt. Code 202 sets hasSensitive and scrolls to the row 100 ms
     * later. Failure marks it 3.
     */
    private void sendMessage(int dataType, final Message message) {
        String extra=getExtra(message.voiceInterval);

        P2pRequest v = new P2pRequest();
        v.onCmdP2p();
        P2pRequest.Content content = new P2pRequest.Content();
        content.setSessionId(mSessionId);
        content.setMsg(message.content);
        content.setToUid(mOtherUid);
        content.setToType(hisType);

        v.setContent(content);
        v.setTimestamp(IMTime.getTime());
        v.setExtra(extra);

        v.setDataType((byte)dataType);
        v.setMsgId(message.msgId);
        v.setSign("" + System.currentTimeMillis());
        IMContainer.sendMessage(v, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                ReceivedMessage receivedMessage=JsonConverter.fromJson(socketMessage,ReceivedMessage.class);
                if (receivedMessage.getContent()==null){
                    message.sendtype = 2;
                    mUnReadMessages.add(message);
                    // indexOf finds the row's current position, because prepended history pages
                    // shift positions while a send is pending.
                    mAdapter.notifyItemChanged(mDatas.indexOf(message));
                }else if (receivedMessage.getContent().getCode() == 202){
                    message.hasSensitive = true;
                    mAdapter.notifyItemChanged(mDatas.indexOf(message));
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(mDatas.indexOf(message));
                        }
                    },100);
                }else{
                    mAdapter.notifyItemChanged(mDatas.indexOf(message));
                }

            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {
                message.sendtype = 3;
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }
        });
    }

    private String getExtra(int length){
        return UiData.getImExtra(mBizLine, mOrderId, orderStatus, mIsOther, userType, length, phone);
    }

    /**
     * Hides the new-message banner, then reports a copy of the pending ids and resets mNewcount.
     * Only the copied ids are removed on success, so ids added while the request runs stay
     * pending. A failure keeps every id for the next call. With nothing pending it returns before
     * the counter reset.
     */
    private void sendRead() {
        mTvNewMessage.setVisibility(View.GONE);
        if (mUnReadList.size() == 0) {
            return;
        }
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

    /**
     * Reports a single message read; both results are ignored.
     */
    @Override
    public void sendRead(Message message) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(message.msgId);
        IMContainer.sendReadMessage(mSessionId, arrayList, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {

            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {

            }
        });
    }

    /**
     * A voice message with empty content never finished its upload, so the file is uploaded again
     * and upLoad sends it afterwards. Other messages are resent with their original time and id
     * through sendRetryMessage, with results handled as in sendMessage. Types other than "0" and
     * "2" get no data type set.
     */
    @Override
    public void repeatMessage(final Message message) {
        P2pRequest request=new P2pRequest();
        if ("2".equals(message.messageType)) {
            request.setDataType((byte) 2);
            if (TextUtils.isEmpty(message.content)) {
                upLoad(message);
                return;
            }
        }else if ("0".equals(message.messageType)) {
            request.setDataType((byte) 0);
        }
        request.onCmdP2p();
        P2pRequest.Content content=new P2pRequest.Content();
        content.setSessionId(mSessionId);
        content.setMsg(message.content);

        request.setContent(content);
        request.setTimestamp(message.time);
        request.setMsgId(message.msgId);

        request.setSign("" + System.currentTimeMillis());
        String extra=getExtra(message.voiceInterval);

        IMContainer.sendRetryMessage(request, message.msgId,extra, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                ReceivedMessage receivedMessage=JsonConverter.fromJson(socketMessage,ReceivedMessage.class);
                if (receivedMessage.getContent()==null){
                    message.sendtype = 2;
                    mUnReadMessages.add(message);

                }else if (receivedMessage.getContent().getCode() == 202){
                    message.hasSensitive = true;
                }
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {
                message.sendtype = 3;
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }
        });
    }

    /**
     * Appends a live message and queues its id if it is unread text. If, before the append, the
     * last visible row was the last row and the screen is not stopped, the new row is shown and
     * read is reported. Example: 10 rows, last visible 9, size now 11, and 9 + 1 equals 10, so the
     * list follows. Otherwise the banner counts up, e.g. "2条新消息".
     */
    public void receiveMessage(Message message) {
        mDatas.add(message);
        addUnreadList(message);

        int position = mLayoutManager.findLastVisibleItemPosition();
        if (position + 1 == mDatas.size() - 1 && !isStop) {
            sendRead();
            mAdapter.notifyItemInserted(mDatas.size() - 1);
            mRecyclerView.scrollToPosition(mDatas.size() - 1);
        } else {
            mAdapter.notifyItemInserted(mDatas.size() - 1);
            mTvNewMessage.setVisibility(View.VISIBLE);
            mNewcount++;
            mTvNewMessage.setText(mNewcount + "条新消息");
        }
    }

    /**
     * 获取自定义时间戳
     *
     * @return
     */
    private long getTime() {
        return IMTime.getTime();
    }

    /**
     * Dispatches pushes by their cmd field. Any exception during parsing or handling is caught and
     * printed, so a malformed push is dropped without closing the screen.
     */
    @Override
    public void onWebSocketNotification(String msg) {
        try {
            byte cmd = JsonConverter.getByteFromJsonObject(msg, "cmd");
            switch (cmd) {
                case 0: {
                    P2pResponse p2pResponse = JsonConverter.fromJson(msg, P2pResponse.class);
                    P2pResponse.Content content = p2pResponse.getContent();
                    // Category 1 pushes are ignored. Pushes for other sessions only add the
                    // sender's uid to mThirds for the finish result.
                    if (content != null && content.getCategory() != 1) {
                        if (mSessionId.equals(content.getSessionId())) {
                            Message message = new Message();
                            message.isLeft = true;
                            message.time = getTime();
                            message.msgId = p2pResponse.getMsgId();
                            message.url = mOtherUrl;
                            // The byte data type becomes a string so it can be handled with the
                            // same type codes as history rows.
                            message.messageType = "" + (int) p2pResponse.getDataType();
                            switch (message.messageType) {
                                case "0":
                                    message.content = content.getMsg();
                                    break;
                                case "2": {
                                    String extra = p2pResponse.getExtra();
                                    ImExtra imExtra = JsonConverter.fromJson(extra, ImExtra.class);
                                    // For voice, the length comes from the push extra and the
                                    // message text is used as content.
                                    message.voiceInterval = imExtra.getVoiceLength();
                                    message.content = content.getMsg();
                                    break;
                                }
                                // Type 7 P2P pushes are not shown here; the cmd 56 branch shows
                                // them through createWalkView.
                                case "7":
                                    L.i(TAG, "步行引导消息，由新的cmd负责消费");
                                    return;
                                default:
                                    message.messageType = "-1000";//不识别
                                    message.content = getString(R.string.im_low_version);
                                    break;
                            }
                            receiveMessage(message);
                        } else {
                            mThirds.add(content.getFuid());
                        }
                    }
                    break;
                }
                // Cmd 2 reloads the session and history and restarts the 3 s loader fallback.
                case 2:
                    requestSessionData();
                    scannerRequest();
                    break;
                // Cmd 7 lists ids read in this session. Each id leaves mUnReadList, and the first
                // matching own unread row is set to 1 and leaves mUnReadMessages.
                case 7: {
                    MessageIsReadResponse messageIsReadResponse = JsonConverter.fromJson(msg, MessageIsReadResponse.class);
                    MessageIsReadResponse.Content readContent = messageIsReadResponse.getContent();
                    if (readContent != null && mSessionId.equals(readContent.getSessionId())) {
                        List<String> msgIds = readContent.getMsgIds();
                        if (msgIds != null && msgIds.size() != 0) {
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
                    }
                    break;
                }
                // Cmd 56 carries a P2P payload that becomes a "-5" row with a route link.
                case 56: {
                    P2pResponse p2p = JsonConverter.fromJson(msg, P2pResponse.class);
                    P2pResponse.Content walkContent = p2p.getContent();
                    if (walkContent != null && TextUtils.equals(mSessionId, walkContent.getSessionId())) {
                        createWalkView(p2p);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebSocketConnected() {

    }

    @Override
    public void onWebSocketClosed() {

    }

    public void onItemClickWalk(String path){
        L.i(TAG, "123321");
        ImToast.showWalkInfo(path);
    }

    /**
     * While the list is hidden, a reload runs unless the previous call came within 500 ms: calls
     * at 0 ms and 300 ms reload once. The time is updated on every call, so a steady stream of
     * calls under 500 ms apart never reloads after the first. While the list is visible and has
     * rows, newer messages are pulled instead.
     */
    @Override
    public void onUserOnline(String data) {
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            long l = System.currentTimeMillis();
            if ((l - mLastLongonLineTime) > 500) {
                requestSessionData();
                scannerRequest();
            }
            mLastLongonLineTime = System.currentTimeMillis();
        } else {
            if (mDatas.size()>0) {
                requstNewData();
            }
        }
    }

    /**
     * Linear scan of all rows by msgId; rows without an id never match.
     */
    private boolean isMessageDuplicate(Message msg) {
        if (mDatas == null || mDatas.size() < 1) {
            return false;
        }

        for (int i=0;i< mDatas.size();i++) {
            if (mDatas.get(i).msgId != null && mDatas.get(i).msgId.equals(msg.msgId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests messages newer than the time of the last row. The reply is walked from its last
     * item to its first and appended in that order. Only the peer's messages and type "7" rows are
     * kept, all marked unread, then the list refreshes, jumps to the bottom and reports reads.
     */
    private void requstNewData() {
        if (mDatas.isEmpty()) {
            return;
        }
        Message tempMessage;
        int l = mDatas.size() - 1;
        if (l < 0) {
            l = 0;
        }
        tempMessage = mDatas.get(l);

        IMContainer.sendPullUnReadMessages(MessageIdGenerator.makeStringId(), mSessionId, "" + tempMessage.time, new MessageSendCallBack() {
            @Override
            public void onSuccessSend(String socketMessage, String msgId, byte cmd) {
                MessageInfoResponse messageInfoResponse = JsonConverter.fromJson(socketMessage, MessageInfoResponse.class);
                ArrayList<MessageInfoResponse.Content> content = messageInfoResponse.getContent();
                if (content != null && content.size() != 0) {
                    for (int i = content.size() - 1; i >= 0; i--) {
                        MessageInfoResponse.Content content1 = content.get(i);
                        Message message = getMessage(content1);
                        if (mOtherUid.equals(content1.getUid()) || content1.getDataType().equals("7")) {
                            message.url = mOtherUrl;
                            message.isLeft = true;
                            message.sendtype = 2;
                            if (message.messageType.equals("7")) {
                                message.messageType = "-5";
                                message.sendtype = -10;
                                ImExtra extra = JsonConverter.fromJson(content1.getExtra(), ImExtra.class);
                                String link = "";
                                if (extra != null) {
                                    link = extra.getRecommendAboardRouteUrl();
                                }
                                message.link = link;
                            }
                            addUnreadList(message);
                            //不识别数据的兼容
                            switch (message.messageType) {
                                case "0":
                                case "2":
                                case "7":
                                case "-5":
                                    break;
                                default:
                                    message.messageType = "-1000";//不识别
                                    message.content = getString(R.string.im_low_version);
                                    break;
                            }
                            mDatas.add(message);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(mDatas.size() - 1);
                    sendRead();
                }
            }

            @Override
            public void onFailureSend(int time, String data, String msgId, byte cmd) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    /**
     * Copies content, time, id and data type from a history item; voice items also take their
     * length from the extra.
     */
    @NonNull
    private Message getMessage(MessageInfoResponse.Content content1) {
        Message message = new Message();
        message.content = content1.getContent();
        message.time = content1.getTimestamp();
        message.msgId = content1.getMsgId();
        message.messageType = content1.getDataType();
        if ("2".equals(message.messageType)) {
            ImExtra imExtra= JsonConverter.fromJson(content1.getExtra(),ImExtra.class);
            message.voiceInterval = imExtra.getVoiceLength();
        }
        return message;
    }

    /**
     * Wipes rows, both unread collections, the peer avatar, the paging state and the counter, then
     * removes the current peer from mThirds. mSessionId is not touched, so it keeps whatever
     * resetData set. initData then reloads for that peer.
     */
    public void clearData() {
        mDatas.clear();
        mUnReadMessages.clear();
        mUnReadList.clear();
        mOtherUrl = null;
        page = 1;
        hasNext = true;
        mLastTime = 0l;
        mNewcount = 0;
        this.mThirds.remove(mOtherUid);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initData();
    }


    /**
     * Request code 12 is consumed with no action; other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 12:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * An intent for the open session, or for the open peer, only pulls newer messages. Any other
     * peer switches the screen through resetData, which reloads the session.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        L.e("ConversationActivity", "onNewIntent");
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String session_id = bundle.getString("session_id");

            if (!TextUtils.isEmpty(session_id) && session_id.equals(mSessionId)) {
                requstNewData();
            } else {
                String indexUid = bundle.getString("uid");
                if (!TextUtils.isEmpty(indexUid) && indexUid.equals(mOtherUid)) {
                    requstNewData();
                } else {
                    resetData(bundle, true);
                }
            }
        }
    }

    private ArrayList<QuickReply> getQuickReplay(ArrayList<String> content) {
        return null;
    }

    /**
     * 快捷回复列表
     */
    public void getQuickCall() {
        // Marks quick replies pending and requests them for the own uid, user type, the literal
        // "1" and the order status. On success the loader hides. If the list is not empty, the
        // texts of reply type 1 are saved under line plus status (line "x" with status 3 gives the
        // key "x3") and the full list is shown. Failure or a business error only marks the request
        // done.
        isQuickDone = false;
        ObservableProxy.createProxy(ImServer.server().quickReplyList(IMContainer.getIMUid(), userType+"","1",orderStatus+"")).subscribe(new CCSubscriber<ArrayList<QuickReply>>() {
            @Override
            protected void onCCSuccess(final ArrayList<QuickReply> data) {
                isQuickDone = true;
                processBottomStatus(4);
                if (data != null && data.size() != 0) {
                    ArrayList<String> linkedHashSet=new ArrayList<String>();

                    for (QuickReply quickReply:data){
                        if (quickReply.getReplyType()==1) {
                            linkedHashSet.add(quickReply.getContent());
                        }
                    }

                    ImSpUtil.saveData(mBizLine+orderStatus,linkedHashSet);
                    mQuickUi.setData(data);
                }
            }

            @Override
            protected void onFailed(int code, String message) {
                isQuickDone = true;
                super.onFailed(code, message);
            }

            @Override
            protected boolean onBizError(BaseEntity baseEntity) {
                isQuickDone = true;
                return super.onBizError(baseEntity);
            }
        });
    }

    /**
     * 获取对方头像
     */
    public void getPhotoUrl() {
        // The first entry of the reply supplies the peer avatar, followed by a full refresh so
        // existing rows pick it up, and a title built with name and phone. An empty reply keeps
        // the initial title.
        ObservableProxy.createProxy(ImServer.server().getPhotoUrl(IMContainer.getIMUid(), hisType + "", mOtherUid)).subscribe(new CCSubscriber<ArrayList<PhotoUrl>>() {
            @Override
            protected void onCCSuccess(ArrayList<PhotoUrl> data) {
                if (data != null && data.size() != 0) {
                    mOtherUrl = data.get(0).getPhoto();

                    mAdapter.notifyDataSetChanged();
                    String title=UiData.getTitle(ConversationActivity.this, hisType + "", mBizLine, data.get(0).getName(), mIsOther, data.get(0).getPhone());
                    mTitle.setText(title);
                }
            }
        });
    }

    /**
     * 语音上传
     */
    private void upLoad(final Message message) {
        // Uploads the recording as the multipart field "file" to HTTP_UPLOAD + "1/upload" with the
        // IM token. On success the returned file reference becomes the content, which lets
        // repeatMessage skip the upload later. The recording is copied to the cache under that
        // reference and sent as data type 2. A failed upload marks the row 3.
        File file =new File(message.voicePath);
        RequestBody requestBody=RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part= MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        String url=ImConstant.HTTP_UPLOAD+"1/upload";
        ObservableProxy.createProxy(ImServer.server().upload(IMContainer.getIMToken(), url, part)).subscribe(new CCSubscriber<VoicePath>() {
            @Override
            protected void onCCSuccess(VoicePath data) {
                message.content = data.getFile();

                DownloadUtil.get(context).moveRecordToCache(message.voiceName,message.voicePath,data.getFile());
                ConversationActivity.this.sendMessage(2, message);
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                message.sendtype = 3;
                mAdapter.notifyItemChanged(mDatas.indexOf(message));
            }
        });
    }

    @Override
    public void getVoiceServer()  {
        String url=ImConstant.HTTP_UPLOAD+"domain";
        ObservableProxy.createProxy(ImServer.server().getServer(url)).subscribe(new CCSubscriber<String>() {
            @Override
            protected void onCCSuccess(String data) {
                mAdapter.setServer(data);
            }
        });
    }

    @Override
    public void beforeCreate() {
    }
}
