/*
 * Holds the app's toast and dialog managers and one current loading dialog, all static. Show calls
 * made before a manager is registered only log a warning. Each showLoadingDialog dismisses any
 * dialog still tracked before storing the new one, so at most one is tracked, and
 * cancelLoadingDiaoog dismisses it and forgets it.
 */
package com.belvivo.rxretrofit.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.belvivo.rxretrofit.ui.HttpDialogManager;
import com.belvivo.rxretrofit.ui.HttpToastManager;

/**
 * UI交互工具
 *
 */

public class UIUtil {
    private static final String TAG = "UIUtil";
    private static HttpToastManager sHttpToastManager;
    private static HttpDialogManager sHttpDialogManager;

    /**
     * The tracked loading dialog, or null when none is shown.
     */
    private static Dialog sDialog;
    /**
     * A null argument is ignored and the earlier manager is kept; removeDialogManager clears it.
     */
    public static void setDialogManager(HttpDialogManager httpDialogManage){
        if(httpDialogManage!=null)
            sHttpDialogManager = httpDialogManage;
    }

    /**
     * This does not dismiss a dialog that is already showing.
     */
    public static void removeDialogManager(){
        sHttpDialogManager = null;
    }


    public static void setToastManager(HttpToastManager httpToastManager){
        if(httpToastManager!=null)
            sHttpToastManager = httpToastManager;
    }

    public static void removeToastManager(){
        sHttpToastManager = null;
    }

    public static void showToast(String msg){
        if(sHttpToastManager==null){
            Log.w(TAG,"showLoadingDialog-->you should give the HttpToastManager instance to showToast");
            return;
        }
        sHttpToastManager.showToast(msg);
    }

    public static void showLoadingDialog(Activity mContext){
        if(sHttpDialogManager==null){
            Log.w(TAG,"showLoadingDialog-->you should give the HttpDialogManager instance to showLoadingDialog");
            return;
        }

        // Without this, a dialog from an earlier call would stay on screen with no reference left
        // to close it.
        if(sDialog!=null){
            sDialog.dismiss();
        }
        sDialog = sHttpDialogManager.showLoadingDialog(mContext);
    }

    public static void showLoadingDialog(Activity mContext,String msg){
        if(sHttpDialogManager==null){
            Log.w(TAG,"showLoadingDialog-->you should give the HttpDialogManager instance to showLoadingDialog");
            return;
        }
        if(sDialog!=null){
            sDialog.dismiss();
        }
        sDialog = sHttpDialogManager.showLoadingDialog(mContext,msg);
    }

    public static void cancelLoadingDiaoog(){
        if(sDialog!=null){
            // Exceptions from dismiss are logged and not rethrown, and finally clears the
            // reference so a later call does not try again.
            try {
                sDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "cancelLoadingDialog error:" + e.getMessage());
            } finally {
                sDialog = null;
            }
        }
    }
    public static void setProgress(int progress){
        //for upload or download
    }
    public static void showDownloadDialog(Activity mContext){

    }
    public static void cancelDownloadDiaoog(){

    }

}
