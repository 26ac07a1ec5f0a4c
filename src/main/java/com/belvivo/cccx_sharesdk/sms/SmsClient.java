/*
 * Shares text over SMS by opening the messaging screen with the text already filled in. Message
 * bodies send their content and web page bodies send their description, while image and music
 * bodies throw. The listener is never called, so no success or failure is reported.
 */
package com.belvivo.cccx_sharesdk.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvivo.cccx_sharesdk.ShareListener;
import com.belvivo.cccx_sharesdk.shareclient.ShareClient;
import com.belvivo.cccx_sharesdk.sharedbody.ImageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MessageBody;
import com.belvivo.cccx_sharesdk.sharedbody.MusciBody;
import com.belvivo.cccx_sharesdk.sharedbody.WebPageBody;

public class SmsClient extends ShareClient {

    public static SmsClient sClient;

    public static void init(){
        sClient = new SmsClient();
    }

    /**
     * Creates the instance on first use, so unlike SinaClient it needs no init call first.
     */
    public static SmsClient get(){
        if(sClient == null){
            init();
        }
        return sClient;
    }

    @Override
    public void shareMessage(Activity context, MessageBody messageBody, ShareListener shareListener) {
        share(context, messageBody.getContent());
    }

    @Override
    public void shareImage(Activity context, ImageBody imageBody, ShareListener shareListener) {
        throw new RuntimeException("shareImage through sms is not supported");
    }

    @Override
    public void shareMusic(Activity context, MusciBody musciBody, ShareListener shareListener) {
        throw new RuntimeException("shareMusic through sms is not supported");
    }

    @Override
    public void shareWebpage(Activity context, WebPageBody body, ShareListener shareListener) {
        // Only the description is sent; the page's URL and title are not included in the message.
        share(context, body.getDescription());
    }

    /**
     * Uses ACTION_VIEW with the MIME type vnd.android-dir/mms-sms and the sms_body extra. If no
     * app can handle it, startActivity throws ActivityNotFoundException.
     */
    private void share(Context context, String content) {
        Intent SendIntent = new Intent(Intent.ACTION_VIEW);
        SendIntent.putExtra("sms_body", content);
        SendIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(SendIntent);
    }
}
