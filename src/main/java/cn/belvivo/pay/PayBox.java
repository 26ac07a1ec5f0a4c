/*
 * Contract for starting one payment from an activity, an order string and a callback.
 */
package cn.belvivo.pay;

import android.app.Activity;

public interface PayBox {
    void pay(Activity activity, String orderInfo, PayResultCallBack callBack);
}
