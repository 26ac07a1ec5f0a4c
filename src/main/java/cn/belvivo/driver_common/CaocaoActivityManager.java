/*
 * Tracks the most recently created or resumed activity through one shared instance, when it is
 * registered for the application's lifecycle callbacks. The activity is held weakly, so
 * getCurrentActivity can return null after the activity is collected or destroyed, and callers
 * must check for that.
 */
package cn.belvivo.driver_common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front: registered on the application, it follows every activity's
 * resume.
 */
public class CaocaoActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final CaocaoActivityManager sInstance = new CaocaoActivityManager();

    private WeakReference<Activity> mCurrentActivity;

    public static CaocaoActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set at creation too, so an activity is current even before its first resume.
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one, so destroying a
        // background activity leaves the front one in place.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
