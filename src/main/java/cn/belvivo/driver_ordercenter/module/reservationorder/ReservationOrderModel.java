/*
 * Wraps the order-center HTTP interface obtained from RxRetrofitClient for the CAOCAO_CAP
 * environment and returns each request as an Observable for the caller to subscribe to.
 * Reservation orders are grabbed and checked by order number, while the other pair of calls uses a
 * group number.
 */
package cn.belvivo.driver_ordercenter.module.reservationorder;

import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_ordercenter.api.OrderCenterAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class ReservationOrderModel {
    private final OrderCenterAPI mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, OrderCenterAPI.class);

    /**
     * 抢单
     */
    public Observable<BaseEntity<JSONObject>> robOrder(String orderNo, String bizCode) {
        // bizCode fills both the second and third API parameters.
        return mAPI.robOrder(orderNo, bizCode, bizCode);
    }

    /**
     * 查询抢单是否成功
     */
    public Observable<BaseEntity<JSONObject>> isRobBookOrderSuccess(String orderNo, String bizCode) {
        return mAPI.isRobBookOrderSuccess(orderNo, bizCode);
    }

    public Observable<BaseEntity<JSONObject>> isRobNannySuccess(String groupNo, String bizCode) {
        return mAPI.isRobNannySuccess(groupNo, bizCode);
    }

    public Observable<BaseEntity<JSONObject>> robNannyOrder(String groupNo, String bizCode) {
        // As in robOrder, bizCode is sent twice.
        return mAPI.robNannyOrder(groupNo, bizCode, bizCode);
    }

}
