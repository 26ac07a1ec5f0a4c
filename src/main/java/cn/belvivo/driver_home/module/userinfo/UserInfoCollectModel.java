/*
 * Builds the HomeAPI interface from the shared RxRetrofitClient for the CAOCAO_CAP environment
 * once per model. It forwards the submission arguments unchanged to commitUserInfo and returns
 * that Observable for the caller to subscribe to.
 */
package cn.belvivo.driver_home.module.userinfo;

import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class UserInfoCollectModel {
    private final HomeAPI mAPI;

    public UserInfoCollectModel() {
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
    }

    public Observable<BaseEntity<Object>> collectUserInfo(String behaviorType, long driverNo, long orderNo, String useType) {
        return mAPI.commitUserInfo(behaviorType, driverNo, orderNo, useType);
    }
}
