package com.belvivo.im.imui.util;

import android.content.Context;

import com.belvivo.im.imui.sp.ImSpUtil;

/**
 * Which input the customer-service chat was left in (1 text, 2 voice), to open in it again.
 */
public class InputUtils {

    private static final String KEY_INPUT_STATUS = "im_input_status";

    public static void saveStatus(Context context, long status) {
        ImSpUtil.saveLong(context, KEY_INPUT_STATUS, status);
    }

    public static long getStatus() {
        return ImSpUtil.getLong(KEY_INPUT_STATUS);
    }
}
