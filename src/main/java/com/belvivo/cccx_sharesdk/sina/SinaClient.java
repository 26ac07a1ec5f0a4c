/*
 * Sends share bodies to Weibo through the Weibo SDK as a process-wide singleton. init must run
 * before get, because the constructor reads the Sina app id, redirect URL and scope from
 * FlavoursConfig and installs the SDK with them. Each share method builds a new WbShareHandler for
 * the calling Activity, registers the app, fills a WeiboMultiMessage and hands it over. The
 * outcome arrives later through doResultIntent, which forwards it to the listener and clears the
 * handler. SSO login goes through authorize, whose result must be routed back through
 * onActivityResult.
 */
package com.belvivo.cccx_sharesdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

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
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.LogUtil;

public class SinaClient extends ShareClient {

    /**
     * 32 * 1024 = 32768. This is the size limit passed to Util.compressBitmap for web page
     * thumbnails.
     */
    public static final int THUMBDATA_LENGTH = 32 * 1024;
    public static final String TAG = "SinaClient";

    private static SinaClient sClient;
    /**
     * Set to true only by the success callback of authorize.
     */
    boolean isAuthorized = false;
    /**
     * Belongs to the most recent share call; each share replaces it and release sets it to null
     * once a result is handed over.
     */
    WbShareHandler handler;
    SsoHandler mSsoHandler;

    /**
     * FlavoursConfig must return a FlavourSina for SINA, otherwise the cast throws
     * ClassCastException.
     */
    private SinaClient(Context context) {
        FlavoursConfig.FlavourSina flavour = (FlavoursConfig.FlavourSina)
                FlavoursConfig.getFlavour(FlavourName.SINA);
        String appId = flavour.getAppId();
        String redirectUrl = flavour.getRedirectUrl();
        String scope = flavour.getScope();
        WbSdk.install(context, new AuthInfo(
                context, appId, redirectUrl, scope));
    }

    /**
     * Keeps only the application context so the singleton does not hold an Activity. Calling init
     * again replaces the instance along with any pending handler.
     */
    public static void init(Context context) {
        sClient = new SinaClient(context.getApplicationContext());
    }

    /**
     * Fails fast with a RuntimeException when init has not been called.
     */
    public static SinaClient get() {
        if (sClient == null) {
            throw new RuntimeException("you should init SinaClient before share weibo");
        }
        return sClient;
    }


    @Override
    public void shareMessage(Activity context, MessageBody messageBody, ShareListener shareListener) {
        handler = new WbShareHandler(context);
        handler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = messageBody.getContent();
        message.textObject = textObject;
        handler.shareMessage(message, false);

    }

    @Override
    public void shareImage(Activity context, ImageBody imageBody, ShareListener shareListener) {
        handler = new WbShareHandler(context);
        handler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();

        // A file path is used only when the file exists. Otherwise the caller's bitmap is sent as
        // bytes, or the bundled default icon if no bitmap was given.
        if (imageBody.getImageFile() != null && imageBody.getImageFile().exists()) {
            imageObject.imagePath = imageBody.getImageFile().getAbsolutePath();
        } else {
            Bitmap bitmap = imageBody.getImageBitmap();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_default);
            }
            imageObject.imageData = Util.bitmap2Bytes(bitmap);
            // Only the bundled default image is recycled after conversion; the caller's bitmap
            // stays usable.
            if (bitmap != imageBody.getImageBitmap()) {
                bitmap.recycle();
            }
        }

        message.imageObject = imageObject;
        TextObject textObject = new TextObject();
        // getContent never returns null, so the text object always carries a string.
        textObject.text = imageBody.getContent();
        message.textObject = textObject;
        handler.shareMessage(message, false);
    }

    @Override
    public void shareMusic(Activity context, MusciBody musciBody, ShareListener shareListener) {
        throw new RuntimeException("shareMusic to weibo is not supported");
    }

    @Override
    public void shareWebpage(Activity context, WebPageBody body, ShareListener shareListener) {
        handler = new WbShareHandler(context);
        handler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        WebpageObject webPageBody = new WebpageObject();

        Bitmap bitmap;
        // Unlike shareImage, the file is decoded here because the thumbnail must be sent as bytes.
        // If the file exists but cannot be decoded, decodeFile returns null, the body's bitmap is
        // not tried, and the default icon is used.
        if (body.getImageFile() != null && body.getImageFile().exists()) {
            bitmap = BitmapFactory.decodeFile(body.getImageFile().getAbsolutePath());
        } else {
            bitmap = body.getImageBitmap();
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_default);
        }
        // Compresses against the 32768 limit first, then converts the result to the byte array
        // sent as thumbData.
        Bitmap temp = Util.compressBitmap(bitmap, THUMBDATA_LENGTH);
        webPageBody.thumbData = Util.bmp2ByteArray(temp);
        webPageBody.title = body.getTitle();
        webPageBody.description = body.getDescription();
        // The page link goes in actionUrl, while the body's content is sent separately as the text
        // object.
        webPageBody.actionUrl = body.getUrl();
        message.mediaObject = webPageBody;

        TextObject textObject = new TextObject();
        textObject.text = body.getContent();
        message.textObject = textObject;

        handler.shareMessage(message, false);

    }

    /**
     * Keeps the SsoHandler in mSsoHandler so onActivityResult can pass the login result back to
     * it. Each outcome is logged and shown as a short toast.
     */
    private void authorize(final Activity activity) {
        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                LogUtil.d(TAG, "onSuccess");
                Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
                isAuthorized = true;
            }

            @Override
            public void cancel() {
                LogUtil.d(TAG, "cancel");
                Toast.makeText(activity, "认证取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                LogUtil.d(TAG, "onFailure");
                Toast.makeText(activity, "认证失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing without a listener, and in that case the handler is not released. A share
     * method must have run since the last release so that handler is set. The three Weibo
     * callbacks map to onSuccess, onCancel, and onFailed with code 399.
     */
    void doResultIntent(Intent intent, final ShareListener listener) {
        if (listener != null) {
            handler.doResultIntent(intent, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    listener.onSuccess(FlavourName.SINA);
                }

                @Override
                public void onWbShareCancel() {
                    listener.onCancel(FlavourName.SINA);
                }

                @Override
                public void onWbShareFail() {
                    listener.onFailed(FlavourName.SINA, 399, "微博分享失败");
                }
            });
            // The handler is dropped right after the Intent is handed over, so each share's result
            // is dispatched at most once.
            release();
        }
    }

    private void release() {
        handler = null;
    }

    /**
     * 认证回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards the result once authorize has created mSsoHandler; before that, results
        // are ignored.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
