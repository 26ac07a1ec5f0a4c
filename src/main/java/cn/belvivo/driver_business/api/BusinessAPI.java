/*
 * Declares the driver-side HTTP calls for the order lifecycle: finding the current unfinished
 * order, fetching details and trip tracks, arriving at pickup, starting and stopping billing,
 * reporting cash or online payment with extra fees, and route polyline, server time, customer
 * tags, destination change and trace query or upload. Each method returns an rx Observable
 * wrapping a BaseEntity, so no request goes out until a caller subscribes. Almost every call is a
 * form-encoded POST carrying the header "e:1". The exceptions are getTimeOffset and getOrderEndAd,
 * which are plain GETs without that header. Fees, coordinates and most order numbers travel as
 * strings, while polyline, trace and tag calls take the order number as a long.
 */
package cn.belvivo.driver_business.api;

import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.OrderTrack;
import cn.belvivo.driver_common.DTO.TraceBean;
import cn.belvivo.map.api.sctx.model.DrivePathBean;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BusinessAPI {


    /**
     * 查询未完成订单 获取当前订单
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/queryUncompletedOrder/1.0")
    Observable<BaseEntity<JSONObject>> unfilledOrder(@Field("cityCode") String cityCode);

    /**
     * 查询订单详情V2
     */
    @Headers("e:1")
    @POST("numen/queryOrderDetailV2/1.0")
    @FormUrlEncoded
    Observable<BaseEntity<Order>> getDriverOrderDetail(@Field("orderNo") String orderNo, @Field("bizType") String bizType);


    /**
     * 获取乘客实时位置
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("mesh/trackQuery/1.0")
    Observable<BaseEntity<JSONObject>> getCustomerLocation(@Field("customerNo") String customerNo);


    /**
     * 司机定位结束，进行到达起点
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/driverArrived/1.0")
    Observable<BaseEntity<JSONObject>> driverArrived(@Field("orderNo") String orderNo, @Field("bizType") String bizType
            , @Field("lat") String lat, @Field("lng") String lng);

    /**
     * 司机开始计费接口
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/startBill/1.0")
    Observable<BaseEntity<JSONObject>> startBill(@Field("orderNo") String orderNo, @Field("bizType") String bizType
            , @Field("lat") String lat, @Field("lng") String lng);

    /**
     * 司机停止计费接口
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/stopBill/1.0")
    Observable<BaseEntity<FeeDetail>> stopBill(@Field("orderNo") String orderNo, @Field("bizType") String bizType
            , @Field("lat") String lat, @Field("lng") String lng);


    /**
     * 通知现金支付
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/payCash/1.0")
    Observable<BaseEntity<JSONObject>> payCash(@Field("orderNo") String orderNo, @Field("bizType") String bizType
            , @Field("parkFee") String parkFee, @Field("highSpeedFee") String highSpeedFee
            , @Field("bridgeFee") String bridgeFee, @Field("otherFee") String otherFee);


    /**
     * 通知线上支付
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("dc/payOnline/1.0")
    Observable<BaseEntity<JSONObject>> payOnline(@Field("orderNo") String orderNo, @Field("bizType") String bizType
            , @Field("parkFee") String parkFee, @Field("highSpeedFee") String highSpeedFee
            , @Field("bridgeFee") String bridgeFee, @Field("otherFee") String otherFee);


    /**
     * 请求代驾行程polyline
     *
     * @param orderNo       long    是    订单号
     * @param carNo         string  设备号
     * @param customerPhone string  否    乘客手机号，司机端对应乘客手机号，乘客端对应司机手机号
     * @param origin        string  是    出发点经纬度，格式：经度,纬度
     * @param destination   string  是    结束点经纬度，格式：经度,纬度
     * @param type          int     是    0-正向（适用司机订单），1-反向（适用乘客订单）
     * @param from          int     是    4-导航口高德地图，3-导航口百度地图
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("vss/polyline/1.0")
    Observable<BaseEntity<DrivePathBean>> getPolyline(@Field("orderNo") long orderNo,
                                                      @Field("carNo") String carNo,
                                                      @Field("customerPhone") String customerPhone,
                                                      @Field("origin") String origin,
                                                      @Field("destination") String destination,
                                                      @Field("type") int type, @Field("from") int from);

    /**
     * 获取时间差
     */
    @GET("cap/syncTime/1.0")
    public Observable<BaseEntity<String>> getTimeOffset(@Query("timestamp") String localTime);


    /**
     * 查询某个订单是否已经撤销
     *
     * @param orderNo 订单号
     * @param bizCode 业务线
     * @return cc返回是否否撤销订单。0-未撤销订单，1-已撤销。异常或未查询到则返回false
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/isOrderRevoke/1.0")
    Observable<BaseEntity<JSONObject>> isOrderRevoke(@Field("orderNo") String orderNo, @Field("bizCode") String bizCode);


    /**
     * 获取乘客业务标签
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/queryOrderRouteTag/1.0")
    Observable<BaseEntity<JSONObject>> getCustomerTag(@Field("orderNo") long orderNo);

    /**
     * 保存订单配置
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/saveOrderConfig/1.0")
    Observable<BaseEntity<JSONObject>> saveOrderConfig(@Field("isRelayOrder") int isRelayOrder);

    /**
     * A GET with no parameters and no "e:1" header; the response body is handed back as a raw
     * JSONObject inside BaseEntity.
     */
    @GET("numen/orderEndBackGround/1.0")
    Observable<BaseEntity<JSONObject>> getOrderEndAd();


    /**
     * 司机行程行为
     */
    @POST("numen/orderTrack/1.0")
    @FormUrlEncoded
    @Headers("e:1")
    Observable<BaseEntity<OrderTrack>> getOrderTrack(@Field("orderNo") String orderNo, @Field("bizType") String bizType);


    /**
     * 更新当前行程目的地
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("numen/updateOrderDestination/1.0")
    Observable<BaseEntity<JSONObject>> updateOrderDestination(@Field("endLg") String endLg
            , @Field("endLt") String endLt
            , @Field("endLocation") String endLocation
            , @Field("orderNo") String orderNo
            , @Field("modifyUser") int modifyUser);


    /**
     * 获取订单经过轨迹
     * @param orderNo   订单号
     * @param type      订单类型（1司机行程；11乘客行程； 不处理21司机服务；22乘客服务）
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("vss/getTrace/1.0")
    Observable<BaseEntity<List<TraceBean>>> queryPassedTrace(@Field("orderNo") long orderNo
            , @Field("type") int type);


    /**
     * 获取客户订单经过轨迹
     * @param orderNo   订单号
     * @param beginTime  开始时间，毫秒值
     * @param type      订单类型（1司机行程；11乘客行程； 不处理21司机服务；22乘客服务）
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("vss/getTrace/1.0")
    Observable<BaseEntity<List<TraceBean>>> queryPassedTrace(@Field("orderNo") long orderNo
            , @Field("beginTime") long beginTime
            , @Field("type") int type);

    /**
     * 客户轨迹持久化
     */
    @FormUrlEncoded
    @Headers("e:1")
    @POST("vss/addTrace/1.0")
    Observable<BaseEntity<String>> addTrace(@Field("orderNo") long bizBigCode
            , @Field("lglt") String bizNo
            , @Field("type") int bizType);
}
