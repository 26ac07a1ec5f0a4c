package belvivo.cn.lib_base.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The bridge's page client: each page loaded in the bridge's WebView is told that the bridge is
 * ready (its {@code bridgeReady} event), once it has finished loading.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.evaluateJavascript("document.dispatchEvent(new Event('bridgeReady'))", null);
    }
}
