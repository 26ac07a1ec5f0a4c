/*
 * Wraps CommonAPI so callers get the same Observables without gathering driver details themselves.
 * The constructor asks the shared RxRetrofitClient for a CommonAPI implementation bound to
 * CaocaoEnvironment.CAOCAO_CAP, and each method forwards to one API call. uploadPushID, bindPhone
 * and assignmentOrder also read the current driver from UserConfig to fill the driver number,
 * phone or name.
 */
package cn.belvivo.driver_common.api;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class CommonModel {

    private final CommonAPI mAPI;

    public CommonModel() {
        // Built once per instance and kept final, so every call on this model goes through the
        // same interface proxy.
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, CommonAPI.class );
    }

    public Observable< BaseEntity< String > > uploadPushID(String aliPushID) {

        // Appending an empty string turns the driver number into the String that the uid form
        // field is declared as.
        return mAPI.uploadPushID(UserConfig.getDriver().getDriverNo() +"", aliPushID);
    }


    public Observable< BaseEntity< JSONObject > > bindPhone(long orderNo, String customerPhone ) {

        return  mAPI.bindPhone(orderNo, UserConfig.getDriver().getPhone()+"",customerPhone );
    }


    public Observable<BaseEntity<JSONObject >> reportOrderCheck( String orderNo, String bizLine ) {
        return mAPI.reportOrderCheck( orderNo, bizLine );
    }

    public Observable<BaseEntity<JSONObject >> queryCollectUserInfo( long orderNo ) {
        return mAPI.queryCollectUserInfo( orderNo );
    }

    public   Observable< BaseEntity < AssignmentCheckBean > > assignmentOrderCheck(long orderNo) {
        return mAPI.assignmentOrderCheck( orderNo );
    }

    public Observable<BaseEntity<AssignmentCheckBean >> assignmentOrder(long orderNo, String reason, String urged) {

        // The reason and urged arguments pass through unchanged; only the driver name is added
        // here, so UserConfig must already hold a driver.
        return mAPI.assignmentOrde( orderNo, reason, urged, UserConfig.getDriver().getName());
    }

    public Observable<BaseEntity<AssignmentCheckBean >> cancelAssignmentOrder(long orderNo) {
        return mAPI.cancelAssignmentOrder( orderNo );
    }
}
