/*
 * Shares images, music and web pages to QQ through a Tencent SDK instance created from the QQ
 * flavour's app id. init() must run before get(), or get() throws. Each share method fills a
 * Bundle with the SDK's keys and passes it to shareToQQ along with an adapter from
 * getTencentListener. That adapter reports SDK callbacks to the ShareListener under
 * FlavourName.QQ. handleActivityResult gives result data to Tencent.handleResultData for the same
 * kind of reporting. Image shares look for a local file in this order: the body's file, then its
 * bitmap written to a file, then the default icon resource written to a file.
 */
package com.belvivo.cccx_sharesdk.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.belvivo.cccx_sharesdk.FlavourName;
import com.belvivo.cccx_sharesdk.FlavoursConfig;
import com.belvivo.cccx_sharesdk.R;
import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.Util;
import com.belvivo.cccx_sharesdk.shareclient.ShareClient;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MusciBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class TencentClient extends ShareClient {
    private static TencentClient sClient;
    /**
     * Created once per TencentClient and used by every shareToQQ call.
     */
    private Tencent mTencent;

    /**
     * Passes the application context to the SDK, so the instance does not hold on to the calling
     * activity.
     */
    private TencentClient(Context context) {
        String qqAppId = FlavoursConfig.getFlavour(FlavourName.QQ).getAppId();
        mTencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
    }

    public static void init(Context context) {
        sClient = new TencentClient(context);
    }

    /**
     * Fails fast with a RuntimeException when init() has not been called, instead of creating an
     * instance without a context.
     */
    public static TencentClient get() {
        if (sClient == null) {
            throw new RuntimeException("you should init TencentClient before share to QQ and QZone");
        }

        return sClient;
    }

    @Override
    public void shareMessage(Activity activity, MessageBody messageBody, ShareListener listener) {
        // Text messages are rejected outright. A caller sharing a MessageBody to QQ must catch
        // this or pick another client.
        throw new RuntimeException("sharemessage to qq is not support");
    }

    @Override
    public void shareImage(Activity activity, ImageBody sharedBody, ShareListener listener) {
        // Only a local image path and the request type are sent, with no title or link.
        Bundle params = new Bundle();
        File mFile = sharedBody.getImageFile();
        if (mFile == null || !mFile.exists()) {
            // Reached when the body has no file or the file does not exist. The bitmap is written
            // under the fixed name "shareIcon".
            mFile = Util.bitmap2File(sharedBody.getImageBitmap(), "shareIcon");
        }
        if (mFile == null || !mFile.exists()) {
            // Last fallback: the bundled default share icon is decoded and written out under
            // "defaultIcon".
            mFile = Util.bitmap2File(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_share_default), "defaultIcon");
        }
        params.putString("imageLocalUrl", mFile.getAbsolutePath());
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, getTencentListener(listener));
    }

    @Override
    public void shareMusic(Activity activity, MusciBody sharedBody, ShareListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 2);
        params.putString("title", sharedBody.getTitle());
        params.putString("summary", sharedBody.getDescription());
        params.putString("targetUrl", sharedBody.getUrl());
        params.putString("imageLocalUrl", sharedBody.getThumbBitmap().getAbsolutePath());
        mTencent.shareToQQ(activity, params, getTencentListener(listener));
    }

    @Override
    public void shareWebpage(Activity activity, WebPageBody sharedBody, ShareListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", sharedBody.getTitle());
        params.putString("summary", sharedBody.getDescription());
        params.putString("targetUrl", sharedBody.getUrl());
        // Runs before the fallback checks, so the body's image file may be replaced by a fresh
        // temporary copy. That change to the caller's body stays after the call.
        replaceTempFile(sharedBody);
        File mFile = sharedBody.getImageFile();
        if (mFile == null || !mFile.exists()) {
            // Timestamp file names give each share its own file, for example "1700000000000" for a
            // share at that millisecond.
            mFile = Util.bitmap2File(sharedBody.getImageBitmap(), "" + System.currentTimeMillis());
        }
        if (mFile == null || !mFile.exists()) {
            mFile = Util.bitmap2File(BitmapFactory.decodeResource(activity.getResources(), R.mipmap
                    .ic_share_default), "" + System.currentTimeMillis());
        }
        params.putString("imageLocalUrl", mFile.getAbsolutePath());
        mTencent.shareToQQ(activity, params, getTencentListener(listener));
    }

    /**
     * 将模板中的FiLE拷贝到临时文件
     *
     * @param webPageBody
     */
    private void replaceTempFile(WebPageBody webPageBody) {
        if (webPageBody != null) {
            File file = webPageBody.getImageFile();
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    File cacheFile = Util.bitmap2File(bitmap, "" + System.currentTimeMillis());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The decoded bitmap is only needed to produce the copy, so it is recycled
                        // right after writing.
                        bitmap.recycle();
                    }
                    if (cacheFile != null) {
                        webPageBody.setImageFile(cacheFile);
                    }
                }
            }
        }
    }

    /**
     * Builds a callback adapter for shareToQQ. A null listener makes every callback a no-op.
     * Errors pass on the SDK's error code but a fixed failure text, not the SDK's message.
     */
    private IUiListener getTencentListener(final ShareListener listener) {
        return new IUiListener() {

            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onSuccess(FlavourName.QQ);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onFailed(FlavourName.QQ, uiError.errorCode, "QQ分享失败");
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(FlavourName.QQ);
                }
            }
        };
    }

    /**
     * Passes result data to the SDK only when a listener exists; with a null listener the data is
     * not handled. Unlike getTencentListener, failures pass on the SDK's own error message.
     */
    void handleActivityResult(Intent data, final ShareListener listener) {
        if (listener != null) {
            Tencent.handleResultData(data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    listener.onSuccess(FlavourName.QQ);
                }

                @Override
                public void onError(UiError uiError) {
                    listener.onFailed(FlavourName.QQ, uiError.errorCode, uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    listener.onCancel(FlavourName.QQ);
                }
            });
        }
    }
}
