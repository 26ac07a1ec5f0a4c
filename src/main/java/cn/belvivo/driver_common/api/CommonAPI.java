/*
 * Retrofit interface that declares the form-encoded POST calls this module makes for push
 * registration, phone binding, order checks, order reassignment and user-info queries. Every
 * method carries the same "e:1" header and sends its arguments as form fields named by its @Field
 * annotations. Each returns an RxJava Observable of a BaseEntity whose payload is a String, a
 * fastjson JSONObject or an AssignmentCheckBean. A Retrofit client builds the implementation, as
 * CommonModel does.
 */
package cn.belvivo.driver_common.api;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface CommonAPI {

    /**
     * The first three paths are relative and resolve under the base URL's path, while the four
     * later ones begin with "/" and so, under Retrofit's URL rules, resolve against the host root
     * instead.
     */
    @POST("bps/updateClientId/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<String>> uploadPushID( @Field("uid") String userid, @Field("clientId") String clientId
    );

    @POST("numen/bindPhone/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> bindPhone(@Field("orderNo") long orderNo,
                                                         @Field("driverPhone") String driverPhone,
                                                         @Field("customerPhone") String customerPhone
    );

    /**
     * Unlike the other order calls, which take orderNo as a long, this one takes it as a String,
     * so callers pass the number already formatted.
     */
    @POST("remote-csc/reportOrderCheck/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> reportOrderCheck( @Field("orderNo") String orderNo,
                                                                 @Field("bizLine") String bizLine
    );

    // 获取订单转派判断
    @POST("/dc/assignmentOrderBefore/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<AssignmentCheckBean>> assignmentOrderCheck( @Field("orderNo" ) long orderNo
    );

    // 订单转派接口
    @POST("/dc/assignmentOrder/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<AssignmentCheckBean>> assignmentOrde( @Field("orderNo" ) long orderNo, @Field("reason" ) String reason, @Field("urged" ) String urged,@Field("driverName") String name);


    // 取消订单转派
    @POST("/dc/cancelAssignmentOrder/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<AssignmentCheckBean>> cancelAssignmentOrder( @Field("orderNo" ) long orderNo);

    // 查询用户信息收集
    @POST("/dc/queryCollectUserInfo/1.0" )
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> queryCollectUserInfo( @Field("orderNo" ) long orderNo);


}
