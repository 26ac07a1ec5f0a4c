/*
 * STAND-IN for the China Construction Bank pay SDK (served by no registry here): its result
 * listener, as the app calls it.
 */
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    void onSuccess(Map<String, String> resultMap);

    void onFailed(String message);
}
