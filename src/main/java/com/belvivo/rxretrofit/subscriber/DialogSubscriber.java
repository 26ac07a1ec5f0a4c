/*
 * Shows a loading dialog when a subscription starts and hides it when it finishes. It uses either
 * the Dialog passed in or the single shared dialog UIUtil builds for the Activity, with
 * getLoadingMsg as the optional text. The error flag goes to CCSubscriber unchanged and is false
 * unless given.
 */
package com.belvivo.rxretrofit.subscriber;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.belvivo.rxretrofit.util.UIUtil;

public abstract class DialogSubscriber<T> extends CCSubscriber<T> {

    private Dialog mDialog;
    private Activity mActivity;

    public DialogSubscriber(Activity activity) {
        super(false);
        mActivity = activity;
    }

    public DialogSubscriber(Dialog dialog) {
        super(false);
        mDialog = dialog;
    }

    public DialogSubscriber(Activity activity, boolean mTansError) {
        super(mTansError);
        mActivity = activity;
    }

    public DialogSubscriber(Dialog dialog, boolean mTansError) {
        super(mTansError);
        mDialog = dialog;
    }

    @Override
    public void onStart() {
        if (mDialog != null) {
            mDialog.show();
        } else {
            // A null or empty message picks the manager's variant without text.
            if (TextUtils.isEmpty(getLoadingMsg())) {
                UIUtil.showLoadingDialog(mActivity);
            } else {
                UIUtil.showLoadingDialog(mActivity, getLoadingMsg());
            }
        }
    }

    @Override
    protected void onFinish() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else {
            // UIUtil tracks only one loading dialog, so this closes whichever one was shown last.
            UIUtil.cancelLoadingDiaoog();
        }
    }

    public abstract String getLoadingMsg();
}
