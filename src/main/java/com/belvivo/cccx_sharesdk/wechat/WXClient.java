/*
 * Shares text, images, music and web pages to WeChat through an IWXAPI registered with the
 * WX_SESSION flavour's app id. init() must run before get(), or get() throws. Each share method
 * wraps a media object in a request from getBaseSendReq, which sets a timestamp transaction and
 * the scene mapped from the body's flavour, and then calls sendReq. After sending, the listener
 * and body are kept in fields so other code in the package can read them through getListener and
 * getShareBody and clear them with removeListener and removeShareBody. Only one pending share is
 * held, so a new share overwrites the last one. shareWebpage keeps them only when sendReq succeeds
 * and reports failure at once otherwise.
 */
package com.belvivo.cccx_sharesdk.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvivo.cccx_sharesdk.FlavourName;
import com.belvivo.cccx_sharesdk.FlavoursConfig;
import com.belvivo.cccx_sharesdk.R;
import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.Util;
import com.belvivo.cccx_sharesdk.shareclient.ShareClient;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MusciBody;
import com.belvivo.cccx_sharesdk.sharedbody.SharedBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXClient extends ShareClient {

    /**
     * Registered in the constructor and exposed to the package through getWXApi().
     */
    private IWXAPI mApi;
    /**
     * Listener of the most recent share sent. It stays set until removeListener() is called or the
     * next share replaces it.
     */
    private ShareListener shareListener;
    private SharedBody mShareBody;//分享内容

    private static WXClient sClient;

    private WXClient(Context context) {
        String wxAppId = FlavoursConfig.getFlavour(FlavourName.WX_SESSION).getAppId();
        // Registering with the same app id used to create the API is needed before requests are
        // sent under that id.
        mApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mApi.registerApp(wxAppId);
    }

    IWXAPI getWXApi() {
        return mApi;
    }

    /**
     * Throws a RuntimeException if init() has not been called.
     */
    public static WXClient get() {
        if (sClient == null) {
            throw new RuntimeException("you should init ShareClient before share to wechat");
        }
        return sClient;
    }

    public static void init(Context context) {
        // Takes the application context so the singleton does not keep a reference to an activity.
        sClient = new WXClient(context.getApplicationContext());
    }

    @Override
    public void shareMessage(Activity activity, MessageBody messageBody, ShareListener listener) {
        // The same content string is used both as the text object and as the message description.
        WXTextObject textObject = new WXTextObject(messageBody.getContent());
        SendMessageToWX.Req req = getBaseSendReq(textObject, getFlavour(messageBody.getFlavour()));
        req.message.description = messageBody.getContent();
        mApi.sendReq(req);
        // The listener and body are saved after sendReq regardless of its return value, unlike in
        // shareWebpage.
        shareListener = listener;
        mShareBody = messageBody;
    }

    @Override
    public void shareImage(Activity activity, ImageBody sharedBody, ShareListener listener) {
        Bitmap bitmap = null;
        WXImageObject wxImageObject = null;
        // When the file exists, WeChat gets the image by path. The bitmap is decoded from that
        // file only to build the thumbnail.
        if (sharedBody.getImageFile() != null && sharedBody.getImageFile().exists()) {
            wxImageObject = new WXImageObject();
            wxImageObject.setImagePath(sharedBody.getImageFile().getAbsolutePath());
            bitmap = BitmapFactory.decodeFile(sharedBody.getImageFile().getAbsolutePath());
        } else {
            bitmap = sharedBody.getImageBitmap();
            if (bitmap == null) {
                // With neither a usable file nor a bitmap, the bundled default share icon becomes
                // both the image and the thumbnail source.
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_share_default);
            }
            wxImageObject = new WXImageObject(bitmap);
        }
        SendMessageToWX.Req req = getBaseSendReq(wxImageObject, getFlavour(sharedBody.getFlavour()));
        // A supplied thumbnail is used only if it is at most 65536 bytes; otherwise the main
        // bitmap is compressed to 65536. When a file path was used, bitmap is decoded from that
        // file.
        if (isValidThumbBitmap(sharedBody.getThumbBitmap())) {
            req.message.thumbData = Util.bmp2ByteArray(sharedBody.getThumbBitmap());
        } else {
            Bitmap thumnaiBitmap = Util.compressBitmap(bitmap, 65536);
            req.message.thumbData = Util.bmp2ByteArray(thumnaiBitmap);
        }

        mApi.sendReq(req);
        if (bitmap != null && bitmap != sharedBody.getImageBitmap()) {
            // Recycled after sendReq because the image object and thumbnail have already been
            // built from it; a bitmap supplied in the body is left to its owner.
            bitmap.recycle();
        }
        shareListener = listener;
        mShareBody = sharedBody;
    }

    @Override
    public void shareMusic(Activity activity, MusciBody sharedBody, ShareListener listener) {
        WXMusicObject wxMusicObject = new WXMusicObject();
        wxMusicObject.musicUrl = sharedBody.getUrl();
        SendMessageToWX.Req req = getBaseSendReq(wxMusicObject, getFlavour(sharedBody.getFlavour()));
        req.message.title = sharedBody.getTitle();
        req.message.description = sharedBody.getDescription();
        req.message.thumbData = Util.file2ByteArray(sharedBody.getThumbBitmap());
        mApi.sendReq(req);
        shareListener = listener;
        mShareBody = sharedBody;
    }

    @Override
    public void shareWebpage(Activity activity, WebPageBody sharedBody, ShareListener listener) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = sharedBody.getUrl();
        SendMessageToWX.Req req = getBaseSendReq(wxWebpageObject, getFlavour(sharedBody.getFlavour()));
        req.message.title = sharedBody.getTitle();
        req.message.description = sharedBody.getDescription();

        Bitmap bitmap = null;
        // Picks the thumbnail source in order: the existing image file, then the body's bitmap,
        // then the default icon resource.
        if (sharedBody.getImageFile() != null && sharedBody.getImageFile().exists()) {
            bitmap = BitmapFactory.decodeFile(sharedBody.getImageFile().getAbsolutePath());
        } else {
            bitmap = sharedBody.getImageBitmap();
        }

        if(bitmap == null){
            bitmap = BitmapFactory.decodeResource(activity.getResources(),R.mipmap.ic_share_default);
        }

        //将该图片压缩到固定大小作为缩略图
        Bitmap thumnaiBitmap = Util.compressBitmap(bitmap, 65536);
        byte[] thumbData = Util.bmp2ByteArray(thumnaiBitmap);
        req.message.thumbData = thumbData;
        // sendReq returns whether the request was handed off, and that decides between an
        // immediate failure and waiting for a result.
        boolean success = mApi.sendReq(req);
        if (!success) {
            if (listener != null) {
                // 199 is the error code passed to the listener for this immediate failure.
                listener.onFailed(sharedBody.getFlavour(), 199, "微信分享失败");
            }
        } else {
            shareListener = listener;
            mShareBody = sharedBody;
        }
    }

    /**
     * 判断bitmap的大小
     *
     * @param thumBitmap
     * @return
     */
    private boolean isValidThumbBitmap(Bitmap thumBitmap) {
        if (thumBitmap != null && thumBitmap.getByteCount() <= 65536) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the pending share's listener, which is null after removeListener() or when the share
     * passed none.
     */
    ShareListener getListener() {
        return shareListener;
    }

    SharedBody getShareBody() {
        return mShareBody;
    }

    void removeListener() {
        shareListener = null;
    }

    void removeShareBody() {
        mShareBody = null;
    }

    /**
     * Maps the three WeChat flavours to SDK scene constants. Any other flavour leaves 0, and a
     * null name throws NullPointerException at the switch.
     */
    private int getFlavour(FlavourName name) {
        int flavour = 0;
        switch (name) {
            case WX_SESSION:
                flavour = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_MOMENT:
                flavour = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVOURITE:
                flavour = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        return flavour;
    }

    /**
     * Every request built here gets a new transaction id and the chosen scene. Callers then fill
     * in title, description and thumbnail on req.message.
     */
    private SendMessageToWX.Req getBaseSendReq(WXMediaMessage.IMediaObject mediaObject, int flavour) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = msg;
        req.scene = flavour;
        return req;
    }

    private String buildTransaction() {
        // A millisecond timestamp string, so two requests built in the same millisecond share a
        // transaction id.
        return System.currentTimeMillis() + "";
    }
}
