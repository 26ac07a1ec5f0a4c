/*
 * Apps supply this factory for loading dialogs; UIUtil calls it, and each showLoadingDialog must
 * build, show and return the dialog so it can be dismissed later.
 */
package com.belvivo.rxretrofit.ui;

import android.app.Activity;
import android.app.Dialog;

/**
 * 对应自己app的弹窗现实管理，需要在初始化时就实现的
 *
 */

public abstract class HttpDialogManager {
    /**
     * 限制为转圈圈的dialog
     */
    public abstract Dialog showLoadingDialog(Activity mActivity);

    public abstract Dialog showLoadingDialog(Activity mActivity, String msg);

    public void cancelLoadingDialog(Dialog dialog){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

}
