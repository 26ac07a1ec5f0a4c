/*
 * Shows a short, centered toast whose view is inflated from im_voice_to_text_failed.
 */
package com.belvivo.im.view.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belvivo.im.R;

public class ImRecordToast {
    private ImRecordToast() {
        // Throws so that not even reflection can create an instance; the class has only a static
        // method.
        throw new RuntimeException("ImRecordToast has no instance");
    }

    /**
     * 语音转文字失败
     */
    public static void show(Context context){
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.im_voice_to_text_failed,null);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
