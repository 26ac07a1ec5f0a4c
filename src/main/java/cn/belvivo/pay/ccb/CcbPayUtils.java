/*
 * Runs a CCB bank payment in two stages. First, pay asks the backend for a serial number and SDK
 * parameters, using recharge or bind-and-pay depending on the request's origin; then execPay
 * launches the CCB SDK with those parameters. The SDK reports back through the listener built by
 * initListener. On success the listener forwards the stored trade number to the caller's
 * PayCallBack; on failure it forwards the SDK's message. The callback, listener and trade number
 * are instance fields that each pay call overwrites, so one instance tracks one payment at a time.
 */
package cn.belvivo.pay.ccb;

import android.app.Activity;

import cn.belvivo.pay.PayCallBack;
import cn.belvivo.pay.PayConstants;
import cn.belvivo.pay.PayRequestBusinessParams;
import cn.belvivo.pay.PayRequestUrlParams;
import cn.belvivo.pay.bean.PayResultDto;
import cn.belvivo.pay.bean.RechargeResultDto;
import cn.belvivo.pay.http.PayCommonModel;
import cn.belvivo.pay.utils.LogUtils;

import com.belvivo.rxretrofit.subscriber.DialogSubscriber;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.Platform;

import java.util.Map;

public class CcbPayUtils {

    public static final String TAG = "CcbPayUtils";

    private CcbPayResultListener ccbListener;
    private String tradeNo;
    private PayCallBack mPayCallBack;

    public CcbPayUtils() {
        this.mPayCallBack = null;
        this.ccbListener = null;
    }

    public void pay(final Activity activity, PayRequestBusinessParams businessParams,
                    final PayRequestUrlParams urlParams, PayCallBack payCallBack,
                    final PayConstants.PayChannel channel) {
        // Only the two JIAN_SHE channels are accepted; any other channel throws before any field
        // is set or request is sent.
        if (channel == PayConstants.PayChannel.JIAN_SHE_APP_OR_H5 || channel == PayConstants.PayChannel.JIAN_SHE_H5) {
            // ok
        } else {
            throw new RuntimeException("建设银行调用方法中出现了不允许的调用类型");
        }

        mPayCallBack = payCallBack;
        // The listener must exist before execPay runs, because the SDK builder captures the
        // listener reference when it builds the platform.
        initListener();

        // payType is written into the caller's own map, so either request sends it along with the
        // other business params.
        businessParams.map.put("payType", getPayType(channel));

        // If from is neither RECHARGE nor PAY, no request is made and the callback is never
        // invoked.
        if (businessParams.from == PayConstants.From.RECHARGE) {
            new PayCommonModel(urlParams.baseUrl)
                    .recharge(urlParams.secondUrl, businessParams.map)
                    .subscribe(new DialogSubscriber<RechargeResultDto>(activity, true) {
                        @Override
                        public String getLoadingMsg() {
                            return null;
                        }

                        @Override
                        protected void onCCSuccess(RechargeResultDto rechargeResultDto) {
                            LogUtils.i(TAG, "充值 -> " + rechargeResultDto);
                            // The serial number is kept in the field so the listener can report it
                            // once the SDK succeeds.
                            tradeNo = rechargeResultDto.getPaySerialNo();
                            execPay(activity, rechargeResultDto.getPayInfo(), channel);
                        }
                    });
        } else if (businessParams.from == PayConstants.From.PAY) {
            new PayCommonModel(urlParams.baseUrl)
                    .bindAndPay(urlParams.secondUrl, businessParams.map)
                    .subscribe(new DialogSubscriber<PayResultDto>(activity, true) {
                        @Override
                        public String getLoadingMsg() {
                            return null;
                        }

                        @Override
                        protected void onCCSuccess(PayResultDto payResultDto) {
                            LogUtils.i(TAG, "支付 -> " + payResultDto);
                            tradeNo = payResultDto.tradeNo;
                            execPay(activity, payResultDto.payMessage, channel);
                        }
                    });
        }
    }

    private void initListener() {
        ccbListener = new CcbPayResultListener() {
            // The SDK's result map is only logged; success is reported with the trade number from
            // the backend response, not with any value from this map.
            @Override
            public void onSuccess(Map<String, String> resultMap) {
                LogUtils.i(TAG, "支付成功 --" + resultMap);
                for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                    LogUtils.i(TAG, "key --" + entry.getKey() + "  value --" + entry.getValue());
                }
                // 注：tradeNo 是在 recharge 或 bindAndPay 接口回调中拿到的
                mPayCallBack.onPaySuccess(tradeNo);
            }

            @Override
            public void onFailed(String s) {
                LogUtils.i(TAG, "支付失败 --" + s);
                mPayCallBack.onPayFailure(s);
            }
        };
    }

    private void execPay(final Activity activity, String payInfo, final PayConstants.PayChannel channel) {
        Platform platform;
        Platform.PayStyle payStyle;

        // The channel picks the SDK style: JIAN_SHE_APP_OR_H5 gives APP_OR_H5_PAY and JIAN_SHE_H5
        // gives H5_PAY. The default case cannot be reached from pay, which already rejects other
        // channels.
        switch (channel) {
            case JIAN_SHE_APP_OR_H5:
                payStyle = Platform.PayStyle.APP_OR_H5_PAY;
                break;
            case JIAN_SHE_H5:
                payStyle = Platform.PayStyle.H5_PAY;
                break;
            default:
                throw new RuntimeException("execPay 走到了不应该的default（）方法");
        }

        platform = new CcbPayPlatform.Builder()
                .setActivity(activity)
                .setListener(ccbListener)
                .setParams(payInfo)
                .setPayStyle(payStyle)
                .build();
        platform.pay();
    }

    /**
     * Because of this, the two channels differ only at SDK launch, in the PayStyle that execPay
     * chooses.
     */
    private String getPayType(PayConstants.PayChannel channel) {
        // 无论传入哪种建行渠道，都使用 JIAN_SHE_APP_OR_H5 的支付类型
        return PayConstants.PayChannel.JIAN_SHE_APP_OR_H5.getValue();
    }
}
