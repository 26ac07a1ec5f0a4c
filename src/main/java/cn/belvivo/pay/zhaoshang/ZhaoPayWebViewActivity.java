/*
 * Renders server-supplied payment HTML in a web view and turns page events and user exits into
 * callback results. launch stores the callback and serial number in static fields, because the
 * intent carries only the HTML. onCreate hands those values to the success and error bridge
 * handlers. The back key and the top close button report a cancel. onDestroy clears the static
 * fields.
 */
package cn.belvivo.pay.zhaoshang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.belvivo.pay.PayCallBack;
import cn.belvivo.pay.R;
import cn.belvivo.pay.base.WebViewBasePayActivity;

/**
 * 招商银行支付
 */

public class ZhaoPayWebViewActivity extends WebViewBasePayActivity {
    public static final String PARAM_HTMLCODE = "HTMLCODE";

    private String mHtmlCode;
    private static PayCallBack callBack;
    private static String paySerialNo;

    /**
     *
     * @param context
     * @param htmlCode 从服务器获取的 html 代码
     * @param no  交易号
     */
    public static void launch(Activity context, String htmlCode, String no, PayCallBack c){
        callBack = c;
        paySerialNo = no;

        Intent intent = new Intent(context,ZhaoPayWebViewActivity.class);
        intent.putExtra(PARAM_HTMLCODE,htmlCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The HTML is read before super.onCreate, so it is already set for any base-class work
        // during that call.
        mHtmlCode = getIntent().getStringExtra(PARAM_HTMLCODE);

        super.onCreate(savedInstanceState);

        // Each handler copies the static values at this moment, so clearing them later in
        // onDestroy does not change handlers already built.
        registerHandler(new ZhaoPaySuccessHandler(this, paySerialNo, callBack));
        registerHandler(new ZhaoPayErrorHandler(this, paySerialNo, callBack));
    }

    @Override
    protected void initData() {
        mPbProgress.setMax(1000);

        // With null or empty HTML nothing is loaded, and the web view stays blank.
        if(!TextUtils.isEmpty(mHtmlCode)){
            loadUrl(mHtmlCode);
        }
    }

    @Override
    protected void loadUrl(String code) {
        // The base URL is null and the page is decoded as UTF-8 HTML.
        mWvContent.loadDataWithBaseURL(null, code, "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressedSupport() {
        finish();

        // The cancel is reported only if a callback is still set, and finish has already been
        // requested.
        if(callBack != null){
            callBack.onPayCancle(paySerialNo);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing here stops a later launch from reusing this payment's callback or serial
        // number.
        callBack = null;
        paySerialNo = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The base class handles the click first; a cancel is reported only for the close button's
        // id.
        if(v.getId() == R.id.base_pay_webview_top_close && callBack != null){
            callBack.onPayCancle(paySerialNo);
        }
    }
}
