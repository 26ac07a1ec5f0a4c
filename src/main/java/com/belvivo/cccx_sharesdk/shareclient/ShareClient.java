/*
 * Gives platform clients one entry point that sends a generic SharedBody to the typed share method
 * of IShareClient that matches its runtime class.
 */
package com.belvivo.cccx_sharesdk.shareclient;

import android.app.Activity;

import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MusciBody;
import com.belvivo.cccx_sharesdk.sharedbody.SharedBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;

public abstract class ShareClient implements IShareClient {

    /**
     * The first matching instanceof check wins, so if one body type extends another, this order
     * decides which method receives it.
     */
    public void share(Activity context, SharedBody body, ShareListener listener){
        if(body instanceof WebPageBody){
            shareWebpage(context, (WebPageBody) body, listener);
        }else if(body instanceof ImageBody){
            shareImage(context, (ImageBody) body, listener);
        }else if (body instanceof MessageBody){
            shareMessage(context, (MessageBody) body, listener);
        }else if(body instanceof MusciBody){
            shareMusic(context, (MusciBody) body, listener);
        }else {
            // An unsupported body type never reaches a platform. If a listener is given, it is
            // told of the failure with code 2 and the body's own flavour.
            if(listener != null) {
                listener.onFailed(body.getFlavour(), 2, "当前分享类型不支持");
            }
        }
    }

}
