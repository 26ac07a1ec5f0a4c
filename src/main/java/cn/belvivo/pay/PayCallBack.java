/*
 * Reports a payment's outcome; the cancel and unknown callbacks may receive a null code.
 */
package cn.belvivo.pay;

import android.support.annotation.Nullable;

public interface PayCallBack {

    void onPaySuccess(String payType);

    void onPayFailure(String code);

    void onPayCancle(@Nullable String code);

    void onPayUnknown(@Nullable String code);


}
