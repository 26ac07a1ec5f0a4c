/*
 * Wraps the evaluation requests as Retrofit Observables on the CAOCAO_CAP environment. Being cold
 * Observables, they send nothing until the presenter subscribes.
 */
package cn.belvivo.driver_business.module.evaluation;

import cn.belvivo.driver_business.api.BusinessAPI;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class EvaluationModel {

    private final BusinessAPI mAPI;

    public EvaluationModel() {
        // The BusinessAPI is fetched once per model and reused by every call.
        this.mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, BusinessAPI.class);
    }

    public Observable<BaseEntity<JSONObject>> getOrderEndAd() {
        return mAPI.getOrderEndAd();
    }

    public Observable<BaseEntity<Order>> getDriverOrderDetail(String orderNo, String bizType) {
        return mAPI.getDriverOrderDetail(orderNo, bizType);
    }

    /**
     * Each method returns the raw BaseEntity stream; unwrapping it and handling errors is left to
     * the presenter's subscribers.
     */
    public Observable<BaseEntity<JSONObject>> saveOrderConfig(int configType) {
        return mAPI.saveOrderConfig(configType);
    }
}
