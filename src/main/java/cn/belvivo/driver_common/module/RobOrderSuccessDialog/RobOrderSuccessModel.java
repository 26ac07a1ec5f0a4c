/*
 * Wraps the confirmation API: the constructor builds a Retrofit service for the CAOCAO_CAP
 * environment once, and bookOrderClick passes its arguments straight through, returning the
 * Observable without subscribing to it.
 */
package cn.belvivo.driver_common.module.RobOrderSuccessDialog;

import cn.belvivo.driver_common.evn.CaocaoEnvironment;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class RobOrderSuccessModel   {

    private final RobOrderApi mApi;

    public RobOrderSuccessModel() {
         mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP,RobOrderApi.class);

    }



    public Observable<BaseEntity<String>> bookOrderClick(int bizType, long driverNo, long orderNo) {
        return mApi.bookOrderClick(bizType,driverNo,orderNo);
    }
}
