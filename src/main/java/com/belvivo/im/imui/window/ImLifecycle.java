/*
 * Tracks the app's activities and whether it has gone to the background, using lifecycle callbacks
 * registered on the Application. Created activities are kept in order so the newest living one can
 * be returned. A counter of started minus stopped activities, checked against the process
 * importance, sets isBack and calls the listener's isBack; the next activity start clears it and
 * calls isTop.
 */
package com.belvivo.im.imui.window;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 应用生命周期监听
 */
public class ImLifecycle implements Application.ActivityLifecycleCallbacks {
    private Application mContext;
    /**
     * Ordered by creation; destroyed activities are removed, so the last entry is the newest
     * living one.
     */
    private LinkedList<Activity> mActivities = new LinkedList<>();
    private boolean isBack;
    private int start = 0;
    private BackListener mListener;
    public ImLifecycle(Context context) {
        // The application context is cast to Application; a null context leaves the callbacks
        // unregistered.
        if (context != null) {
            mContext = (Application) context.getApplicationContext();
            mContext.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        start++;
        // Only the first start after a background transition reports isTop.
        if (isBack) {
            isBack = false;
            if (mListener != null) {
                mListener.isTop();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        start--;
        // A count of zero is not enough on its own; the process importance must also be other than
        // foreground.
        if (start <= 0 && isBackground(mContext)) {
            isBack = true;
            if (mListener != null) {
                mListener.isBack();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    public Activity getTopActivity() {
        if (mActivities == null || mActivities.isEmpty()) {
            return null;
        } else {
            return mActivities.getLast();
        }
    }

    /**
     * 应用是否是退回后台
     *
     * @param context 上下文
     * @return 退回后台为true，否则为false
     */
    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only this app's process is checked; a null list or no matching entry counts as
                // foreground.
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        //前台显示
                        return false;
                    } else {
                        //后台显示
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public interface BackListener {
        void isBack();

        void isTop();
    }

    public void setListener(BackListener listener) {
        mListener = listener;
    }
}
