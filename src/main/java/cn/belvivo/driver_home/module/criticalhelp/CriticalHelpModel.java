/*
 * Builds the help-report request by combining the presenter's arguments with device and driver
 * details, then sends it through HomeAPI. The Observable is returned without being subscribed.
 */
package cn.belvivo.driver_home.module.criticalhelp;

import belvivo.sdk.basis.tool.utils.DeviceUtil;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class CriticalHelpModel {

    private HomeAPI mApi;

    public CriticalHelpModel() {
        mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
    }

    public Observable<BaseEntity<String>> callPolice(String address, long orderNo, int biz, double lng, double lat, int type) {
        // The driver phone falls back to an empty string when UserConfig holds no driver. The
        // constants 2 and 1 are passed on as they stand.
        return mApi.callPolice(address, orderNo, biz, DeviceUtil.getDeviceId(), lng, lat, UserConfig.getDriver() != null ?
                UserConfig.getDriver().getPhone() : "", 2, 1, type);
    }
}
