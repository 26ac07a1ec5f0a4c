/*
 * Receives WeChat's pay result. onCreate hands the incoming intent to a WeChat API built with
 * WxHelper.appid and then closes the screen. onResp maps the response code onto the stored static
 * PayResultCallBack, which is used only once. Because of that, setPayCallBack has to run before
 * the payment starts.
 */
package cn.belvivo.pay;

import android.app.Activity;
import android.os.Bundle;

import cn.belvivo.pay.wxpay.WxHelper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay result comes back here (the manifest names it the app's wxapi.WXPayEntryActivity)
 * and goes to the callback WxPayBox stored.
 */
public class BaseWXPayEntry extends Activity implements IWXAPIEventHandler {

    private static PayResultCallBack sPayCallBack;

    public static void setPayCallBack(PayResultCallBack payCallBack) {
        sPayCallBack = payCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WxHelper.appid must already be set at this point; handleIntent dispatches the intent to
        // onReq or onResp, with this activity as the handler.
        WXAPIFactory.createWXAPI(this, WxHelper.appid).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (sPayCallBack != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sPayCallBack.onSucceed(PayUtils.WX_PAYWAY);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                sPayCallBack.onCancel(PayUtils.WX_PAYWAY);
            } else {
                sPayCallBack.onFail();
            }
            // Cleared after any result, so a later response for the same payment reaches no
            // callback.
            sPayCallBack = null;
        }
    }
}
