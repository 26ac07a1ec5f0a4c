/*
 * Declares the Retrofit endpoints that confirm a real-time order, accept a scheduled or nanny
 * order, and check whether a scheduled or nanny grab succeeded. Every method posts form-encoded
 * fields and returns an RxJava Observable of BaseEntity, so the request is made when a caller
 * subscribes and the server reply arrives through that subscription.
 */
package cn.belvivo.driver_ordercenter.api;

import cn.belvivo.driver_common.DTO.Order;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations. Each path ends in a version segment,
 * and every method except isRobNannySuccess adds the static header e:1.
 */
public interface OrderCenterAPI {


    /**
     * @描述 确定出车（司机端）
     */
    @Headers({"e:1"})
    @POST("dc/orderConfirm/1.0")
    @FormUrlEncoded
    Observable<BaseEntity<Order>> confirmOrder(
            @Field("orderNo") String orderNo,
            @Field("lng") String lng,
            @Field("lat") String lat,
            @Field("bizType") String bizType,
            @Field("orderLabel") String orderLabel,
            @Field("dispatchType") int dispatchType,
            @Field("direction") double direction);


    /**
     * @描述 判断是否抢单成功
     */
    @Headers({"e:1"})
    @POST("numen/isRobBookOrderSuccess/1.0")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> isRobBookOrderSuccess(@Field("orderNo") String orderNo,
                                                             @Field("bizCode") String bizCode);

    /**
     * A nanny grab is checked by group number, the same groupNo sent to robNannyOrder, not by
     * order number.
     */
    @POST("numen/isRobNannySuccess/1.0")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> isRobNannySuccess(@Field("groupNo") String groupNo,
                                                         @Field("bizCode") String bizCode);

    /**
     * @描述 抢保姆单
     */
    @Headers({"e:1"})
    @POST("numen/robNannyOrder/1.0")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> robNannyOrder(@Field("groupNo") String groupNo,
                                                     @Field("bizCode") String bizCode,
                                                     @Field("bizType") String bizType
    );

    /**
     * @描述 接定时单
     */
    @Headers({"e:1"})
    @POST("dc/bookOrderConfirm/1.0")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> robOrder(
            @Field("orderNo") String orderNo,//接单订单号
            @Field("bizCode") String bizCode,
            @Field("bizType") String bizType
    );
}
