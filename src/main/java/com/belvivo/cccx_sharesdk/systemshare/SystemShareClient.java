/*
 * Shares any body through Android's system share chooser as plain text, sending only the body's
 * summary. Each of the four share methods forwards to nativeShare, which builds an ACTION_SEND
 * intent and opens a chooser over it. The listener is passed along but nativeShare never calls it.
 * A single shared instance is created lazily by get().
 */
package com.belvivo.cccx_sharesdk.systemshare;

import android.app.Activity;
import android.content.Intent;

import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.shareclient.ShareClient;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MusciBody;
import com.belvivo.cccx_sharesdk.sharedbody.SharedBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;

public class SystemShareClient extends ShareClient {

    /**
     * Holds the shared instance. get() fills it on first use, and init() replaces any instance
     * already there.
     */
    public static SystemShareClient sClient;

    /**
     * Calling init() again discards the previous instance. Nothing in the class holds state, so
     * this has no visible effect.
     */
    public static void init() {
        sClient = new SystemShareClient();
    }

    /**
     * The null check means callers never need to call init() first, unlike the QQ and WeChat
     * clients.
     */
    public static SystemShareClient get() {
        if (sClient == null) {
            init();
        }

        return sClient;
    }

    @Override
    public void shareMessage(Activity activity, MessageBody messageBody, ShareListener listener) {
        nativeShare(activity, messageBody, listener);
    }

    @Override
    public void shareImage(Activity activity, ImageBody sharedBody, ShareListener listener) {
        nativeShare(activity, sharedBody, listener);
    }

    @Override
    public void shareMusic(Activity activity, MusciBody sharedBody, ShareListener listener) {
        nativeShare(activity, sharedBody, listener);
    }

    @Override
    public void shareWebpage(Activity activity, WebPageBody sharedBody, ShareListener listener) {
        nativeShare(activity, sharedBody, listener);
    }
    /**
     * 系统分享（Intent）
     *
     * @param activity
     * @param sharedBody
     */
    private void nativeShare(Activity activity, SharedBody sharedBody, ShareListener listener) {
        // The same plain-text intent is used for every body type. Images, music and web links are
        // reduced to their summary text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getNativeShareContent(sharedBody));
        intent.setType("text/plain");
        // The chooser always lets the user pick a target app, even when one app is set as the
        // default for sharing text.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 获取系统分享正文内容
     */
    private String getNativeShareContent(SharedBody sharedBody) {
        // Only getSummary() feeds the shared text, so a body with a null summary shares an intent
        // with no text.
        return sharedBody.getSummary();
    }

}
