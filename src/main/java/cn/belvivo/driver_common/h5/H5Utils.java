/*
 * Opens H5 pages in the app's web view by building ARouter requests to "/common/webview" or
 * "/common/fullscreen_webview". Each launch puts the address and mode flags on the request as
 * extras under the KEY_ constants, then navigates from the activity tracked as current, using the
 * shared enter and exit animations. In half-native mode the address is first passed through
 * remakeUrl. remakeUrl prefixes the H5 base and prepends identity and city query parameters taken
 * from UserConfig and AppConfig.
 */
package cn.belvivo.driver_common.h5;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;

public class H5Utils {

    /**
     * Extra keys that every launch method uses for the values it puts on the route request.
     */
    public static final String KEY_IS_LOADED = "isLoaded";
    public static final String KEY_URL = "url";
    public static final String KEY_IS_GW = "isGW";
    public static final String KEY_IS_HALF_NATIVE = "isHalfNative";
    public static final String KEY_IS_HIDDEN_NAVI = "isHiddenNavi";

    /**
     * @param isLoaded      是否显示授权时的加载页面
     * @param isHalfNative  是否半h5模式
     * @param uri           h5页面链接
     * @param isGM          是否插件模式
     */
    public static void startWebviewActivity(boolean isLoaded, boolean isHalfNative, @NonNull String uri, boolean isGM) {
        // When isHalfNative is false the uri is sent unchanged, so the caller supplies the
        // complete address.
        String url = uri;
        if(isHalfNative){
            url = remakeUrl(uri);
        }
        // Navigation is started from the activity tracked as current, so the transition animation
        // plays on that activity.
        ARouter.getInstance().build("/common/webview")
                .withBoolean(KEY_IS_LOADED, isLoaded)
                .withString(KEY_URL, url)
                .withBoolean(KEY_IS_GW, isGM)
                .withBoolean(KEY_IS_HALF_NATIVE, isHalfNative)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());

    }

    /**
     * Behaves like the four-argument overload with isGM fixed at false.
     */
    public static void startWebviewActivity(boolean isLoaded,boolean isHalfNative,@NonNull String uri){
        String url = uri;

        if(isHalfNative){
            url = remakeUrl(uri);
        }

        ARouter.getInstance().build("/common/webview")
                .withBoolean(KEY_IS_LOADED, isLoaded)
                .withString(KEY_URL, url)
                .withBoolean(KEY_IS_GW, false)
                .withBoolean(KEY_IS_HALF_NATIVE, isHalfNative)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());

    }

    /**
     * 打开应急处理
     */
    public static void openDriverReport(@NonNull String uri, String orderNo, String bizType){
        // remakeUrl always returns an address that contains "?", so appending with "&" is valid;
        // for example "/m-driver/preparation/reason" becomes
        // "...reason?uid=...&orderNo=A1&bizType=2". A null orderNo appears as "orderNo=null".
        String url = remakeUrl(uri)+"&orderNo="+orderNo+"&bizType="+bizType;
        ARouter.getInstance().build("/common/webview")
                .withBoolean(KEY_IS_LOADED, false)
                .withString(KEY_URL, url)
                .withBoolean(KEY_IS_GW, false)
                .withBoolean(KEY_IS_HALF_NATIVE, true)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());

    }

    /**
     * @param isLoaded  是否显示授权时的加载页面
     * @param isHalfNative 是否半h5模式
     * @param isHiddenNavi 是否隐藏导航栏
     * @param uri 要加载的地址
     */
    public static void startWebviewActivity(boolean isLoaded,boolean isHalfNative,boolean isHiddenNavi,@NonNull String uri){
        // This overload adds the isHiddenNavi extra but puts no isGW extra on the request.
        String url = uri;

        if(isHalfNative){
            url = remakeUrl(uri);
        }

        ARouter.getInstance().build("/common/webview")
                .withBoolean(KEY_IS_LOADED, isLoaded)
                .withString(KEY_URL, url)
                .withBoolean(KEY_IS_HALF_NATIVE, isHalfNative)
                .withBoolean(KEY_IS_HIDDEN_NAVI, isHiddenNavi)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());

    }


    /**
     *打开全屏的WebView
     * @param isLoaded   是否显示授权时的加载页面
     * @param isHalfNative 是否半h5模式
     * @param uri 要加载的地址
     */
    public static void startFullSceenWebviewActivity(boolean isLoaded,boolean isHalfNative,@NonNull String uri){
        // Identical to the three-argument startWebviewActivity except that it targets the
        // fullscreen route.
        String url = uri;

        if(isHalfNative){
            url = remakeUrl(uri);
        }

        ARouter.getInstance().build("/common/fullscreen_webview")
                .withBoolean(KEY_IS_LOADED, isLoaded)
                .withString(KEY_URL, url)
                .withBoolean(KEY_IS_HALF_NATIVE, isHalfNative)
                .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                .navigation(CaocaoActivityManager.getInstance().getCurrentActivity());

    }

    /**
     * 给路由组合URL
     */
    public static String remakeUrl(String uri){
        // uri must be a path, optionally with its own query, because it is concatenated straight
        // onto the base; "/m-driver/about?x=1" parses to path "/m-driver/about" and query "x=1".
        Uri oldUri = Uri.parse(CaocaoEnvironment.CAOCAO_H5 + uri);
        String scheme = oldUri.getScheme();
        String host = oldUri.getAuthority();
        String path = oldUri.getPath();
        String params = oldUri.getQuery();
        // A logged-in driver gets uid, phone, token, appVersion, cityCode and clientFlag.
        // Otherwise only cityCode is added, taken from the last location or set to 377 when there
        // is none. Any original query is appended after "&", so "x=1" ends up last.
        Uri newUri = new Uri.Builder()
                .scheme(scheme)
                .authority(host)
                .path(path)
                .query((UserConfig.isLogined()
                        ?"uid="+ UserConfig.getDriver().getDriverNo()
                        +"&phone="+UserConfig.getDriver().getPhone()
                        +"&token="+UserConfig.getDriver().getToken()
                        +"&appVersion=0.3.1&cityCode="+UserConfig.getDriver().getCityCode()
                        +"&clientFlag=3"
                        :"cityCode="+(AppConfig.getLocationInfo()==null?377:AppConfig.getLocationInfo().getCityCode())) + (TextUtils.isEmpty(params) ?"":"&"+params))
                .build();
        // getQuery returns the decoded query, so the address is rebuilt by hand with the query as
        // assembled; the "?" is always valid because cityCode is always present.
        String tempUrl = newUri.getScheme()+"://"+newUri.getAuthority()+newUri.getPath()+"?"+newUri.getQuery();

        return  tempUrl;

    }
    /**
     * Same parameter rewriting as remakeUrl, but urlTemp must already carry its own scheme and
     * host.
     */
    public static String remakeUrlNoHost(String urlTemp){
        Uri oldUri = Uri.parse(urlTemp);
        String scheme = oldUri.getScheme();
        String host = oldUri.getAuthority();
        String path = oldUri.getPath();
        String params = oldUri.getQuery();
        Uri newUri = new Uri.Builder()
                .scheme(scheme)
                .authority(host)
                .path(path)
                .query((UserConfig.isLogined()
                        ?"uid="+ UserConfig.getDriver().getDriverNo()
                        +"&phone="+UserConfig.getDriver().getPhone()
                        +"&token="+UserConfig.getDriver().getToken()
                        +"&appVersion=0.3.1&cityCode="+UserConfig.getDriver().getCityCode()
                        +"&clientFlag=3"
                        :"cityCode="+(AppConfig.getLocationInfo()==null?377:AppConfig.getLocationInfo().getCityCode())) + (TextUtils.isEmpty(params) ?"":"&"+params))
                .build();
        String tempUrl = newUri.getScheme()+"://"+newUri.getAuthority()+newUri.getPath()+"?"+newUri.getQuery();

        return  tempUrl;

    }

    /**
     * 单独使用路由跳转碳商城
     */

    public static void startToCarbonMall(){
        // Unlike the other launchers, this one navigates without a transition or an explicit
        // current activity.
        ARouter.getInstance().build("/common/webview")
                .withBoolean(KEY_IS_LOADED, false)
                .withString(KEY_URL, "")
                .withBoolean(KEY_IS_HALF_NATIVE, false)
                .navigation();
    }

}
