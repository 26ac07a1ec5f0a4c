/*
 * Routes toasts, a loading dialog, two permission dialogs and walk-info data to a host-supplied
 * ToastListener, which must be set through setListener before anything appears. Dialogs come from
 * the listener and are cached in static fields, so later calls reuse the same instance until
 * hideLoading with the matching tag, a back-press close or onDestyoy drops it. showToast and both
 * permission dialogs move themselves onto the main thread through UiThread.runUI, while
 * showLoading and showWalkInfo run on the caller's thread.
 */
package com.belvivo.im.imui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.belvivo.im.imui.util.UiThread;

public class ImToast {

    private static ToastListener mListener;

    private static Dialog mLoadingDialog;

    //权限对话框
    private static Dialog mPermissDialog;

    private static Dialog mCameraPermissDialog;
    /**
     * The get* methods may return null, in which case the matching show call shows nothing. The
     * PermissListener passed in closes the dialog on dissmis and also opens the app settings on
     * ok.
     */
    public interface ToastListener {
        void showToast(String msg);

        Dialog getDialog(Activity context);

        Dialog getPermissDialog(Activity context, PermissListener onCall);

        Dialog getCameraPemissionDialog(Activity context, PermissListener onCall);

        void onActionWalk(String data);
    }


    /**
     * Off the main thread the method reposts itself through UiThread.runUI and returns. Because
     * the listener call sits behind the Looper check, the listener is only reached on the main
     * thread.
     */
    public static void showToast(final String msg) {
        if (mListener != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mListener.showToast(msg);
            } else {
                UiThread.runUI(new Runnable() {
                    @Override
                    public void run() {
                        showToast(msg);
                    }
                });
            }
        }
    }
    /**
     * Read when back is pressed, so the flag from the latest showLoading call applies.
     */
    private static boolean isBackClose;
    /**
     * hideLoading only dismisses when it is given this same value.
     */
    private static long mTag;
    public static void showLoading(final Activity activity,boolean backClose,long tag) {
        if(activity.isFinishing()){
            return;
        }
        // Both values are stored before the already-showing check. So showLoading(a,false,1)
        // followed by showLoading(a,true,2) retags the open dialog: hideLoading(1) then leaves it
        // open and hideLoading(2) closes it.
        mTag = tag;
        isBackClose = backClose;
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {//如果已经显示
            return;
        }
        if (mLoadingDialog == null) {
            if (ImToast.mListener != null) {
                mLoadingDialog = mListener.getDialog(activity);
                if (mLoadingDialog != null) {
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    // With the close flag set, back drops the cache and finishes the activity
                    // captured when the dialog was built. Without it the dialog is only dismissed
                    // and stays cached for reuse. Returning false leaves the key unconsumed.
                    mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if(isBackClose){
                                    dialog.dismiss();
                                    mLoadingDialog = null;
                                    activity.finish();
                                }else{
                                    dialog.dismiss();
                                }
                            }
                            return false;
                        }


                    });
                }
            }
            if(mLoadingDialog != null){
                mLoadingDialog.show();
            }
        } else {
            mLoadingDialog.show();
        }
    }

    /**
     * Nulling the field makes the next showLoading ask the listener for a new dialog.
     */
    public static void hideLoading(long tag) {
        if (mLoadingDialog != null && mTag == tag) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public static void setListener(ToastListener mListener) {
        ImToast.mListener = mListener;
    }

    /**
     * The dialog is built once, with the activity given at that time. Its buttons only dismiss it,
     * so later calls reshow that same instance until onDestyoy clears it.
     */
    public static void showPermissDialog(final Activity activity) {
        if(Looper.getMainLooper() != Looper.myLooper()){
            UiThread.runUI(new Runnable() {
                @Override
                public void run() {
                    showPermissDialog(activity);
                }
            });
            return;
        }
        // The cached dialog is kept apart from the one built by showCameraPemissionDialog.
        if (mPermissDialog == null) {
            if (ImToast.mListener != null) {
                mPermissDialog = mListener.getPermissDialog(activity, new PermissListener() {
                    @Override
                    public void ok() {
                        if(mPermissDialog != null){
                            mPermissDialog.dismiss();
                        }
                        try {
                            // Opens this package's app-details settings screen with request code
                            // 12 for the activity's onActivityResult. A failure to start it is
                            // only printed.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, 12);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dissmis() {
                        if(mPermissDialog != null){
                            mPermissDialog.dismiss();
                        }
                    }
                });
            }
            if (mPermissDialog != null) {
                // Outside-touch cancelling is set only on the first build.
                mPermissDialog.setCanceledOnTouchOutside(true);
                mPermissDialog.show();
            }
        } else {
            mPermissDialog.show();
        }
    }

    /**
     * Same flow as showPermissDialog, but caches its dialog in its own mCameraPermissDialog field.
     */
    public static void showCameraPemissionDialog(final Activity activity) {
        if(Looper.getMainLooper() != Looper.myLooper()){
            UiThread.runUI(new Runnable() {
                @Override
                public void run() {
                    showCameraPemissionDialog(activity);
                }
            });
            return;
        }
        if (mCameraPermissDialog == null) {
            if (ImToast.mListener != null) {
                mCameraPermissDialog = mListener.getCameraPemissionDialog(activity, new PermissListener() {
                    @Override
                    public void ok() {
                        if(mCameraPermissDialog != null){
                            mCameraPermissDialog.dismiss();
                        }
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // Uses the same request code 12 as the other permission dialog, so the
                            // result cannot tell the two apart by code.
                            activity.startActivityForResult(intent, 12);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dissmis() {
                        if(mCameraPermissDialog != null){
                            mCameraPermissDialog.dismiss();
                        }
                    }
                });
            }
            if (mCameraPermissDialog != null) {
                mCameraPermissDialog.setCanceledOnTouchOutside(true);
                mCameraPermissDialog.show();
            }
        } else {
            mCameraPermissDialog.show();
        }
    }

    /**
     * Passes the string unchanged to the host, and drops it when no listener is set.
     */
    public static void showWalkInfo(String data) {
        if (mListener != null) {
            mListener.onActionWalk(data);
        }

    }

    /**
     * Clears the cached dialogs so they do not keep a finished activity alive. It should be
     * called when the chat screen is destroyed.
     */
    public static void onDestyoy(){
        // Once these fields are null, each show method builds its dialog anew through the
        // listener.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if(mPermissDialog != null){
            mPermissDialog.dismiss();
            mPermissDialog = null;
        }
        if(mCameraPermissDialog != null){
            mCameraPermissDialog.dismiss();
            mCameraPermissDialog = null;
        }
    }

}
