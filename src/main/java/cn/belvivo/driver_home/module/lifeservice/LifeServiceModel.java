/*
 * Builds a HomeAPI client from RxRetrofitClient for the CaocaoEnvironment.CAOCAO_CAP environment.
 * It returns the station request's observable unsubscribed, leaving subscription and threading to
 * the presenter.
 */
package cn.belvivo.driver_home.module.lifeservice;

import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class LifeServiceModel
{
    private final HomeAPI mAPI;

    public LifeServiceModel()
    {
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);

    }


    public Observable<BaseEntity<JSONObject>> getServiceStationByCityCode(String cityCode) {
        return mAPI.getServiceStationByCityCode(cityCode);
    }

}
