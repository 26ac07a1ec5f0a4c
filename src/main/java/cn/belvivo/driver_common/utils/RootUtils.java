/*
 * Guesses whether the device is rooted using three checks: the build tags, the presence of one
 * superuser APK path, and whether an su process can be started. isDeviceRooted runs them in that
 * order and stops at the first hit. It always answers false when ConstsValue.mIsDebug is set.
 */
package cn.belvivo.driver_common.utils;

import android.os.Build;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.consts.ConstsValue;

import java.io.DataOutputStream;
import java.io.File;

public class RootUtils {
    private static final String TAG = "rootText";

    /**
     * 调试模式下认为没有ROOT
     *
     * @return
     */
    public static boolean isDeviceRooted() {
        // In debug builds no check runs at all and false is returned.
        if (!ConstsValue.mIsDebug) {
            // The cheap property and file checks run first; spawning su is attempted only if both
            // report nothing.
            if (checkRootMethod1()) {
                return true;
            }
                if (checkRootMethod2()) {
                    return true;
                } else if (checkRootMethod3()) {
                    return true;
                } else {
                    L.e(TAG, "not root");
                    return false;
                }

        }
        return false;
    }

    /**
     * 检查语句su的执行情况 >>> 检查是否有root权限
     *
     * @return 是否有root权限
     */
    private static boolean checkRootMethod3() {
        boolean root = false;
        Process process = null;
        try {
            // Success here only means exec did not throw, i.e. an su binary could be started; the
            // process is destroyed afterwards without waiting on it or reading its exit code.
            process = Runtime.getRuntime().exec("su");
            //获取输出流
            DataOutputStream os = new DataOutputStream(process
                    .getOutputStream());
            // Sending exit makes an su shell end at once instead of waiting for input.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            L.e(TAG, "checkRootMethod3_true");
            root = true;
        } catch (Exception e) {
        } finally {
            if (process != null) {
                // The process is destroyed whether or not writing succeeded. Any exception, such
                // as su not being found, leaves root false.
                process.destroy();
            }
        }
        return root;
    }

    /**
     * 检查Build.TAGS>>检查过度刷机包
     *
     * @return 是否为测试版系统
     */
    public static boolean checkRootMethod1() {
        boolean root = false;
        String str = Build.TAGS;
        // Build.TAGS can be null, which is treated as not rooted.
        if (str != null && str.contains("test-keys")) {
            L.e(TAG, "checkRootMethod1_true");
            root = true;
        }
        return root;
    }

    /**
     * 检查关键路径下是否有关键文件>>检查有的root管理的APP
     *
     * @return 是否有各种工具
     */
    public static boolean checkRootMethod2() {
        boolean root = false;
        try {
            // Only this single path is checked. An exception while checking it is swallowed and
            // counts as not rooted.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                L.e(TAG, "checkRootMethod2_true");
                root = true;
            }
        } catch (Exception e) {
        }
        return root;
    }
}
