/*
 * Thin data layer that obtains the BusinessAPI client and forwards the two payment calls to it
 * with the same arguments, in the same order.
 */
package cn.belvivo.driver_business.module.balanceaccounts;

import cn.belvivo.driver_business.api.BusinessAPI;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class BusinessBalanceModel {

    private final BusinessAPI mAPI;


    public BusinessBalanceModel() {
        // The client is fetched once per model instance for the CAOCAO_CAP environment. The
        // returned Observables send nothing until the presenter subscribes.
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, BusinessAPI.class);
    }

    public Observable<BaseEntity<JSONObject>> payCash(String orderId, String biz, String parkFee, String highSpeedFee, String bridgeFee, String otherFee) {
        return mAPI.payCash(orderId, biz, parkFee, highSpeedFee, bridgeFee, otherFee);
    }

    public Observable<BaseEntity<JSONObject>> payOnline(String orderId, String biz,String parkFee, String highSpeedFee,
                                                        String bridgeFee, String otherFee) {
        return mAPI.payOnline(orderId, biz, parkFee, highSpeedFee, bridgeFee, otherFee);
    }
}
