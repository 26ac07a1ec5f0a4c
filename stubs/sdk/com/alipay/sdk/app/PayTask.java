/*
 * STAND-IN for Alipay's payment SDK (served by no registry here): only the members the app calls.
 * It is a billing service that can't be had: no cashier opens, and every payment comes back
 * unpaid, as when the user leaves the cashier (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
