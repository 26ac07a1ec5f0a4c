package com.belvivo.im.view.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sizes and animations of the chat's voice rows.
 */
public class ViewUtils {

    /** A voice bubble grows with its seconds, from a fifth of the screen up to two thirds at 60 s. */
    public static int adapterVoiceWidth(Activity activity, int screenWidth, int seconds) {
        int min = screenWidth / 5;
        int max = screenWidth * 2 / 3;
        return min + (max - min) * Math.max(0, Math.min(seconds, 60)) / 60;
    }

    public static void startVoicePlayAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public static void abortAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).selectDrawable(0);
        }
    }
}
