/*
 * Copies localized strings from the context's resources into public static fields of several
 * activity, dialog and window classes. The fields keep the values from the most recent call, so
 * calling init again with a context whose resources use another locale replaces every one of them.
 */
package com.belvivo.im.imui.util;

import android.content.Context;

import com.belvivo.im.R;
import com.belvivo.im.animation.VoiceIntoTextActivity;
import com.belvivo.im.imui.ui.ConversationActivity;
import com.belvivo.im.imui.ui.CustomerServiceIMActivity;
import com.belvivo.im.imui.ui.QuickUi;
import com.belvivo.im.imui.window.WinDowUtils;
import com.belvivo.im.view.util.ImRecordDialogManager;

public class LocaleLoad {
    public static void init(Context context) {

        VoiceIntoTextActivity.TRANSFOR_VOICE = context.getString(R.string.transfor_voice);
        VoiceIntoTextActivity.TRANSFOR_FAIL = context.getString(R.string.im_voice_transform_false);
        VoiceIntoTextActivity.RETRY = context.getString(R.string.im_btn_tip_retry);
        VoiceIntoTextActivity.EXIT = context.getString(R.string.cancel);

        QuickUi.ADD_QUICK = context.getString(R.string.im_add);

        // The release-to-send and voice-too-short texts are also copied into
        // CustomerServiceIMActivity below, so each class holds its own copy of the same resource.
        ImRecordDialogManager.RELEASE_HAND_SEND = context.getString(R.string.release_hand_send);
        ImRecordDialogManager.IM_VOICE_TIME_SHORT = context.getString(R.string.im_voice_time_short);
        ImRecordDialogManager.STATUS_NOMAL_STR = context.getString(R.string.status_nomal);

        CustomerServiceIMActivity.RELEASE_HAND_SEND = context.getString(R.string.release_hand_send);
        CustomerServiceIMActivity.IM_VOICE_TIME_SHORT = context.getString(R.string.im_voice_time_short);
        CustomerServiceIMActivity.IM_TRIP_OVER = context.getString(R.string.im_trip_over);
        CustomerServiceIMActivity.IM_SEND = context.getString(R.string.im_send);
        CustomerServiceIMActivity.IM_HIT_INPUT = context.getString(R.string.im_hit_input);
        CustomerServiceIMActivity.IM_CUSTOMER = context.getString(R.string.im_customer);
        CustomerServiceIMActivity.IM_DIALOG_GALLERY_TAKE_PHOTO = context.getString(R.string.im_dialog_gallery_take_photo);
        CustomerServiceIMActivity.IM_DIALOG_GALLERY_SELECT_GALLERY = context.getString(R.string.im_dialog_gallery_select_gallery);
        CustomerServiceIMActivity.IM_LOADING = context.getString(R.string.im_loading);

        // The trip-over text is likewise shared with CustomerServiceIMActivity from one resource.
        ConversationActivity.IM_TRIP_OVER = context.getString(R.string.im_trip_over);
        ConversationActivity.ENTER_CONTENT = context.getString(R.string.enter_content);

        WinDowUtils.IM_CLOSE = context.getString(R.string.im_close);
        WinDowUtils.IM_REPLY_OTHER = context.getString(R.string.im_reply_other);
    }
}
