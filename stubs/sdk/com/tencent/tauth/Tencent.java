/*
 * STAND-IN for the QQ open SDK (served by no registry here): only the members the app calls.
 * Sharing hands the params to the QQ app with a send intent; QQ's answer comes back as the
 * activity result, read by handleResultData (no data: cancelled).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("*/*")
                .putExtras(params).putExtra("appId", mAppId);
        try {
            activity.startActivityForResult(intent, 10103);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ not installed"));
        }
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
        } else if (data.getIntExtra("errorCode", 0) == 0) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onError(new UiError(data.getIntExtra("errorCode", 0), data.getStringExtra("errorMessage")));
        }
        return true;
    }
}
