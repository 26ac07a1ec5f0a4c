/*
 * STAND-IN for the Weibo SDK (served by no registry here): only the members the app calls.
 * Sharing hands the message to the Weibo app with a send intent; Weibo answers with a new intent
 * to the sharing activity whose "_weibo_resp_errcode" is 0 (shared), 1 (cancelled) or else failed.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain");
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("imagePath", message.imageObject.imagePath).putExtra("imageData", message.imageObject.imageData);
        }
        if (message.mediaObject != null) {
            intent.putExtra("actionUrl", message.mediaObject.actionUrl);
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(mActivity, mActivity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("_weibo_resp_errcode", 2));
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int code = intent.getIntExtra("_weibo_resp_errcode", 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
