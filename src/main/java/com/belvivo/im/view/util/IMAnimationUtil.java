/*
 * Starts, stops and re-times animations attached to a view, reusing an attached animation instead
 * of loading a new one, so repeated calls do not restart a running spin.
 */
package com.belvivo.im.view.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import belvivo.sdk.log.L;

public class IMAnimationUtil {
    private static final String TAG = "TAG";

    private IMAnimationUtil() {

    }

    /**
     * id is an anim resource; a linear interpolator keeps the speed even, and an attached
     * animation is restarted only if it has not started.
     */
    public static void showAnimation(Context mContext, View view, int id) {
        if (view == null) {
            return;
        }

        if (view.getAnimation() == null) {
            Animation rotate = AnimationUtils.loadAnimation(
                    mContext, id);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);

            view.setAnimation(rotate);
            view.startAnimation(rotate);
        } else {
            if (!view.getAnimation().hasStarted()) {
                view.startAnimation(view.getAnimation());
            } else {
                L.i(TAG, "动画已存在并已运行");
            }
        }
    }

    public static void hideAnimation(View view) {
        if (view == null) {
            return;
        }

        if (view.getAnimation() != null) {
            if (view.getAnimation().hasStarted()) {
                view.getAnimation().cancel();
                // reset clears the started flag, so a later showAnimation restarts this animation.
                view.getAnimation().reset();
            }
        }

    }

    /**
     * Acts only on an attached animation that has started, switching it to a linear interpolator
     * and restarting it from the beginning.
     */
    public static void showViewLinearInterpolatorAnimation(View view) {
        if (view == null) {
            return;
        }

        if (view.getAnimation() != null) {
            if (view.getAnimation().hasStarted()) {
                Animation rotate = view.getAnimation();
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);

                view.setAnimation(rotate);
                view.startAnimation(rotate);
            }
        }
    }
}
