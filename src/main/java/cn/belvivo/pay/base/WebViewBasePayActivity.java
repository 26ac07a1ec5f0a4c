/*
 * Shows a page in a BridgeWebView with a top bar, an animated progress bar and an error panel with
 * a retry button. onCreate inflates the layout, binds the views, configures the WebView and then
 * loads url through initData. CaocaoWebViewClient and the WebChromeClient update shared fields
 * (isError, mProgress, mShowWebViewProgress, failurl). The retry click and the progress runnable
 * read those same fields. A load error records the failing URL so that retry reloads that page,
 * and an SSL error cancels the load.
 */
package cn.belvivo.pay.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import belvivo.cn.lib_base.jsbridge.BridgeWebView;
import belvivo.cn.lib_base.jsbridge.BridgeWebViewClient;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.utils.L;

import cn.belvivo.pay.R;
import cn.belvivo.pay.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewBasePayActivity extends BasePayActivity {

    public static final String TAG = "WebViewBasePayActivity";

    protected  BridgeWebView mWvContent;
    protected  View mLLNormalTopBar;
    private TextView mTvError;

    private View mBack;
    private View mClose;
    private View mErrorClickContainer;

    private TextView mTvTitle;
    private View mErrorContainer;
    /**
     * Set by showNoNetWorkPage and cleared on retry. While it is set, reaching progress 100 hides
     * the WebView again, because onPageStarted had made it visible.
     */
    private boolean isError; // 是否加载失败
    protected ProgressBar mPbProgress;

    /**
     * Read by initData, which runs at the end of onCreate and on retry when no failing URL was
     * recorded; if it is null or empty, nothing is loaded.
     */
    public String url;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_pay_webview_top_back) {
            onBackPressedSupport();
        }else if (v.getId() == R.id.base_pay_webview_top_close) {
            finish();
        }else if (v.getId() == R.id.base_pay_webview_error_click_container) {
            // On retry, the recorded failing URL is reloaded if there is one; otherwise initData
            // loads url again.
            isError = false;
            if (TextUtils.isEmpty(failurl)) {
                initData();
            } else {
                loadUrl(failurl);
            }
        }
    }

    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url))
            mWvContent.loadUrl(url);
    }

    public void onBackPressedSupport() {
        // Walks back through the WebView history first and finishes only when there is no earlier
        // page.
        if (mWvContent.canGoBack()) mWvContent.goBack(); else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_base);
        initView();
        initWebview();
        initData();
    }

    private void initView() {
        mBack = findViewById(R.id.base_pay_webview_top_back);
        mClose = findViewById(R.id.base_pay_webview_top_close);
        mTvTitle = (TextView) findViewById(R.id.base_pay_webview_top_middle_title);
        mWvContent = (BridgeWebView) findViewById(R.id.wv_webview_content);
        mErrorContainer = findViewById(R.id.base_pay_webview_error_container);
        mTvError = (TextView) findViewById(R.id.base_pay_webview_error_tv);
        mErrorClickContainer = findViewById(R.id.base_pay_webview_error_click_container);
        mPbProgress = (ProgressBar) findViewById(R.id.base_pay_webview_pb_webview_progress);
        mLLNormalTopBar = findViewById(R.id.base_pay_webview_normal_top_bar_container);

        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mErrorClickContainer.setOnClickListener(this);
    }

    protected void initData() {
        // A max of 1000 gives ten bar steps per percent of page progress, matching mProgress * 10
        // in the runnable.
        mPbProgress.setMax(1000);

        if (!TextUtils.isEmpty(url)) loadUrl(url);
    }

    private void initWebview() {
        mWvContent.getSettings().setDomStorageEnabled(true);

        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgress = newProgress;
                // The runnable is posted only while mShowWebViewProgress is set, that is, on the
                // first progress callback after onPageStarted. From then on it reschedules itself.
                if (mShowWebViewProgress) mHandler.post(runnable);

                L.e("webview_process:" + newProgress);

                if (isError && newProgress == 100) {
                    mWvContent.setVisibility(View.GONE);
                    showView(mErrorContainer);
                    return;
                }
            }
        });

        mWvContent.setWebViewClient(new CaocaoWebViewClient(mWvContent));
    }

    protected void registerHandler(JSBHandler handler) {
        mWvContent.registerHandler(handler.getMethodName(), handler);
    }

    protected Handler mHandler = new Handler();
    private int mProgress;
    private boolean mShowWebViewProgress;
    private String failurl;

    // Animates the progress bar towards the page's load progress (scaled to 0..1000)
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops only once the bar is full and the page reports 100. Example: at progress 100
            // the bar climbs by 15 from 990 to 1005, setProgress clamps this to the max of 1000,
            // and the next pass hides the bar.
            if (mPbProgress.getProgress() == 1000 && mProgress == 100) {
                mPbProgress.setVisibility(View.GONE);
            } else {
                mPbProgress.setVisibility(View.VISIBLE);
                if (mShowWebViewProgress) {
                    // This first pass after a page start restarts the bar from 0.
                    mPbProgress.setProgress(0);
                }

                // The bar only moves up toward the target mProgress * 10; it moves 5 per pass, or
                // 15 once the page is done.
                if (mPbProgress.getProgress() < mProgress * 10) {
                    mPbProgress.setProgress(mPbProgress.getProgress() + (mProgress == 100 ? 15 : 5));
                }

                // Reposts after 1 ms when the page is done or the gap is at least 200, and after
                // 100 ms otherwise. Example: mProgress 50 with the bar at 350 gives a gap of 150,
                // so the next pass is 100 ms later.
                mHandler.postDelayed(runnable, (mProgress == 100) ? 1 : (mProgress * 10 - mPbProgress
                        .getProgress()) < 200 ? 100 : 1);
            }

            // Cleared after the first pass, so later progress callbacks do not post a second
            // runnable.
            if (mShowWebViewProgress) mShowWebViewProgress = false;
        }
    };

    public class CaocaoWebViewClient extends BridgeWebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            // Shows the error panel and stores failingUrl for the retry button.
            showNoNetWorkPage(failingUrl, "页面加载失败，请稍后重试");
        }

        public CaocaoWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Makes the next progress callback start the runnable, which resets the bar to 0.
            mShowWebViewProgress = true;
            showView(mPbProgress);

            L.i("webview_onPageStarted", url);
            showView(mWvContent);
            sg(mErrorContainer);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            L.i("webview_onPageFinished", url);

            // A title containing "http" is not shown, so URL-like titles leave the previous text
            // in place.
            if (!view.getTitle().contains("http")) mTvTitle.setText(view.getTitle());

            // The close button appears only when there is history, since without history back
            // already finishes.
            if (mWvContent.canGoBack()) mClose.setVisibility(View.VISIBLE);
            else mClose.setVisibility(View.INVISIBLE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decodeUrl = url;
            // If decoding throws, the raw url is kept. The branches below only log, and the load
            // decision is left to the superclass; the http check uses the undecoded url.
            try {
                decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            LogUtils.i(TAG, "decodeUrl = " + decodeUrl);
            if (decodeUrl.startsWith("caocao://return/")) {
                LogUtils.i(TAG, "111111");
            } else if (decodeUrl.startsWith("caocao://")) {
                LogUtils.i(TAG, "2222");
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                LogUtils.i(TAG, "44444");
            }else {
                LogUtils.i(TAG, "3333");
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((FrameLayout) mWvContent.getParent()).removeView(mWvContent);
        mWvContent.destroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void sg(View view) {
        view.setVisibility(View.GONE);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void showNoNetWorkPage(String failUrl, String word) {
        // failurl is kept so that a retry click reloads the page that failed.
        isError = true;
        mWvContent.setVisibility(View.GONE);
        mTvError.setText(word);
        showView(mErrorContainer);
        failurl = failUrl;
    }
}
