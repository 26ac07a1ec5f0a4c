/*
 * Declares the four share operations every platform client must provide, one for each body type:
 * text message, image, music and web page. Each takes the launching Activity, the body to send and
 * a listener for the outcome.
 */
package com.belvivo.cccx_sharesdk.shareclient;

import android.app.Activity;

import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MusciBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;

public interface IShareClient {

    void shareMessage(Activity context, MessageBody messageBody, ShareListener shareListener);

    void shareImage(Activity context, ImageBody imageBody, ShareListener shareListener);

    void shareMusic(Activity context, MusciBody musciBody, ShareListener shareListener);

    void shareWebpage(Activity context, WebPageBody body, ShareListener shareListener);

}
