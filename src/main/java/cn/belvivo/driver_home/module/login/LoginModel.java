/*
 * Wraps HomeAPI, built from the RxRetrofitClient singleton against CaocaoEnvironment.CAOCAO_CAP,
 * and fills in device and app fields so callers pass only the phone, code or version. Each method
 * returns the Observable without subscribing; LoginPresenter subscribes and handles the results.
 */
package cn.belvivo.driver_home.module.login;

import android.os.Build;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class LoginModel {

    private final HomeAPI mAPI;

    public LoginModel() {
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
    }

    public Observable<BaseEntity<JSONObject>> getCode(String phone) {
        return mAPI.getCode(phone, "", DeviceUtil.getDeviceId());
    }

    public Observable<BaseEntity<Driver>> login(String phone, String code) {
        // Device description is model and OS release joined by a space. The app version code is
        // sent as a string alongside the fixed "2" and the push id.
        return mAPI.login(phone, code, DeviceUtil.getDeviceId(),
                Build.MODEL + " " + Build.VERSION.RELEASE, "2", AppConfig.getPushId(),
                AppConfig.getVersionCode() + "");
    }

    public Observable<BaseEntity<Version>> versionCheck(String version) {
        return mAPI.versionCheck(2, 1, version);
    }
}
