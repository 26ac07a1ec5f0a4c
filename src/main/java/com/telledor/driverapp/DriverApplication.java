package com.telledor.driverapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.CaocaoActivityManager;
import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusIMMsg;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.IMControl;
import cn.belvivo.driver_common.utils.ScreenShotUtil;
import cn.belvivo.driver_common.utils.SharedPreferenceUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.alibaba.android.arouter.utils.Consts;
import com.belvivo.cccx_sharesdk.ShareUtil;
import com.belvivo.im.imui.dialog.ImToast;
import com.belvivo.im.imui.dialog.PermissListener;
import com.belvivo.im.imui.sp.ImSpUtil;
import com.belvivo.im.imui.util.LocaleLoad;
import com.belvivo.im.imui.window.WinDowUtils;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.bean.response.P2pResponse;
import com.belvivo.im.websocket.core.json.JsonConverter;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.security.api.CapRequest;
import com.belvivo.rxretrofit.security.core.CapComponent;
import com.belvivo.rxretrofit.ui.HttpDialogManager;
import com.belvivo.rxretrofit.ui.HttpToastManager;
import com.belvivo.rxretrofit.util.NetGateVerification;
import com.belvivo.rxretrofit.util.UIUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's start: settings, the environment's hosts, device info, toasts and dialogs for the
 * network layer, routes, the current-activity tracking, the stored login, and event tracking.
 * It runs in every process of the app (the tracking service has its own).
 */
public class DriverApplication extends Application {

    /**
     * The route tables the ARouter compiler generated for the modules and for arouter-api itself,
     * which the build's register step would hand to ARouter.
     */
    private static final String[] ROUTE_TABLES = {
            "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$cccx_driver_common_30", "ARouter$$Providers$$cccx_driver_common_30",
            "ARouter$$Root$$cccx_driver_home_30", "ARouter$$Providers$$cccx_driver_home_30",
            "ARouter$$Root$$cccx_driver_orderscenter_30", "ARouter$$Providers$$cccx_driver_orderscenter_30",
            "ARouter$$Root$$cccx_driver_travel_business_30", "ARouter$$Providers$$cccx_driver_travel_business_30",
    };

    /** The app's code at the gateway (the driver app is type 2, as its region-code requests say). */
    private static final String APP_CODE = "2";

    @Override
    public void onCreate() {
        super.onCreate();
        // A debug build (android:debuggable) opens the debug screens and skips the root check.
        ConstsValue.mIsDebug = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        SharedPreferenceUtil.init(this);
        CaocaoEnvironment.init(this);
        agreeMapPrivacy();
        CaocaoMapManager.init(this);
        AppConfig.init(this);
        UserConfig.init(this);
        DeviceUtil.init(this);
        PackageInfo info = packageInfo();
        AppConfig.updateVersionName(info.versionName);
        AppConfig.updateVersionCode(info.versionCode);
        ToastUtil.init(this, R.drawable.ic_toast_success, R.drawable.ic_toast_error, R.drawable.ic_toast_info);
        UIUtil.setToastManager(new HttpToastManager() {
            @Override
            public void showToast(String msg) {
                ToastUtil.showMessage(msg);
            }
        });
        UIUtil.setDialogManager(new HttpDialogManager() {
            @Override
            public Dialog showLoadingDialog(Activity activity) {
                return showLoadingDialog(activity, null);
            }

            @Override
            public Dialog showLoadingDialog(Activity activity, String msg) {
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage(msg);
                dialog.setCancelable(false);
                dialog.show();
                return dialog;
            }
        });
        // The gateway's encryption is closed unless the development screen's switch turned it on.
        CapComponent.install(this, null, APP_CODE, !AppConfig.getCapSwitch());
        if (AppConfig.getCapSwitch()) {
            // The gateway's public key, for the AES key of each encrypted request.
            CapRequest.getRsaKey(new java.util.HashMap<String, String>(), CaocaoEnvironment.CAOCAO_CAP, APP_CODE);
        }
        initRoutes(info);
        registerActivityLifecycleCallbacks(CaocaoActivityManager.getInstance());
        restoreLogin();
        SendDataUtil.init(this, true);
        SpeakStrategyManager.getInstance().init(this);
        ShareUtil.initWeChat(this, getString(R.string.share_wechat_app_id));
        ShareUtil.initQQ(this, getString(R.string.share_qq_app_id));
        ShareUtil.initSina(this, getString(R.string.share_sina_app_key), ShareUtil.REDIRECT_URL, ShareUtil.SCOPE);
        ScreenShotUtil.init(this, null);
        IMControl.init(this);
        ImSpUtil.init(this);
        LocaleLoad.init(this);
        ImToast.setListener(new ImToast.ToastListener() {
            @Override
            public void showToast(String msg) {
                ToastUtil.showMessage(msg);
            }

            @Override
            public Dialog getDialog(Activity context) {
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(com.belvivo.im.R.string.im_loading));
                return dialog;
            }

            @Override
            public Dialog getPermissDialog(Activity context, PermissListener onCall) {
                return permissionDialog(context, "请在设置中允许录音权限", onCall);
            }

            @Override
            public Dialog getCameraPemissionDialog(Activity context, PermissListener onCall) {
                return permissionDialog(context, "请在设置中允许相机权限", onCall);
            }

            @Override
            public void onActionWalk(String data) {
                H5Utils.startWebviewActivity(false, false, data);
            }
        });
        WinDowUtils.setIsSpeakOut(AppConfig.getIMVoice());
        // A passenger's new message reaches the app's screens (trip, order detail) as EventBusIMMsg from its sender.
        IMContainer.registerPushMessageObserver(content -> {
            if (JsonConverter.getByteFromJsonObject(content, "cmd") == 0) {
                P2pResponse message = JsonConverter.fromJson(content, P2pResponse.class);
                if (message != null && message.getContent() != null) {
                    EventBus.getDefault().post(new EventBusIMMsg(message.getContent().getFuid()));
                }
            }
        });
    }

    /** A permission the IM needs is off: to the app's settings, or not now. */
    private static Dialog permissionDialog(Activity context, String message, final PermissListener onCall) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> onCall.ok())
                .setNegativeButton("取消", (dialog, which) -> onCall.dissmis()).create();
    }

    /**
     * AMap's map, location and search refuse to work until the app has shown its privacy terms and
     * the user agreed, which the driver did on registering.
     */
    private void agreeMapPrivacy() {
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ARouter reads its route tables from its cache when the app's version hasn't changed; the
     * cache is given the tables that are in this build, so that they are found where no dex can
     * be scanned.
     */
    private void initRoutes(PackageInfo info) {
        Set<String> tables = new HashSet<>();
        for (String table : ROUTE_TABLES) {
            String name = Consts.ROUTE_ROOT_PAKCAGE + "." + table;
            try {
                Class.forName(name);
                tables.add(name);
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        SharedPreferences cache = getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE);
        cache.edit().putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit();
        ARouter.init(this);
    }

    /**
     * A driver still logged in from the last run goes on with the stored token.
     */
    private void restoreLogin() {
        Driver driver = UserConfig.getDriver();
        if (UserConfig.isLogined() && driver.getDriverNo() > 0) {
            NetGateVerification.CapParams capParams = RxRetrofitClient.getInstance().getCapInterceptor().getCapParams();
            capParams.token = driver.getToken();
            capParams.uid = driver.getDriverNo() + "";
            SendDataUtil.setUserId(driver.getDriverNo() + "");
        }
    }
}
