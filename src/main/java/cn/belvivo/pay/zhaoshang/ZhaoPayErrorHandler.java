/*
 * Answers the web page's CMBCnativeCardError bridge call. It replies with an empty response
 * entity, closes the hosting activity, and reports failure for the serial number it was built
 * with. ZhaoPayWebViewActivity creates and registers it with the current static callback and
 * serial number.
 */
package cn.belvivo.pay.zhaoshang;

import android.app.Activity;

import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.base.JSBRequestParams;
import belvivo.cn.lib_base.jsbridge.base.JSBResponseEntity;

import cn.belvivo.pay.PayCallBack;

class ZhaoPayErrorHandler extends JSBHandler {

    private final static String METHOD_NAME = "CMBCnativeCardError";

    private final Activity activity;
    private PayCallBack callBack;
    private String paySerialNo;

    /**
     * With this constructor callBack stays null, so handle only replies and finishes.
     */
    public ZhaoPayErrorHandler(Activity yinLianPayWebViewActivity) {
        this.activity = yinLianPayWebViewActivity;
    }

    public ZhaoPayErrorHandler(Activity yinLianPayWebViewActivity, String no, PayCallBack c) {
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
        // finish only schedules teardown, so the failure callback below still runs after it.
        activity.finish();

        if(callBack != null){
            callBack.onPayFailure(paySerialNo);
        }
    }

}
