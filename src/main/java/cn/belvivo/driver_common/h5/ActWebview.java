/*
 * Hosts an H5 page in a BridgeWebView and links it to native features through named JS bridge
 * handlers. onCreate injects the routed fields, finds the views, configures the WebView and its
 * clients, registers the handlers and then loads url. Page callbacks drive the progress bar, the
 * title, the close button and an error page with a retry. Several handlers reply at once through
 * jsCallBackNormal, while nativeFlushWeb parks its callback in cacheJsBridgeCallback until the
 * next onStart. File choosing, scanning and sharing start another screen or a download, and finish
 * in onActivityResult or a Glide target that passes results back to the page or runs the pending
 * share.
 */
package cn.belvivo.driver_common.h5;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import belvivo.cn.lib_base.common.DataWraper;
import belvivo.cn.lib_base.jsbridge.BridgeHandler;
import belvivo.cn.lib_base.jsbridge.BridgeWebView;
import belvivo.cn.lib_base.jsbridge.BridgeWebViewClient;
import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.handler.GetUserInfoHandler;
import belvivo.cn.lib_base.jsbridge.handler.LoginHandler;
import belvivo.cn.lib_base.jsbridge.handler.LogoutHandler;
import belvivo.cn.lib_base.utils.FileUtil;
import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.GWResoult;
import cn.belvivo.driver_common.DTO.JumpDto;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.interf.ShowGPSErrorInterface;
import cn.belvivo.driver_common.utils.CommonUtil;
import cn.belvivo.driver_common.utils.FileUtils;
import cn.belvivo.driver_common.utils.NavigationPageProcessor;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.utils.keyborad.KeyboardChangeListener;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvivo.cccx_sharesdk.FlavourName;
import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.ShareUtil;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Route(path = "/common/webview")
public class ActWebview extends BaseActivity implements View.OnClickListener, DownloadListener, ShowGPSErrorInterface, KeyboardChangeListener.KeyboardListener {

    /**
     * JS callbacks held back to be answered later, keyed by handler name. A second request under
     * the same key replaces an unanswered one, so only the latest is ever answered.
     */
    protected HashMap<String, CallBackFunction> cacheJsBridgeCallback = new HashMap<>();
    /**
     * Created with the activity on the main thread, so posted runnables such as the progress
     * animation run there and may touch views. onDestroy clears everything still pending on it.
     */
    protected Handler mHandler = new Handler();
    protected ProgressBar mPbProgress;
    protected View mLLNormalTopBar;
    protected BridgeWebView mWvContent;
    @Autowired
    public String url;
    @Autowired
    public boolean isHalfNative;//是否半打开
    @Autowired
    public boolean isHiddenNavi;//是否隐藏导航栏
    @Autowired
    public boolean isLoaded;//关闭时是否跳转首页
    @Autowired
    public String mallRediect;
    /**
     * Request code for the scanner screen; its result is forwarded to the page in
     * onActivityResult.
     */
    protected static final int REQUEST_CODE_CAPTURE = 274;
    private static String KEY_JSObect_NAME = "client";
    /**
     * Read from the "isGW" intent extra in initView; when true, initWebview appends a marker to
     * the user agent.
     */
    public boolean isGw;
    /**
     * Request code for the image chooser that take launches.
     */
    protected static final int FILECHOOSER_RESULTCODE = 275;
    protected static final int REQUEST_GET_CONTACT = 273;//接收到获取联系人
    protected static final int REQUEST_NANNY_GET_ADDRESS = 546;
    private TextView mTvTitle, tvRightMessage, mErrorClick;
    private View mBack, mClose, mErrorContainer, mHideNaviBackContainer, mHideNaviBack;
    /**
     * Single-Uri callback from the openFileChooser forms; it is answered and cleared in
     * onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    private Uri imageUri;
    /**
     * Last failing URL, reloaded by the retry button; when it is empty, the retry runs initData
     * instead.
     */
    private String failurl;
    /**
     * Set by showNoNetWorkPage and cleared by the retry click. While it is set, a load reaching
     * 100 percent puts the error page back.
     */
    private boolean isError;


    /**
     * True from onPageStarted until the progress runnable first runs; that first run resets the
     * bar to 0 and clears it.
     */
    private boolean mShowWebViewProgress;
    /**
     * Latest WebView progress, 0 to 100; the bar uses ten times this on its 0 to 1000 scale.
     */
    private int mProgress;
    /**
     * Array callback from onShowFileChooser, answered in onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Camera output path that createCameraIntent sets on each chooser launch. It is read when the
     * chooser returns no content URI.
     */
    private String mCameraFilePath;
    /**
     * Share image. Each driverShare sets it to a default path, and a successful download replaces
     * it.
     */
    private File imgFile;
    /**
     * Share action waiting for its image download; runPendingShare runs it once.
     */
    private Runnable pendingShare;

    /**
     * GONE also gives up the view's layout space; showView below is the reverse.
     */
    public void sg(View v) {
        v.setVisibility(View.GONE);
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private String tempRightButtonNativeUrl;//当前右上角文案跳转页面
    private String tempDuibaCurrentUrl = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_webview_top_back) {
            onBackPressedSupport();
        } else if (v.getId() == R.id.common_webview_top_close) {
            finish();
        } else if (v.getId() == R.id.tv_error_click) {
            // Clearing isError first stops onProgressChanged from re-showing the error page when
            // the retry load reaches 100.
            isError = false;
            if (TextUtils.isEmpty(failurl)) {
                initData();
            } else {
                loadUrl(failurl);
            }
        } else if (v.getId() == R.id.common_webview_top_right_message) {
            // Opens the nativeUrl last stored by nativeRightAction. It may be null after a request
            // that gave a title but no nativeUrl.
            NavigationPageProcessor.process(tempRightButtonNativeUrl);
        } else if (v.getId() == R.id.common_webview_full_screen_iv_back) {
            onBackPressedSupport();
        }
    }


    protected void loadUrl(String url) {
        mWvContent.loadUrl(url);
    }

    private void back() {
        mWvContent.loadUrl("javascript:history.back();");
    }

    @Override
    public void onBackPressedSupport() {
        // The right-hand button is hidden on every back step, so the previous page shows without
        // it until nativeRightAction sets it again. With no WebView history the activity finishes,
        // which also routes home when isLoaded is set.
        sg(tvRightMessage);
        if (mWvContent.canGoBack()) {
            mWvContent.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_view);
        // Injection must come before initData, which reads url and isHiddenNavi as ARouter fills
        // them from the route extras.
        ARouter.getInstance().inject(this);
        initView();
        // initWebview needs the views and isGw from initView. The handlers are registered before
        // initData starts the first load.
        initWebview();
        registerHandler();
        initData();
        // The listener reports keyboard changes to onKeyboardChange, which stores the height for
        // getNativeKeyboardHeight.
        mKeyboardChangeListener = KeyboardChangeListener.create(this);
        mKeyboardChangeListener.setKeyboardListener(this);
    }


    protected void initView() {
        tvRightMessage = findViewById(R.id.common_webview_top_right_message);
        mBack = findViewById(R.id.common_webview_top_back);
        mClose = findViewById(R.id.common_webview_top_close);
        mTvTitle = findViewById(R.id.common_webview_top_middle_title);
        mWvContent = findViewById(R.id.wv_webview_content);
        mErrorContainer = findViewById(R.id.common_webview_error_container);
        mErrorClick = findViewById(R.id.tv_error_click);
        mPbProgress = findViewById(R.id.common_webview_pb_webview_progress);
        mLLNormalTopBar = findViewById(R.id.common_webview_normal_top_bar_container);
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        tvRightMessage.setOnClickListener(this);
        mErrorClick.setOnClickListener(this);
        mHideNaviBackContainer = findViewById(R.id.common_webview_full_screen_top_bar_container);
        mHideNaviBack = findViewById(R.id.common_webview_full_screen_iv_back);
        mHideNaviBack.setOnClickListener(this);
        // Read here because initWebview, called next, uses it to change the user agent.
        isGw = getIntent().getBooleanExtra("isGW", false);

    }

    protected void initData() {
        // The bar runs on a 0 to 1000 scale, ten steps per WebView percent, so the runnable can
        // move it in finer increments.
        mPbProgress.setMax(1000);
        // With the navigation hidden, url is loaded even when empty; otherwise an empty url loads
        // nothing.
        if (isHiddenNavi) {
            sg(mLLNormalTopBar);
            loadUrl(url);
        } else if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    protected void showNoNetWorkPage(String failUrl, String errorMessage) {
        isError = true;
        // With hidden navigation, the full-screen back button is the only way off the error page,
        // so it is shown here.
        if (isHiddenNavi) {
            showView(mHideNaviBack);
        }
        mWvContent.setVisibility(View.GONE);
        showView(mErrorContainer);
        // The retry click reloads this address.
        failurl = failUrl;
    }


    private void initWebview() {
        mWvContent.setDownloadListener(this);//设置文件下载监听
        // This must happen before the first load so that every request carries the appended
        // marker.
        if (isGw) {
            mWvContent.getSettings().setUserAgentString(mWvContent.getSettings().getUserAgentString() + ";cczc;Android");
        }
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
        mWvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWvContent.getSettings().setDomStorageEnabled(true);
        mWvContent.getSettings().setBlockNetworkImage(false);
        mWvContent.getSettings().setBlockNetworkLoads(false);
        mWvContent.getSettings().setGeolocationEnabled(true);
        mWvContent.getSettings().setAllowFileAccess(true);
        mWvContent.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                L.i("cmcm", "title==" + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a post made while mShowWebViewProgress is set starts the animation chain;
                // the runnable then reposts itself, so later progress events just update
                // mProgress.
                mProgress = newProgress;
                if (mShowWebViewProgress) {
                    mHandler.post(runnable);
                }
                L.e("webview_process:" + newProgress);
                // onPageStarted shows the WebView again even for a load that fails. Once a failed
                // load reaches 100, the error container is put back on top.
                if (isError && newProgress == 100) {
                    mWvContent.setVisibility(View.GONE);
                    showView(mErrorContainer);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer the callback, which
                // onActivityResultAboveL does after the chooser returns.
                mUploadCallbackAboveL = filePathCallback;
                take();
                return true;
            }


            // These single-Uri forms carry no @Override. They share take() with the array form but
            // keep their callback in mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                take();
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                take();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                take();
            }

        });
        mWvContent.setWebViewClient(new CaocaoWebViewClient(mWvContent));
    }

    /**
     * Super calls keep the bridge client's own page handling. This subclass adds the error page,
     * the progress start, and the title and close-button updates.
     */
    public class CaocaoWebViewClient extends BridgeWebViewClient {

        public CaocaoWebViewClient(BridgeWebView mWebView) {
            super(mWebView);
        }

        // 这里处理https请求，证书有误时不继续加载
        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        // 加载错误直接到这个方法来
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            L.i("cmcm", "onReceivedError,errorCode=" + errorCode);
            // failingUrl becomes failurl, so the retry button reloads the same address.
            showNoNetWorkPage(failingUrl, getString(R.string.data_load_error));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page starts without the right button or the hidden-navigation back button.
            // The WebView is shown and the error container hidden, which undoes an earlier error
            // page.
            sg(tvRightMessage);
            if (isHiddenNavi) {
                sg(mHideNaviBack);
            }
            super.onPageStarted(view, url, favicon);
            // Arms the progress runnable: the next onProgressChanged posts it, and its first run
            // resets the bar to 0.
            mShowWebViewProgress = true;
            showView(mPbProgress);
            L.i("webview_onPageStarted", url);
            showView(mWvContent);
            sg(mErrorContainer);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                L.i("cmcm", "onPageFinished=title=" + view.getTitle());
                // Titles containing "http" are taken as a raw address and not shown. A null title
                // throws inside the try and is caught, leaving the previous title.
                if (!isHalfNative && !view.getTitle().contains("http")) {
                    mTvTitle.setText(view.getTitle());
                }
                // INVISIBLE rather than GONE keeps the close button's space in the top bar.
                if (mWvContent.canGoBack()) {
                    mClose.setVisibility(View.VISIBLE);
                } else {
                    mClose.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Moves the bar toward mProgress*10 and reposts itself until the bar is at 1000 and the page
     * at 100. Example: page at 50 and bar at 480 gives a +5 step to 485; the gap of 15 is under
     * 200, so the next run comes in 100 ms. With the bar at 100 the gap is 395, so the delay is 1
     * ms. At 100 percent each run adds 15 every 1 ms, and ProgressBar clamps at its max of 1000,
     * so the stop test is met.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPbProgress.getProgress() == 1000 && mProgress == 100) {
                mPbProgress.setVisibility(View.GONE);
            } else {
                mPbProgress.setVisibility(View.VISIBLE);
                if (mShowWebViewProgress) {
                    // Only the first run after onPageStarted resets the bar, so a new page's
                    // animation starts from 0 and not from the previous page's position.
                    mPbProgress.setProgress(0);
                }
                // Once the bar has caught up with mProgress*10 it stops stepping but keeps polling
                // every 100 ms until progress moves on.
                if (mPbProgress.getProgress() < mProgress * 10) {
                    mPbProgress.setProgress(mPbProgress.getProgress() + (mProgress == 100 ? 15 : 5));
                }
                mHandler.postDelayed(runnable, mProgress == 100 ? 1 : (mProgress * 10 - mPbProgress.getProgress() < 200 ? 100 : 1));
            }
            if (mShowWebViewProgress) {
                mShowWebViewProgress = false;
            }
        }
    };
    /**
     * Keyboard height in dp, set by onKeyboardChange; it stays 0 until the first change.
     */
    private int mCurrentKeyboardHeight;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * ============================================JS交互====================================================
     * <p>
     * JS与Native交互逻辑请放在这里
     */

    private void registerHandler() {
        //获取司机登录信息
        registerHandler(new GetUserInfoHandler() {
            @Override
            protected UserInfoEntity getUserINfo() {
                // Returns null when no driver is saved. The driver number is sent as a string
                // through concatenation.
                Driver user = UserConfig.getDriver();
                return user == null ? null : new UserInfoEntity(user.getDriverNo() + "", user.getName(), user.getPhone(), user.getCityCode(), user.getToken());
            }
        });
        registerHandler(new LoginHandler() {
            @Override
            protected void handleLoginRequest(LoginParams object) {
                if (object.isShow()) {
                    ToastUtil.showMessage(object.getMessage());
                }
                ToastUtil.showMessage("弹出登录对话框，暂时不做");
            }
        });

        //退出登录，清除本地司机信息
        registerHandler(new LogoutHandler() {
            @Override
            protected void handleLogout(LogoutParams object) {
                if (object.isShow()) {
                    ToastUtil.showMessage(object.getMessage());
                }
                // Clears the saved driver and car, then turns two AppConfig flags back to true.
                UserConfig.saveDriver(null);
                UserConfig.saveCar(null);
                AppConfig.updateShowNaviCross(true);
                AppConfig.updateReciveReservation(true);
            }
        });

        //改变title
        mWvContent.registerHandler("nativeChangeTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A missing "title" key yields null, which setText shows as empty text.
                JSONObject jsonObject = JSONObject.parseObject(data);
                L.i("cmcm", "changeTitle==" + jsonObject.toJSONString());
                mTvTitle.setText(jsonObject.getString("title"));
                jsCallBackNormal(function, null);
            }
        });

        //改变导航条显示
        mWvContent.registerHandler("toggleNavbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                L.i("cmcm", "toggleNavbar==" + data);
                // A true "visible" value shows the normal top bar; false removes it with GONE.
                mLLNormalTopBar.setVisibility(jsonObject.getBoolean("visible") ? View.VISIBLE : View.GONE);
                jsCallBackNormal(function, null);
            }
        });

        //让JS告诉native是否进入了新页面,用于决定是否显示关闭按钮
        mWvContent.registerHandler("nativeEnterNewPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Applies the same history test as onPageFinished, on demand from the page.
                if (mWvContent.canGoBack()) {
                    mClose.setVisibility(View.VISIBLE);
                } else {
                    mClose.setVisibility(View.INVISIBLE);
                }
                jsCallBackNormal(function, null);
            }
        });

        //JS要求跳转到另一个页面，info中的参数拼接到地址后
        mWvContent.registerHandler("nativeOpenURL", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JumpDto jumpDto = JSONObject.parseObject(data, JumpDto.class);

                StringBuilder sb = new StringBuilder(jumpDto.getUrl());
                // When info is absent, parseObject gives null and the URL is passed on unchanged.
                JSONObject jsonObject = JSONObject.parseObject(jumpDto.getInfo());
                if (jsonObject != null) {
                    Map<String, Object> innerMap = jsonObject.getInnerMap();
                    Set<String> keySet = innerMap.keySet();

                    //地址尚未携带参数时使用 ‘?’ 串联参数，否则使用 ‘&’
                    if (TextUtils.isEmpty(Uri.parse(sb.toString()).getQuery())) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }
                    if (keySet != null && keySet.size() > 0) {
                        for (String key : keySet) {
                            sb.append(key);
                            sb.append("=");
                            // Each value is turned into text with String.valueOf and then
                            // percent-encoded, so spaces and reserved characters survive in the
                            // query.
                            sb.append(Uri.encode(String.valueOf(innerMap.get(key))));
                            sb.append("&");
                        }
                    }
                    // Drops the last character. This is the '&' after the final pair or, for an
                    // empty info object, the '?' or '&' just added, so "/p" with {} stays "/p".
                    sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                }

                NavigationPageProcessor.process(sb.toString());
                jsCallBackNormal(function, null);
            }
        });

        mWvContent.registerHandler("nativeFlushWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // No reply is sent now. onStart answers the stored callback with code 200 the next
                // time the activity becomes visible.
                cacheJsBridgeCallback.put("nativeFlushWeb", function);
            }
        });


        //改变右上角动作
        mWvContent.registerHandler("nativeRightAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is answered only in the last branch. An empty title, or a title
                // without nativeUrl, gets no reply. A title alone clears the stored target but
                // leaves the button as it was.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String title = jsonObject.getString("title");
                String nativeUrl = jsonObject.getString("nativeUrl");
                if (TextUtils.isEmpty(title)) {//传空直接隐藏
                    tempRightButtonNativeUrl = null;
                    sg(tvRightMessage);
                } else if (TextUtils.isEmpty(nativeUrl)) {//如果只传title，不传nativeUrl，本次操作无效
                    tempRightButtonNativeUrl = null;
                } else {
                    tvRightMessage.setText(title);
                    showView(tvRightMessage);
                    tempRightButtonNativeUrl = nativeUrl;
                    jsCallBackNormal(function, null);
                }
            }
        });

        /**扫码**/
        mWvContent.registerHandler("startScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // One device model gets a different scanner route. Both routes use type 2 and
                // REQUEST_CODE_CAPTURE. The scan text reaches the page through the JS handler
                // "resultCode" in onActivityResult, not through this callback.
                if ("ONEPLUS A6000".equals(Build.MODEL)) {
                    ARouter.getInstance()
                            .build("/appCenterCharge/dic/scan2")
                            .withInt("type", 2)
                            .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                            .navigation(ActWebview.this, REQUEST_CODE_CAPTURE);
                } else {
                    ARouter.getInstance()
                            .build("/appCenterCharge/dic/scan")
                            .withInt("type", 2)
                            .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                            .navigation(ActWebview.this, REQUEST_CODE_CAPTURE);
                }
            }
        });

        /**获取经纬度**/
        mWvContent.registerHandler("nativeGetLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                // Both coordinates are sent as strings.
                jsonObject.put("lat", AppConfig.getLocationInfo().getLat() + "");
                jsonObject.put("lng", AppConfig.getLocationInfo().getLng() + "");
                L.e("ActWebView----------", jsonObject.toJSONString());
                jsCallBackNormal(function, jsonObject);
            }
        });

        /**获取键盘高度**/
        mWvContent.registerHandler("getNativeKeyboardHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                // The value is in dp, as converted in onKeyboardChange, and is 0 before any
                // keyboard change.
                jsonObject.put("keyboardHeight", mCurrentKeyboardHeight);
                jsCallBackNormal(function, jsonObject);
            }
        });

        /**H5内部关闭页面**/
        mWvContent.registerHandler("nativeClosePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // finish() only schedules the close, so the reply below still runs; with isLoaded
                // set, finish also routes home.
                finish();
                jsCallBackNormal(function, null);
            }
        });

        mWvContent.registerHandler("driverShare", new BridgeHandler() {
            // One listener serves every share from this handler. A success or a failure shows a
            // toast, and a cancel shows nothing.
            ShareListener shareListener = new ShareListener() {
                @Override
                public void onSuccess(FlavourName flavour) {
                    ToastUtil.showMessage("分享成功");
                }

                @Override
                public void onCancel(@Nullable FlavourName flavour) {

                }

                @Override
                public void onFailed(FlavourName flavour, int code, String message) {
                    ToastUtil.showMessage(message);
                }
            };

            @Override
            public void handler(String data, CallBackFunction function) {
                // The share is built now but run later. savePicture downloads imgUrl first, then
                // runs pendingShare from its success or failure callback. A new request before a
                // download ends replaces the pending share, so only the latest one runs, once.
                // This handler never answers its callback.
                final DriverShareModel driverShareModel1 = JSONObject.parseObject(data, DriverShareModel.class);
                // Default image path, kept if the download fails or writing its bytes throws.
                imgFile = new File(FileUtil.getFileDir().getPath() + File.separator + "share");
                pendingShare = new Runnable() {
                    @Override
                    public void run() {
                        // Types 1 to 4 send a web page body built from the same content, link,
                        // title and image, and differ only in flavour. Type 5 sends only the
                        // content through FlavourName.SMS. Any other type shares nothing.
                        switch (driverShareModel1.getType()) {
                            case 1:
                                //分享到微信
                                WebPageBody wechatWebBody = new WebPageBody(FlavourName.WX_SESSION, driverShareModel1.getContent(), driverShareModel1.getLink(), driverShareModel1.getTitle(), driverShareModel1.getContent(), imgFile);
                                ShareUtil.share(ActWebview.this, wechatWebBody, shareListener);
                                break;

                            case 2:
                                WebPageBody wechatCircleWebBody = new WebPageBody(FlavourName.WX_MOMENT, driverShareModel1.getContent(), driverShareModel1.getLink(), driverShareModel1.getTitle(), driverShareModel1.getContent(), imgFile);
                                ShareUtil.share(ActWebview.this, wechatCircleWebBody, shareListener);
                                //分享到微信圈
                                break;

                            case 3:
                                //分享到QQ
                                WebPageBody qqWebBody = new WebPageBody(FlavourName.QQ, driverShareModel1.getContent(), driverShareModel1.getLink(), driverShareModel1.getTitle(), driverShareModel1.getContent(), imgFile);
                                ShareUtil.share(ActWebview.this, qqWebBody, shareListener);
                                break;

                            case 4:
                                //分享到新浪
                                WebPageBody sinaWebBody = new WebPageBody(FlavourName.SINA, driverShareModel1.getContent(), driverShareModel1.getLink(), driverShareModel1.getTitle(), driverShareModel1.getContent(), imgFile);
                                ShareUtil.share(ActWebview.this, sinaWebBody, shareListener);
                                break;

                            case 5:
                                //分享到短信
                                MessageBody messageBody = new MessageBody(FlavourName.SMS, driverShareModel1.getContent());
                                ShareUtil.share(ActWebview.this, messageBody, shareListener);
                                break;

                            default:
                                break;
                        }
                    }
                };
                savePicture(driverShareModel1.getImgUrl());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // The driver's data, login and logout answer only pages of the app's own H5 host.
    private void registerHandler(final JSBHandler handler) {
        mWvContent.registerHandler(handler.getMethodName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only scheme and authority are compared, so any path on the H5 host passes. A
                // null URL becomes the text "null", which has no scheme and fails. A refused call
                // is dropped without calling back.
                Uri page = Uri.parse(String.valueOf(mWvContent.getUrl()));
                Uri own = Uri.parse(CaocaoEnvironment.CAOCAO_H5);
                if (TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority())) {
                    handler.handler(data, function);
                }
            }
        });
    }

    //统一回调
    private void jsCallBackNormal(CallBackFunction function, Object data) {
        // Every immediate reply has this shape: code "200", a fixed message, and data only when
        // given, serialized by fastjson.
        DataWraper wraper = new DataWraper();
        wraper.setCode("200");
        wraper.setMessage("成功");
        if (data != null) {
            wraper.setData(data);
        }
        function.onCallBack(JSONObject.toJSONString(wraper));
    }


    //带拍照的选择器
    private void take() {
        // Opens a chooser of image sources for the page's file input. The pick arrives in
        // onActivityResult under FILECHOOSER_RESULTCODE.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);

        }
        startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
    }

    private Intent createDefaultOpenableIntent() {
        // 图片选择器，附带拍照选项
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // The base intent asks for openable images. The camera intent is offered as an extra
        // choice, and building it records mCameraFilePath for the result handling.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        // A millisecond timestamp gives each capture its own file, so an older photo is not taken
        // for the new one.
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
        return chooser;
    }


    /**
     * 下面是各种生命周期调用
     */

    @Override
    protected void onStart() {
        super.onStart();
        // remove both returns and clears the parked callback, so each request is answered once.
        // This reply carries an empty message, unlike jsCallBackNormal.
        CallBackFunction flushWebCallBack = cacheJsBridgeCallback.remove("nativeFlushWeb");
        if (flushWebCallBack != null) {
            DataWraper wraper = new DataWraper();
            wraper.setCode("200");
            wraper.setMessage("");
            flushWebCallBack.onCallBack(JSONObject.toJSONString(wraper));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 屏蔽菜单键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((FrameLayout) mWvContent.getParent()).removeView(mWvContent);
        mWvContent.destroy();
        // Drops the pending progress runnable and any other posts, so none runs after the views
        // are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // The early return leaves the callback as it is; only the branches below clear it.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            if (data == null) {
                results = null;
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multi-select result fills the array from ClipData, but a non-null data string
                // then replaces it with that single URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            // With no content URI, the camera file decides. File.length gives 0 for an empty or
            // missing file, and the page then receives null; otherwise the photo's URI is sent.
            if (new File(mCameraFilePath).length() == 0) {
                mUploadCallbackAboveL.onReceiveValue(null);
            } else {
                results = new Uri[]{Uri.fromFile(new File(mCameraFilePath))};
                mUploadCallbackAboveL.onReceiveValue(results);
            }
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // Null when the chooser was cancelled or returned no data.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence; the single-Uri callback is used only when it is
            // absent.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                if (result == null) {
                    // Same camera-file fallback as in onActivityResultAboveL, for the single-Uri
                    // callback.
                    mUploadMessage.onReceiveValue(new File(mCameraFilePath).length() == 0 ? null : Uri.fromFile(new File(mCameraFilePath)));
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE:
                    GWResoult gwResoult = new GWResoult();
                    gwResoult.setResult(0);
                    // The scanner returns its text in the "result" extra. It is wrapped with
                    // result 0 and sent to the page's "resultCode" handler, and the page's reply
                    // is shown as a toast.
                    gwResoult.setData(data.getStringExtra("result"));
                    mWvContent.callHandler("resultCode", gwResoult.toJson(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            ToastUtil.showMessage(data);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void finish() {
        //需要时关闭后回到首页
        if (isLoaded) {
            // This applies to every close path, including the close button, back with no history
            // and nativeClosePage.
            ARouter.getInstance().build("/plat4/home").navigation();
        }
        super.finish();
    }

    //此方法为webview下载文件时回调
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
        // The URL is handed to whichever app views it, instead of being downloaded inside the
        // WebView.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public boolean notShowGpsError() {
        // Pages whose url contains "driver/gps" suppress the GPS error prompt.
        return url.contains("driver/gps");
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeach) {
        // Stored in dp for getNativeKeyboardHeight; isShow is only logged.
        mCurrentKeyboardHeight = CommonUtil.px2dp(this, keyboardHeach);
        L.i("onKeyboardHeightChanged", "onKeyboardHeightChanged in dp: " + mCurrentKeyboardHeight + "isShow ==" + isShow);
    }

    public void savePicture(String url) {
        // Glide loads the image as a bitmap encoded to bytes, and the target writes those bytes to
        // a file before sharing.
        Glide.with(this).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    // Writes to a file named "share" in FileUtil's directory, the same path
                    // driverShare sets as default. If writing throws, imgFile keeps its earlier
                    // value.
                    imgFile = FileUtils.byte2File(bytes, FileUtil.getFileDir().getPath(), "share");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runPendingShare();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // A failed download still runs the share, with imgFile left at its default path.
                runPendingShare();
            }
        });
    }

    private void runPendingShare() {
        // Clearing the field before running means each pending share runs at most once, even when
        // two downloads both finish.
        Runnable share = pendingShare;
        pendingShare = null;
        if (share != null) {
            share.run();
        }
    }
}
