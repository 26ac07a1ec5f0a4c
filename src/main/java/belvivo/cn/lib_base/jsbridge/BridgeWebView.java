package belvivo.cn.lib_base.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages and the app call each other by handler name. A page calls
 * {@code window.nativeBridge.callHandler(name, data, callbackId)}; the handler runs on the main
 * thread and its answer comes back through {@code window.bridgeCallback(callbackId, answer)}. The
 * app calls a page's {@code window.bridgeHandle(name, data)}, whose return value is the answer.
 */
public class BridgeWebView extends WebView {

    public static final String JS_OBJECT = "nativeBridge";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_OBJECT);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    /** Called by a page's script, on the WebView's JavaScript thread. */
    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = mHandlers.get(name);
                if (handler == null) {
                    answer(callbackId, "{\"code\":\"404\",\"message\":\"no handler " + name + "\"}");
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        answer(callbackId, answer);
                    }
                });
            }
        });
    }

    private void answer(String callbackId, String answer) {
        if (callbackId != null) {
            evaluateJavascript("window.bridgeCallback(" + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(answer) + ")", null);
        }
    }

    /** Calls the page's handler of that name. */
    public void callHandler(String name, String data, final CallBackFunction function) {
        evaluateJavascript("window.bridgeHandle(" + JSON.toJSONString(name) + "," + JSON.toJSONString(data) + ")",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (function != null) {
                            function.onCallBack(value);
                        }
                    }
                });
    }
}
