/*
 * Routes a link string to one of three destinations: the customer-service screen, a native page
 * opened through ARouter, or a web view opened through H5Utils. The flags isFull=1 and
 * isHiddenNavi=1 are read from the raw string and choose which H5Utils call is made. process
 * handles all three destinations, and it also extends links to the survey host.
 * processNotJumpNative sends everything, custom-scheme links included, to a web view. process1
 * skips the survey and customer-service steps and passes http links through
 * H5Utils.remakeUrlNoHost first.
 */
package cn.belvivo.driver_common.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.h5.H5Utils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Set;

/**
 *
 * 统一处理Url链接的webview或者native的工具
 */

public class NavigationPageProcessor {

    /**
     *
     * @param url 所要跳往的URL
     *  isFull=1表示全屏
     *  isHiddenNavi=1表示页面设置虚拟按键隐藏
     *
     */
    public static void process(String url) {
        // Null and empty links are ignored, so callers need no null check of their own.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean isFull = false;
        boolean isHiddenNavi = false;

        // The flags are matched as plain substrings anywhere in the string, not as parsed query
        // parameters.
        if (url.contains("isFull=1")) {
            isFull = true;
        }

        // If both flags are present, isHiddenNavi wins and isFull is cleared. For http links only
        // isFull is consulted later, so isHiddenNavi=1 alone makes no difference to an http link.
        if (url.contains("isHiddenNavi=1")) {
            isFull = false;
            isHiddenNavi = true;
        }

        String realUrl=url;
        /**
         * 满意度问卷对接
         */
        if (url.contains("https://www.wjx.cn") && UserConfig.getDriver() != null) {
            // The driver number is appended raw, with no separator, so it joins whatever the link
            // ends with. This happens only when a driver is available from UserConfig; otherwise
            // the link is used unchanged.
            realUrl = url + UserConfig.getDriver().getDriverNo();
        }

        // Only an exact, case-sensitive match opens customer service; any extra query text makes
        // the link fall through to the web-view branch.
        if (realUrl.equals("UXIM://online_service/open")) {
            //客服页面
            IMControl.startCustomService();

        } else if (realUrl.startsWith("caocaoDriver:/")) {
            //跳转原生页面
            realUrl = realUrl.replace("caocaoDriver://", "/");
            Uri uri = Uri.parse(realUrl);
            Set<String> paramNames = uri.getQueryParameterNames();
            Postcard postcard = ARouter.getInstance().build(uri.getPath());
            if (paramNames.size() > 0) {
                for (String param : paramNames) {
                    // Parameters with empty values are skipped, so the target page sees them as
                    // absent rather than as empty strings.
                    if (!TextUtils.isEmpty(uri.getQueryParameter(param) )) {
                        postcard.withString(param, uri.getQueryParameter(param));
                    }
                }
            }
            // The current activity from CaocaoActivityManager is the navigation context, so the
            // page is launched from whatever screen is in front.
            postcard.withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                    .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());

        } else {
            //웹사이트를 연다
            if (realUrl.startsWith("http")) {
                // The second flag passed to H5Utils is false for http links and true for every
                // other link.
                if (isFull) {
                    H5Utils.startFullSceenWebviewActivity(false, false, realUrl);
                } else {
                    H5Utils.startWebviewActivity(false, false, realUrl);
                }
            } else {
                // Non-http links can open in three ways: full screen, with the navigation-hiding
                // variant (the four-argument call), or normal.
                if (isFull) {
                    H5Utils.startFullSceenWebviewActivity(false, true, realUrl);
                } else if (isHiddenNavi) {
                    H5Utils.startWebviewActivity(false, true, true, realUrl);
                } else {
                    H5Utils.startWebviewActivity(false, true, realUrl);
                }
            }
        }
    }


    /**
     * 只打开网页,不跳转原生页面
     *
     * @param url
     * isFull=1表示全屏
     * isHiddenNavi=1表示页面设置虚拟按键隐藏
     */
    public static void processNotJumpNative(String url) {
        // The flag parsing and web-view choice are the same as in process. There is no survey
        // suffix, no customer-service check and no native routing, so a caocaoDriver link is
        // handed to a web view as-is.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean isFull = false;
        boolean isHiddenNavi = false;

        if (url.contains("isFull=1")) {
            isFull = true;
        }

        if (url.contains("isHiddenNavi=1")) {
            isFull = false;
            isHiddenNavi = true;
        }

        if (url.startsWith("http")) {
            if (isFull) {
                H5Utils.startFullSceenWebviewActivity(false, false, url);
            } else {
                H5Utils.startWebviewActivity(false, false, url);
            }
        } else {
            if (isFull) {
                H5Utils.startFullSceenWebviewActivity(false, true, url);
            } else if (isHiddenNavi) {
                H5Utils.startWebviewActivity(false, true, true, url);
            } else {
                H5Utils.startWebviewActivity(false, true, url);
            }
        }
    }


    /**
     * 与process类似,http链接会先经过H5Utils.remakeUrlNoHost处理
     * @param url
     */
    public static void process1(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean isFull = false;
        boolean isHiddenNavi = false;
        if (url.contains("isFull=1")) {
            isFull = true;
        }
        if (url.contains("isHiddenNavi=1")) {
            isFull = false;
            isHiddenNavi = true;
        }
        // The native routing is the same as in process, but there is no survey suffix and no
        // customer-service match beforehand.
        if (url.startsWith("caocaoDriver:/")) { //跳转原生页面
            url = url.replace("caocaoDriver://", "/");
            Uri uri = Uri.parse(url);
            Set<String> paramNames = uri.getQueryParameterNames();
            Postcard postcard = ARouter.getInstance().build(uri.getPath());
            if (paramNames.size() > 0) {
                for (String param : paramNames) {
                    if (!TextUtils.isEmpty(uri.getQueryParameter(param))) {
                        postcard.withString(param, uri.getQueryParameter(param));
                    }
                }
            }
            postcard.withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                    .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());
        } else {
            if (url.startsWith("http")) {
                if (isFull) {
                    // Only http links are rewritten by remakeUrlNoHost; non-http links reach
                    // H5Utils unchanged, as in process.
                    H5Utils.startFullSceenWebviewActivity(false, false,H5Utils.remakeUrlNoHost(url));
                } else {
                    H5Utils.startWebviewActivity(false, false, H5Utils.remakeUrlNoHost(url));
                }
            } else {
                if (isFull) {
                    H5Utils.startFullSceenWebviewActivity(false, true, url);
                } else if (isHiddenNavi) {
                    H5Utils.startWebviewActivity(false, true, true, url);
                } else {
                    H5Utils.startWebviewActivity(false, true, url);
                }
            }
        }
    }

}
