/*
 * Public entry point for sharing: the init methods store app ids through FlavoursConfig and
 * initialise each client, and share dispatches a SharedBody by its channel. WeChat, SMS and system
 * share go straight to a ShareClient, while QQ and Sina launch a proxy activity and hand over the
 * body and listener through static fields. Install checks run before the third-party channels, and
 * a missing app is reported through onFailed with CODE_CLIENT_NOT_INSTALLED.
 */
package com.belvivo.cccx_sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvivo.cccx_sharesdk.panel.IClickListener;
import com.belvivo.cccx_sharesdk.panel.SharePanel;
import com.belvivo.cccx_sharesdk.shareclient.ShareClient;
import com.belvivo.cccx_sharesdk.sharedbody.SharedBody;
import com.belvivo.cccx_sharesdk.sina.SinaClient;
import com.belvivo.cccx_sharesdk.sina.SinaShareActivity;
import com.belvivo.cccx_sharesdk.sms.SmsClient;
import com.belvivo.cccx_sharesdk.systemshare.SystemShareClient;
import com.belvivo.cccx_sharesdk.tencent.TencentClient;
import com.belvivo.cccx_sharesdk.tencent.TencentShareActivity;
import com.belvivo.cccx_sharesdk.wechat.WXClient;

/**
 * desc : 分享对外工具类
 *
 */
public class ShareUtil {


    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";


    /**
     * One app id covers all three WeChat channels, since setWeChat writes it into each of them.
     */
    public static void initWeChat(Context context, String appId){
        FlavoursConfig.setWeChat(appId);
        WXClient.init(context);
    }

    public static void initQQ(Context context, String appId){
        FlavoursConfig.setQQ(appId);
        TencentClient.init(context);
    }


    /**
     * Default values a caller may pass to initSina; nothing in this class uses them itself.
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    public static void initSina(Context context,String appId, String redirectUrl, String scope){
        FlavoursConfig.setSina(appId,redirectUrl,scope);
        SinaClient.init(context);
    }

    /**
     * 简要的分享接口
     *
     * @param context context
     * @param body 分享内容实体
     * @param shareListener 分享回调接口
     */
    public static void share(Activity context, SharedBody body,
                             ShareListener shareListener) {
        // Stays null for the proxy channels and for a missing WeChat app, so the final share call
        // is skipped in those cases.
        ShareClient client = null;
        switch (body.getFlavour()) {
            case WX_FAVOURITE:
            case WX_MOMENT:
            case WX_SESSION:
                // 是否安装了微信
                if (isClientInstalled(context, body.getFlavour())) {
                    client = WXClient.get();
                }else{
                    // With a null listener there is no early return here; client remains null and
                    // the method ends without sharing or reporting anything.
                    if (shareListener != null) {
                        shareListener.onFailed(body.getFlavour(), ShareListener.CODE_CLIENT_NOT_INSTALLED, "微信客户端未安装");
                        return;
                    }
                }
                break;
            case QQ:
                // 是否安装了qq
                if(!isClientInstalled(context, body.getFlavour())){
                    if (shareListener != null) {
                        shareListener.onFailed(body.getFlavour(), ShareListener.CODE_CLIENT_NOT_INSTALLED, "QQ客户端未安装");
                    }
                    return;
                }
                startProxyShareActivity(context, body, shareListener);
                break;
            // 微博客户端可能没有安装
            case SINA:
                // 是否安装了微博
                if(!isClientInstalled(context, body.getFlavour())){
                    if (shareListener != null) {
                        shareListener.onFailed(body.getFlavour(), ShareListener.CODE_CLIENT_NOT_INSTALLED, "微博客户端未安装");
                    }
                    return;
                }
                startProxyShareActivity(context, body, shareListener);
                // Returns rather than breaks; client is null either way, so the effect is the
                // same.
                return;
            case SMS:
                client = SmsClient.get();
                break;
            case SYSTEM:
                client = SystemShareClient.get();
                break;
        }
        if (client != null) {
            client.share(context, body, shareListener);
        }
    }

    /**
     * The Intent built below carries no extras; the body and listener are kept only in these
     * public static fields, and each proxy launch overwrites the previous pair.
     */
    public static SharedBody tempBody;
    public static ShareListener tempListener;
    private static void startProxyShareActivity(Activity activity, SharedBody body, ShareListener listener) {
        tempBody = body;
        tempListener = listener;
        Class<?> targetActvity = getTargetShareActivity(body.getFlavour());
        Intent intentTencent = new Intent(activity, targetActvity);
        activity.startActivity(intentTencent);
    }

    /**
     * Only QQ and SINA map to an activity; any other channel yields null, and share calls this
     * only for those two.
     */
    private static Class<?> getTargetShareActivity(FlavourName flavour) {
        Class target = null;
        switch (flavour){
            case QQ:
                target = TencentShareActivity.class;
                break;
            case SINA:
                target = SinaShareActivity.class;
                break;
        }
        return target;
    }

    /**
     * 检查客户端是否安装
     *
     * @param context context
     * @param flavourName 渠道名称
     * @return true 已安装，false未安装
     */
    public static boolean isClientInstalled(Context context, FlavourName flavourName) {
        // getPackageInfo throws NameNotFoundException when the package is absent; the catch leaves
        // packageInfo null, which becomes the false result.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(getPackageName(flavourName), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Only the three WeChat channels, QQ and Sina map to a package name, and these are the only
     * channels share checks with isClientInstalled.
     */
    private static String getPackageName(FlavourName flavour) {
        String target = "";
        switch (flavour){
            case WX_FAVOURITE:
            case WX_MOMENT:
            case WX_SESSION:
                target = WECHAT_PACKAGE_NAME;
                break;
            case QQ:
                target = QQ_PACKAGE_NAME;
                break;
            case SINA:
                target = WEIBO_PACKAGE_NAME;
                break;
        }
        return target;
    }

    /**
     * 调起分享选择面板，使用默认模式
     * @param context activity
     * @param clickListener 事件回调
     */
    public static void showPanel(Activity context, IClickListener clickListener){
        // Delegates with PanelMode.DEFAULT and, unlike the three-argument overload, does not
        // reject a null listener.
        SharePanel.showPanel(context, clickListener, PanelMode.DEFAULT);
    }

    /**
     * 调起分享选择面板，使用自定义模式
     * @param context activity
     * @param clickListener 事件回调
     * @param mode 面板模式
     */
    public static void showPanel(Activity context, IClickListener clickListener, PanelMode mode){
        // Fails fast on a null listener before any panel is shown.
        if (clickListener == null) {
            throw new RuntimeException("IClickListener cannot be null");
        }
        SharePanel.showPanel(context, clickListener, mode);
    }
}
