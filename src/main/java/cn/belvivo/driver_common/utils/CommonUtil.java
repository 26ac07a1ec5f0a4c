/*
 * Static helpers for dp/px conversion and screen size from the display metrics, plus two
 * foreground checks built on ActivityManager's task and process lists.
 */
package cn.belvivo.driver_common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Screen measures and whether the app or a screen is in front.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value; for example, 50 dp at
        // density 2.75 gives 137.5 + 0.5 = 138 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True when the activity's task is the one in front and the activity is its top. */
    public static boolean isActivityForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the top task; only that task's top activity is compared.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            // When no task information is available, the activity counts as foreground if it is
            // not finishing and holds window focus.
            return !activity.isFinishing() && activity.hasWindowFocus();
        }
        // Compares class names only, so another instance of the same activity class on top also
        // counts as foreground.
        return activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /** True when none of the app's processes is in the foreground. */
    public static boolean isApplicationBroughtToBackground(Activity activity) {
        if (activity == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process whose name matches the package decides the result. A null
            // activity, a null list or no match all count as background.
            if (process.processName.equals(activity.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
