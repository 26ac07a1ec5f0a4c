/*
 * Turns a JSON payment description into a PayReq for the IWXAPI SDK and sends it. pay() fills req
 * from the parsed WxPayParams, publishes the app id in WxHelper.appid, creates and registers
 * msgApi, installs the result callback on BaseWXPayEntry, and only then calls sendPayReq. That
 * order matters because sendPayReq reads both msgApi and req. The paying flag holds the result of
 * the last send, and while it is true later sends only show a toast.
 */
package cn.belvivo.pay.wxpay;

import android.app.Activity;
import android.widget.Toast;

import cn.belvivo.pay.BaseWXPayEntry;
import cn.belvivo.pay.PayBox;
import cn.belvivo.pay.PayResultCallBack;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayBox implements PayBox {
    private static final String TAG = WxPayBox.class.getSimpleName();




    private PayReq req;
    private IWXAPI msgApi;
    private boolean paying;
    private Activity mActivity;
    private static WxPayBox wxPayBox;

    private WxPayBox() {

    }

    public static WxPayBox newInstance() {
        return wxPayBox != null ? wxPayBox : new WxPayBox();
    }

    @Override
    public void pay(Activity activity, String info, PayResultCallBack payCallBack) {
        mActivity = activity;
        req = new PayReq();
        // The WxPayParams getter names decide which JSON keys fastjson maps; packageKey feeds
        // PayReq.packageValue.
        WxPayParams wxPayParams = JSONObject.parseObject(info, WxPayParams.class);
        req.appId = wxPayParams.getAppid();
        req.partnerId = wxPayParams.getPartnerid();
        req.prepayId = wxPayParams.getPrepayid();
        req.packageValue = wxPayParams.getPackageKey();
        req.nonceStr = wxPayParams.getNoncestr();
        req.timeStamp = wxPayParams.getTimestamp();
        req.sign = wxPayParams.getSign();
        // WxHelper.appid is static and shared, and sendPayReq resets it to null when the send
        // fails.
        WxHelper.appid = wxPayParams.getAppid();
        initWx(activity);
        // The callback is stored before sendPayReq, so it is already in place when the request
        // leaves.
        BaseWXPayEntry.setPayCallBack(payCallBack);
        sendPayReq();
    }

    private void initWx(Activity activity) {
        // A new API object is built on each pay call; the null second argument is the app id,
        // which registerApp supplies on the next line.
        msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(WxHelper.appid);
    }

    //调用微信支付
    private void sendPayReq() {
        // While an earlier request is marked as sent, req is not resent and only a toast appears.
        if (paying) {
            Toast.makeText(mActivity, "\u6b63\u5728\u52a0\u8f7d\u652f\u4ed8\u754c\u9762...", Toast.LENGTH_SHORT)

                    .show();
        } else {
            // sendReq returns false when the request could not be handed off, so a failed send
            // leaves paying false and a later pay call can try again.
            paying = msgApi.sendReq(req);
            if (!paying) {
                Toast.makeText(mActivity, "\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e...", Toast.LENGTH_SHORT)
                        .show();
                WxHelper.appid = null;
            }
        }
    }
}
