/*
 * STAND-IN for the China Construction Bank pay SDK (served by no registry here): only the members
 * the app calls. It is a billing service that can't be had: neither the bank's app nor its H5
 * cashier opens, and every payment comes back unpaid through the listener's onFailed.
 */
package com.ccb.ccbnetpay.platform;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class Platform {

    public enum PayStyle {
        APP_OR_H5_PAY, H5_PAY
    }

    protected CcbPayResultListener listener;
    protected String params;
    protected PayStyle payStyle;

    public void pay() {
        if (listener != null) {
            listener.onFailed(params == null || params.isEmpty() ? "支付参数为空" : "建行支付未完成");
        }
    }
}
