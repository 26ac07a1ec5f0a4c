/*
 * Declares two static showToast overloads that take a context and a message, one also taking an
 * int duration.
 */
package cn.belvivo.pay.utils;

import android.content.Context;

public class ToastUtils {


    public static void showToast(Context context, String msg) {
    }

    public static void showToast(Context context, String msg, int during) {
    }

}
