/*
 * Declares the Retrofit endpoints used during app start-up, each returning an RxJava Observable of
 * a BaseEntity wrapper. LoadModel builds the implementation against the cap environment, and the
 * presenter calls getTimeOffset each time the splash fragment starts.
 */
package com.telledor.driverapp.api;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.telledor.driverapp.DTO.TimeOffsetDTO;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoadAPI {
    /**
     * Relative path, resolved against the base URL chosen when the interface is instantiated; both
     * query values are sent as strings.
     */
    @GET("numen/advertiseConfig/1.0")
    Observable<BaseEntity<JSONObject>> getAdvertiseConfig(@Query("cityCode")String citycode,@Query("advertiseType")String type);

    /**
     * The caller passes its current time in milliseconds as text, so the server can work out the
     * clock offset.
     */
    @GET("cap/syncTime/1.0")
    Observable<BaseEntity<TimeOffsetDTO>> getTimeOffset(@Query("timestamp")String time);

    /**更新推送id
     * @param phoneOs 系统
     */
    @POST("/notify-web/pushBindingAddOrEdit/1.0")
    @Headers("e:1")
    @FormUrlEncoded
    Observable<BaseEntity<JSONObject>> updatePushId(@Field("phoneOs")int phoneOs,
                                                    @Field("pushId")String pushId,
                                                    @Field("userType")int userType);
}
