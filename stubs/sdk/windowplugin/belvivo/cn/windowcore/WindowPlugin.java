/*
 * STAND-IN for the screenshot window plugin (a library of its own, served by no registry here):
 * only the members the app calls. It watches the device's pictures for a new screenshot while a
 * user is logged in and the app is in front, and then shows ScreenWindow over the top screen.
 */
package windowplugin.belvivo.cn.windowcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import windowplugin.belvivo.cn.windowcore.view.ScreenWindow;

public class WindowPlugin implements Application.ActivityLifecycleCallbacks {

    public static boolean isUserLogin;
    public static boolean isBackGround;

    private static WindowPlugin sInstance;

    private Application mApplication;
    private Activity mTopActivity;
    private ScreenWindow.OnClickCallBack mClickCallBack;
    private WindowLifeCycleCallBack mLifeCycleCallBack;
    private String mLastPath;

    public interface WindowLifeCycleCallBack {
        void onWindowCreate();

        void onWindowShow();

        void onWindowDismiss();

        void onWindowDestroyed();
    }

    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            String path = latestImage();
            if (path != null && !path.equals(mLastPath) && path.toLowerCase().contains("screenshot")
                    && isUserLogin && !isBackGround && mTopActivity != null) {
                mLastPath = path;
                new ScreenWindow(mTopActivity, path, mClickCallBack, mLifeCycleCallBack).show();
            }
        }
    };

    public static WindowPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new WindowPlugin();
        }
        return sInstance;
    }

    /** @param json the window's settings; this stand-in uses its defaults */
    public static void registerWindowPlugin(Context context, String json) {
        WindowPlugin plugin = getInstance();
        if (plugin.mApplication != context.getApplicationContext()) {
            plugin.mApplication = (Application) context.getApplicationContext();
            plugin.mApplication.registerActivityLifecycleCallbacks(plugin);
            plugin.mApplication.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, plugin.mObserver);
        }
    }

    public void unregisterWindowPlugin() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            mApplication.getContentResolver().unregisterContentObserver(mObserver);
            mApplication = null;
        }
    }

    public void setOnClickCallListener(ScreenWindow.OnClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    public void setWindowLifeCycleCallBack(WindowLifeCycleCallBack callBack) {
        mLifeCycleCallBack = callBack;
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    private String latestImage() {
        try (Cursor cursor = mApplication.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mTopActivity == activity) {
            mTopActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
