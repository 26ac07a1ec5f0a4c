/*
 * Shows a caller-supplied view as a floating window through WindowManager, sized to its content
 * and stretched across the top of the screen. The layout parameters are built once in the
 * constructor. show adds the view, and dismiss removes it only if show was called since the last
 * dismiss.
 */
package com.belvivo.im.imui.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belvivo.im.R;
import com.belvivo.im.imui.util.IMRom;

public class ToastPhone extends BaseToast {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mView;
    private boolean ishow;

    public ToastPhone(Context context) {
        mContext = context.getApplicationContext();
        // The window manager comes from the passed context, while mContext keeps the application
        // context.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        setParams();
    }

    @Override
    public void setView(View view) {
        mView = view;
    }

    @Override
    public void dismiss() {
        if (ishow) {
            ishow = false;
            mWindowManager.removeViewImmediate(mView);
        }
    }

    @Override
    public void show() {
        // setView must be called before show.
        if (mView == null) {
            throw new IllegalArgumentException("mView不能为null");
        }
        ishow = true;
        mWindowManager.addView(mView, mLayoutParams);
    }

    private void setParams() {
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.format = PixelFormat.RGBA_8888;

        mLayoutParams.windowAnimations = R.style.anim_toast;
        // Window type by API level: 24 and below use TYPE_TOAST, or TYPE_SYSTEM_ALERT on MIUI; 25
        // uses TYPE_SYSTEM_ALERT; 26 and above use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT <= 24) {
            if (IMRom.isMiui()) {
                //miui
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //废弃
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The window never takes focus, and touches outside it pass to the windows behind.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mLayoutParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        mLayoutParams.y = 0;
        mLayoutParams.x = 0;
    }
}
