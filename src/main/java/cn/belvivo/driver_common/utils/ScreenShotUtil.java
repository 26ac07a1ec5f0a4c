/*
 * Wires the floating screenshot window from WindowPlugin into the app. init registers the plugin
 * with a JSON config, then installs click and lifecycle callbacks on the shared WindowPlugin
 * instance. A click of type 1 opens the share screen; a click of type 2 opens the feedback route
 * with the image path, plus the order number when the front activity has one. setLoginStatus and
 * setBackGroundStatus write static flags on WindowPlugin. destory unregisters the plugin.
 */
package cn.belvivo.driver_common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.interf.ModuleOrderNo;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.module.share.ShareActivity;
import cn.belvivo.embedment.core.SendDataUtil;

import com.alibaba.android.arouter.launcher.ARouter;

import windowplugin.belvivo.cn.windowcore.WindowPlugin;
import windowplugin.belvivo.cn.windowcore.view.ScreenWindow;

public class ScreenShotUtil {

  /**
   * These are the extra keys under which the screenshot path and the order number are passed to
   * the feedback route; the receiving page must read the same keys.
   */
  public static final String IMA_PATH = "IMA_PATH";
  public static final String COMPLETE_ORDERNO = "COMPLETE_ORDERNO";

  /**
   * 开启截屏监听
   */
  public static void init(Context context,String json) {

    // Registration comes first; the callbacks below are then set on WindowPlugin.getInstance().
    WindowPlugin.registerWindowPlugin(context, json);

    WindowPlugin.getInstance().setOnClickCallListener(new ScreenWindow.OnClickCallBack() {
      @Override public void click(int type, String path) {

        L.i("ScreenShotUtil", "type:" + type + " path:"  + path);
        final Activity activity = WindowPlugin.getInstance().getTopActivity();
        // Only types 1 and 2 do anything, and each first reports a statistics event through
        // SendDataUtil. Every other type is ignored. Nothing opens if there is no top activity.
        switch (type) {
          case 1:
            SendDataUtil.show("D171414", null);
            if (activity != null) {
              activity.startActivity(ShareActivity.newIntent(activity, path));
              // A transition of 0, 0 turns off the animation when the share screen opens.
              activity.overridePendingTransition(0, 0);
            }
            break;
          case 2:
            SendDataUtil.show("D171413", null);
            if (activity != null) {
              // An activity that implements MoudleInterface and reports flag 12 must also
              // implement ModuleOrderNo, because it is cast without a check. Its order number is
              // then attached to the feedback request.
              if(activity instanceof MoudleInterface && ((MoudleInterface)activity).getMoudleFlag() == 12){
                ModuleOrderNo moudleInterface = (ModuleOrderNo)activity;
                long orderCode = moudleInterface.getOrderNo();
                ARouter.getInstance()
                    .build("/appCenter/feedback")
                    .withString(IMA_PATH, path)
                    .withLong(COMPLETE_ORDERNO, orderCode).navigation();
              }else {
                ARouter.getInstance()
                    .build("/appCenter/feedback")
                    .withString(IMA_PATH, path)
                    .navigation();
              }
            }
            break;
          default:
            break;
        }
      }

      @Override public Dialog overLaysDialog() {
        final Activity activity = WindowPlugin.getInstance().getTopActivity();
        // The dialog is created even if the top activity is null; only the right-button handler
        // checks for null before opening settings.
        Dialog permissmionDialog =
            DialogUtil.create(activity, "请开启【"+ AppConfig.getAppName()+"】悬浮窗权限，以便您快速反馈问题",
                "取消", "立即设置", new DialogUtil.ClickListener() {
                  @Override public void onRightClicked() {
                    if (activity != null) {
                      Intent intent = getPermissionSettingIntent(activity);
                      activity.startActivity(intent);
                    }
                  }
                });
        return permissmionDialog;
      }

      @Override public void screenShotNotSame() {

      }
    });

    WindowPlugin.getInstance().setWindowLifeCycleCallBack(new WindowPlugin.WindowLifeCycleCallBack() {
      @Override public void onWindowCreate() {

      }

      @Override public void onWindowShow() {
        //统计用
        SendDataUtil.show("D171412", null);
      }

      @Override public void onWindowDismiss() {

      }

      @Override public void onWindowDestroyed() {

      }
    });
  }

  /**
   * 退出时销毁window
   */
  public static void destory() {
    // destory unregisters the window plugin from WindowPlugin.getInstance().
    WindowPlugin.getInstance().unregisterWindowPlugin();
  }

  /**
   * 传入用户是否已登录
   * @param isLogin
   */
  public static void setLoginStatus(boolean isLogin){
    // Writes a static flag on WindowPlugin, so the latest value stays in effect until the next
    // call.
    WindowPlugin.isUserLogin = isLogin;
  }

  /**
   * 传入APP是否在后台
   * @param backGround
   */
  public static void setBackGroundStatus(boolean backGround){
    WindowPlugin.isBackGround = backGround;
  }

  public static Intent getPermissionSettingIntent(Context context) {
    Intent intent = new Intent();
    // FLAG_ACTIVITY_NEW_TASK lets this intent start even from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package: URI points the system details screen at this app's own package.
    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    return intent;
  }
}
