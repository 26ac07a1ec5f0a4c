/*
 * Static helpers for the IM module: short and long toasts, checks for an active network,
 * battery-saver mode and whether an activity is on top of its task, a seconds difference between
 * two millisecond timestamps, applying a chosen or system locale, and taking the last path segment
 * of a URL. The class holds no state, so each method works only from its arguments and from system
 * services looked up on the given context.
 */
package com.belvivo.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public final class IMUtils {

  /**
   * Throwing here also stops reflection from creating an instance, not just ordinary code.
   */
  private IMUtils(){
    throw new AssertionError("no instance");
  }

  /**
   * 显示短时间的toast
   */
  public static void showToastShort(Context context, String msg) {
    // TextUtils.isEmpty is true for both null and "", so neither case shows a toast.
    if (!TextUtils.isEmpty(msg)) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 显示长时间的toast
   */
  public static void showToastLong(Context context, String msg) {
    if (!TextUtils.isEmpty(msg)) {
      Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 判断当前网络是否可用
   */
  public static boolean isConnected(Context context) {
    ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = conn.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when there is no default network, which is treated as
    // disconnected.
    return networkInfo != null && networkInfo.isConnected();
  }

  public static boolean isPowerSave(Context context){
    PowerManager powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
    boolean isPowerSave;
    // PowerManager.isPowerSaveMode only exists from API 21, so older devices always report false.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      isPowerSave= powerManager.isPowerSaveMode();
    } else {
      isPowerSave= false;
    }
    return isPowerSave;
  }

  /**
   * 判断当前Activity是否在前台
   *
   * @return 当前Activity是否在前台
   */
  public static boolean isForeground(Activity activity) {
    return isForeground(activity, activity.getClass().getName());
  }

  /**
   * 判断某一个Activity是否在前台运行
   * @param context  context
   * @param className     className
   * @return  boolean
   */
  public static boolean isForeground(Activity context, String className){
    if (context == null || TextUtils.isEmpty(className))
    {
      return false;
    }

    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    // Only the first RunningTaskInfo is checked, and only the class name of its top activity is
    // compared. An empty or null list gives false.
    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
    if (list != null && list.size() > 0)
    {
      ComponentName cpn = list.get(0).topActivity;
      if (className.equals(cpn.getClassName()))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * 计算获取相对的时间（秒）
   * @param base 第一个时间
   * @param floor 第二个时间
   */
  public static long getRelativeTime(long base, long floor) {
    // A zero on either side means "unset" and yields 0. Otherwise the millisecond difference is
    // divided by 1000 with truncation, so base 1000 and floor 3500 give 2, and a floor before the
    // base gives a negative result.
    if (base == 0 || floor == 0) {
      return 0;
    } else {
      return (floor - base) / 1000;
    }
  }

  /**
   * 语系设置
   */
  public static void settingLanguage(Context ctx, Locale locale) {
    Configuration configuration = ctx.getResources().getConfiguration();
    // 应用用户选择语言
    if (TextUtils.isEmpty(locale.getLanguage())) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        configuration.setLocales(Resources.getSystem().getConfiguration().getLocales());
      } else {
        configuration.locale = Resources.getSystem().getConfiguration().locale;
      }
    } else {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        configuration.setLocales(new LocaleList(locale));
      } else {
        configuration.locale = locale;
      }
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      ctx.getResources().updateConfiguration(configuration, ctx.getResources().getDisplayMetrics());
      // Recreating the activity makes it reload its layout and strings under the new locale. A
      // non-Activity context is not recreated.
      if (ctx instanceof Activity) {
        ((Activity) ctx).recreate();
      }
    } else {
      ctx.getResources().updateConfiguration(configuration, ctx.getResources().getDisplayMetrics());
      if (ctx instanceof Activity) {
        ((Activity) ctx).recreate();
      }
    }

  }

  /**
   * 根据语音文件地址获取文件存储路径
   */
  public static String getImFilePath(String url) {
    String fileTag = null;
    // For "a/b/voice.amr" this yields "voice.amr". A trailing slash drops the empty last piece, so
    // "a/b/" yields "b". A null url throws before the check below.
    String[] urls = url.split("/");
    if (urls != null && urls.length > 0) {
      fileTag = urls[urls.length - 1];
    } else {
      fileTag = url;
    }
    return fileTag;
  }
}
