/*
 * STAND-IN for the LianLian pay channel: its SDK is served by no registry here and the tree holds
 * nothing of how the box calls it. It is a billing service that can't be had, so every payment
 * comes back unpaid (cancelled).
 */
package cn.belvivo.pay.lianlianpay;

import android.app.Activity;

import cn.belvivo.pay.PayBox;
import cn.belvivo.pay.PayResultCallBack;
import cn.belvivo.pay.PayUtils;

public class LianLianPayBox implements PayBox {

    public static LianLianPayBox newInstance() {
        return new LianLianPayBox();
    }

    @Override
    public void pay(Activity activity, String orderInfo, PayResultCallBack callBack) {
        if (callBack != null) {
            callBack.onCancel(PayUtils.LianLian_PAYWAY);
        }
    }
}
