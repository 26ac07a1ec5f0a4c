/*
 * Thin data layer for the application center: the constructor builds a HomeAPI client for the
 * CAOCAO_CAP environment, and each method passes its arguments through unchanged. Each method
 * returns the request's Observable for the caller to subscribe to.
 */
package cn.belvivo.driver_home.module.app;

import cn.belvivo.driver_common.DTO.AppCenterDTO;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class AppModel {

    HomeAPI mApi;

    public AppModel() {
        mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
    }

    public Observable<BaseEntity<AppCenterDTO>> applicationCenter(long driverNo, String cityCode) {
        return mApi.applicationCenter(driverNo,cityCode);
    }

    public Observable<BaseEntity<JSONObject>> readApplicationMsg(long driverNo, long applicationId) {
        return mApi.readApplicationMsg(driverNo,applicationId);
    }
}
