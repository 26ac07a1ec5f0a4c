/*
 * Answers the web page's CMBCnativeFinish bridge call. It replies with an empty response entity,
 * logs a response, closes the hosting activity, and reports success for the serial number and
 * callback captured when ZhaoPayWebViewActivity registered it. When the callback is null, only the
 * reply and the finish happen.
 */
package cn.belvivo.pay.zhaoshang;

import android.app.Activity;
import android.util.Log;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

import cn.belvivo.pay.PayCallBack;

class ZhaoPaySuccessHandler extends JSBHandler {
    public static final String TAG = "jdoe, ZhaoPaySuccHand";

    private final static String METHOD_NAME = "CMBCnativeFinish";
    private final Activity activity;

    private PayCallBack callBack;
    private String paySerialNo;

    /**
     * This constructor is private, so any other class can build this handler only through the
     * three-argument constructor.
     */
    private ZhaoPaySuccessHandler(Activity yinLianPayWebViewActivity) {
        this.activity = yinLianPayWebViewActivity;
    }

    public ZhaoPaySuccessHandler(Activity yinLianPayWebViewActivity, String no, PayCallBack c) {
        this.activity = yinLianPayWebViewActivity;
        this.callBack = c;
        this.paySerialNo = no;
    }


    @Override
    public String getMethodName() {
        return METHOD_NAME;
    }

    @Override
    protected void handle(JSBRequestParams object, CallBackFunction function) {
        function.onCallBack(new JSBResponseEntity<>().toJsonString());
        // The logged JSON comes from a second, newly built entity, not the instance passed to the
        // page.
        Log.i(TAG, "hanlder = " + new JSBResponseEntity().toJsonString());
        activity.finish();

        // Finishing does not end this method, so the success report still runs after finish.
        if(callBack != null){
            callBack.onPaySuccess(paySerialNo);
        }
    }

}
