/*
 * Wraps BusinessAPI so that each request becomes an rx Observable carrying a BaseEntity with its
 * typed payload. The presenter subscribes to these Observables. The model keeps no state besides
 * the API handle. Most methods forward their arguments unchanged, while getTimeOffset,
 * unfilledOrder and getPolyline supply some arguments themselves.
 */
package cn.belvivo.driver_business.module.travel;

import cn.belvivo.driver_business.api.BusinessAPI;
import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.OrderTrack;
import cn.belvivo.driver_common.DTO.TraceBean;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.map.api.sctx.model.DrivePathBean;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import java.util.List;

import rx.Observable;

public class BusinessTravelModel {
    /**
     * API 接口
     */
    private final BusinessAPI mAPI;

    public BusinessTravelModel() {
        // Takes the HTTP interface from the RxRetrofitClient singleton for the
        // CaocaoEnvironment.CAOCAO_CAP key, so every call from this model uses that one interface.
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, BusinessAPI.class);
    }

    /**
     * 开始计费
     * @param latitude 纬度
     * @param longitude 经度
     */
    public Observable<BaseEntity<JSONObject>> startBill(String orderNo, String biz, String latitude, String longitude){
        return mAPI.startBill(orderNo, biz, latitude, longitude);
    }

    /**
     * 司机到达上车点
     * @param latitude 纬度
     * @param longitude 经度
     */
    public Observable<BaseEntity<JSONObject>> driverArrived(String orderNo, String biz, String latitude, String longitude){
        return mAPI.driverArrived(orderNo, biz, latitude, longitude);
    }

    /**
     * 结束计费
     * @param latitude 纬度
     * @param longitude 经度
     */
    public Observable<BaseEntity<FeeDetail>> stopBill(String orderNo, String biz, String latitude, String longitude){
        return mAPI.stopBill(orderNo, biz, latitude, longitude);
    }

    /**
     * 获取客户位置
     */
    public Observable<BaseEntity<JSONObject>> getCustomerLocation(String customerNo){
        return mAPI.getCustomerLocation(customerNo);
    }

    /**
     * 客户标签
     */
    public Observable<BaseEntity<JSONObject>> getCustomerTag(long orderNo){
        return mAPI.getCustomerTag(orderNo);
    }


    /**
     * Unlike the other reads, this takes the order number as a String together with a biz code,
     * and it returns an OrderTrack payload.
     */
    public Observable<BaseEntity<OrderTrack>> getOrderTrack(String orderNo, String biz) {
        return mAPI.getOrderTrack(orderNo,biz);
    }

    /**
     * 判断是否撤单
     */
    public Observable<BaseEntity<JSONObject>> isOrderRevoke(String orderNo, String bizCode){
        return mAPI.isOrderRevoke(orderNo, bizCode);
    }

    /**
     * 读取服务器时间
     */
    public Observable<BaseEntity<String>> getTimeOffset() {
        // The caller passes nothing. The device clock in milliseconds is read when the Observable
        // is built and is sent as decimal text through string concatenation.
        return mAPI.getTimeOffset("" + System.currentTimeMillis());
    }

    /**
     * 修改目的地
     */
    public Observable<BaseEntity<JSONObject>> updateOrderDestination(String endLg, String endLt, String endLocation, String orderNo, int modifyUser){
        return mAPI.updateOrderDestination(endLg, endLt, endLocation, orderNo, modifyUser);
    }

    public Observable<BaseEntity<JSONObject>> unfilledOrder(){
        // When UserConfig holds no driver, an empty string is sent in place of a city code, so the
        // call does not fail on a null driver. Otherwise the driver's city code is converted to
        // text; for example, a code of 320100 is sent as "320100".
        return mAPI.unfilledOrder(UserConfig.getDriver() == null ? "" : "" + UserConfig.getDriver().getCityCode());
    }

    /**
     * 获取导航路线
     */
    public Observable<BaseEntity<DrivePathBean>> getPolyline(long orderNo, String carNo, String customerPhone, String origin, String destination, int type){
        // Appends a fixed last argument of 1, so callers pass six values and the interface
        // receives seven.
        return mAPI.getPolyline(orderNo, carNo, customerPhone, origin, destination, type, 1);
    }

    /**
     * 查询经过的点
     */
    public Observable<BaseEntity<List<TraceBean>>> queryPassedTrace(long orderNo, long time, int type) {
        return mAPI.queryPassedTrace(orderNo, time, type);
    }
    /**
     * Same trace query without the time argument; each overload maps to the BusinessAPI method of
     * the same shape.
     */
    public Observable<BaseEntity<List<TraceBean>>> queryPassedTrace(long orderNo, int type) {
        return mAPI.queryPassedTrace(orderNo, type);
    }
    public Observable<BaseEntity<String>> addTrace(long orderNo, String json, int type) {
        return mAPI.addTrace(orderNo, json, type);
    }


}
