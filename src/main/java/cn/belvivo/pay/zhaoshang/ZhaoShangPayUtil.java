/*
 * Starts a payment through either an external app or an in-app web page. pay stores the callback
 * and returnUrl in ZhaoSchemeHelper and picks the mode from payType. It then asks the server for
 * an order through PayCommonModel, using recharge or bindAndPay depending on businessParams.from.
 * On success it records the trade number and either opens the returned scheme URI in another app
 * or shows the returned HTML in ZhaoPayWebViewActivity. App-mode results come back through
 * BaseZhaoShangPayActivity via the shared static state. H5 results come back through the web
 * view's bridge handlers.
 */
package cn.belvivo.pay.zhaoshang;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.belvivo.pay.PayCallBack;
import cn.belvivo.pay.PayConstants;
import cn.belvivo.pay.PayRequestBusinessParams;
import cn.belvivo.pay.PayRequestUrlParams;
import cn.belvivo.pay.bean.PayResultDto;
import cn.belvivo.pay.bean.RechargeResultDto;
import cn.belvivo.pay.http.PayCommonModel;
import cn.belvivo.pay.utils.LogUtils;

import com.belvivo.rxretrofit.subscriber.DialogSubscriber;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 招商银行支付工具类
 */

public class ZhaoShangPayUtil {
    public static final String TAG = "ZhaoShangPayUtil";

    /**
     * 招行支付
     * @param activity
     * @param payCallBack
     */
    public void pay(Activity activity, PayRequestBusinessParams businessParams,
                    PayRequestUrlParams urlParams, PayCallBack payCallBack) {
        ZhaoSchemeHelper.sCallback = payCallBack;
        // This value is later compared character for character with the URL that reaches the
        // return activity.
        ZhaoSchemeHelper.returnUrl = businessParams.map.get("returnUrl");
        LogUtils.i(TAG, " 传入的参数 -> params = " + businessParams.map);

        Map<String, String> params = businessParams.map;

        String payType = params.get("payType");

        // Only the H5 channel value sets isH5Pay true. Any other payType, including null or
        // unknown ones, leaves it false, so app payment is the default.
        boolean isH5Pay = false;
        if (TextUtils.equals(payType, PayConstants.PayChannel.ZHAO_SHANG_APP.getValue())) {
            isH5Pay = false;
        } else if (TextUtils.equals(payType, PayConstants.PayChannel.ZHAO_SHANG_H5.getValue())) {
            isH5Pay = true;
        }

        // This is a final copy so the anonymous subscribers below can read the chosen mode.
        final boolean appPay = !isH5Pay;

        // If from is neither RECHARGE nor PAY, no request is sent, although the callback and
        // returnUrl have already been stored.
        if (businessParams.from == PayConstants.From.RECHARGE) {
            // Only the success path is overridden here, and the subscriber is built with the
            // activity and true.
            new PayCommonModel(urlParams.baseUrl).recharge(urlParams.secondUrl, params).subscribe(new DialogSubscriber<RechargeResultDto>(activity, true) {
                @Override
                public String getLoadingMsg() {
                    return null;
                }

                @Override
                protected void onCCSuccess(RechargeResultDto rechargeResultDto) {
                    LogUtils.i(TAG, "充值回调结果 = " + rechargeResultDto);
                    // Recharge results expose the serial number and pay data through getters,
                    // while the PAY branch reads the public fields tradeNo and payMessage instead.
                    ZhaoSchemeHelper.sTradeNo = rechargeResultDto.getPaySerialNo();
                    //选择app支付方式
                    if (appPay) {
                        // App mode passes no trade number or callback; the return activity gets
                        // them from ZhaoSchemeHelper.
                        payFromApp(activity, businessParams, rechargeResultDto.getPayInfo());
                    } else {
                        // H5 mode hands the trade number and callback straight to the web view
                        // activity, which keeps its own static copies.
                        payFromH5(activity, rechargeResultDto.getPayInfo(), rechargeResultDto.getPaySerialNo(), payCallBack);
                    }
                }
            });
        } else if (businessParams.from == PayConstants.From.PAY) {
            new PayCommonModel(urlParams.baseUrl).bindAndPay(urlParams.secondUrl, params).subscribe(new DialogSubscriber<PayResultDto>(activity, true) {
                @Override
                public String getLoadingMsg() {
                    return null;
                }

                @Override
                protected void onCCSuccess(PayResultDto payResultDto) {
                    Log.i(TAG, "支付回调结果 = " + payResultDto);
                    ZhaoSchemeHelper.sTradeNo = payResultDto.tradeNo;
                    //选择app支付方式
                    if (appPay) {
                        payFromApp(activity, businessParams, payResultDto.payMessage);
                    } else {
                        payFromH5(activity, payResultDto.payMessage, payResultDto.tradeNo, payCallBack);
                    }
                }
            });
        }
    }

    /**
     * H5 支付
     * @param h5Info
     */
    private void payFromH5(Activity activity, String h5Info, String tradeNo, PayCallBack payCallBack){
        LogUtils.i(TAG, "payFromH5() -> " + h5Info);
        ZhaoPayWebViewActivity.launch(activity, h5Info, tradeNo, payCallBack);
    }


    /**
     * App 支付
     */
    private void payFromApp(Activity activity, PayRequestBusinessParams businessParams, String schemeData) {
        // schemeData must parse as a URI; ACTION_VIEW with that data lets whichever installed app
        // claims the scheme open it.
        Intent intent = new Intent();
        intent.setData(Uri.parse(schemeData));
        intent.putExtra("","");
        // NEW_TASK starts the target app in its own task rather than on top of this activity's
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app claims the scheme, the failure is only logged, and no callback is told
            // from here.
            LogUtils.e(TAG, "payFromApp() -> no app can handle " + schemeData);
        }
    }

    @Deprecated
    private static String toURLEncoded(String param) {
        String endcodeParam = "";
        if (param == null || param.equals("")) {
            LogUtils.i(TAG, "toURLEncoded error:" + param);
            return endcodeParam;
        }
        try {
            endcodeParam = URLEncoder.encode(new String(
                    param.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e2) {
            LogUtils.e(TAG, "toURLEncoded error:" + param);
            e2.printStackTrace();
            return "";
        }
        return endcodeParam;
    }

}
