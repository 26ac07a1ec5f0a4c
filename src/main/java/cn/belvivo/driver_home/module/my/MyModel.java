/*
 * Supplies the My tab's requests. Each method reads the current driver number from UserConfig at
 * call time and returns an unsubscribed HomeAPI Observable, so UserConfig must hold a driver
 * before any of them is called. The API proxy is created in an instance initializer from the
 * shared client.
 */
package cn.belvivo.driver_home.module.my;

import cn.belvivo.driver_common.DTO.AppNewBean;
import cn.belvivo.driver_common.DTO.HolidayBean;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class MyModel {
    private HomeAPI mApi;

    {
        mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP,HomeAPI.class);
    }

    /**
     * 接口总览
     * @return
     */
    public Observable<BaseEntity<JSONObject>> driverCenterInfo(){
        return mApi.driverCenterInfo(UserConfig.getDriver().getDriverNo());
    }

    public Observable<BaseEntity<AppNewBean>> checkSalaryMsg(){
        return mApi.checkSalaryNew(UserConfig.getDriver().getDriverNo());
    }

    public Observable<BaseEntity<HolidayBean>> checkHoliday(){
        return mApi.checkHoliday(UserConfig.getDriver().getDriverNo());
    }

}
