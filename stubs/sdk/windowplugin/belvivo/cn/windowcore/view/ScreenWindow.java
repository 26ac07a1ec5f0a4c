/*
 * STAND-IN for the screenshot window plugin (a library of its own, served by no registry here):
 * the window shown after a screenshot, offering to share it (type 1) or to send it as feedback
 * (type 2).
 */
package windowplugin.belvivo.cn.windowcore.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import windowplugin.belvivo.cn.windowcore.WindowPlugin;

public class ScreenWindow {

    public interface OnClickCallBack {
        void click(int type, String path);

        Dialog overLaysDialog();

        void screenShotNotSame();
    }

    private final Dialog mDialog;
    private final WindowPlugin.WindowLifeCycleCallBack mWindowLifeCycle;

    public ScreenWindow(Activity activity, final String path, final OnClickCallBack callBack,
                        final WindowPlugin.WindowLifeCycleCallBack lifeCycle) {
        mDialog = new AlertDialog.Builder(activity).setMessage(path)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) callBack.click(1, path);
                    }
                })
                .setNegativeButton("反馈", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) callBack.click(2, path);
                    }
                }).create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (lifeCycle != null) {
                    lifeCycle.onWindowDismiss();
                    lifeCycle.onWindowDestroyed();
                }
            }
        });
        if (lifeCycle != null) {
            lifeCycle.onWindowCreate();
        }
        mWindowLifeCycle = lifeCycle;
    }

    public void show() {
        mDialog.show();
        if (mWindowLifeCycle != null) {
            mWindowLifeCycle.onWindowShow();
        }
    }
}
