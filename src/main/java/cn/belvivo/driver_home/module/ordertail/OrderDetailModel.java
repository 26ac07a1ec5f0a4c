/*
 * Thin source of the observables the order detail presenter subscribes to. The order detail and
 * the track come from a HomeAPI interface for the CAOCAO_CAP environment, while the report check,
 * reassignment check and phone binding are delegated to a CommonModel. Every method only returns
 * the observable, so nothing is requested until a subscriber attaches.
 */
package cn.belvivo.driver_home.module.ordertail;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.OrderTrack;
import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.api.CommonModel;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

/**
 * An order's detail, its recorded track, the check before reporting it and the masked-number call.
 */
public class OrderDetailModel {

    private final HomeAPI mApi;
    private final CommonModel mCommonModel;

    public OrderDetailModel() {
        // The HomeAPI is obtained from the shared RxRetrofitClient once per model, in the
        // constructor.
        mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
        mCommonModel = new CommonModel();
    }

    public Observable<BaseEntity<Order>> getDriverOrderDetail(String orderNo, String bizType) {
        return mApi.getDriverOrderDetail(orderNo, bizType);
    }

    public Observable<BaseEntity<OrderTrack>> getOrderTrack(long orderNo, int bizType) {
        return mApi.getOrderTrack(orderNo, bizType);
    }

    /**
     * These three calls go through CommonModel, not HomeAPI, and keep its parameter types.
     */
    public Observable<BaseEntity<JSONObject>> reportOrderCheck(String orderNo, String bizLine) {
        return mCommonModel.reportOrderCheck(orderNo, bizLine);
    }

    public Observable<BaseEntity<AssignmentCheckBean>> assignmentOrderCheck(long orderNo) {
        return mCommonModel.assignmentOrderCheck(orderNo);
    }

    public Observable<BaseEntity<JSONObject>> bindPhone(long orderNo, String phone) {
        return mCommonModel.bindPhone(orderNo, phone);
    }
}
