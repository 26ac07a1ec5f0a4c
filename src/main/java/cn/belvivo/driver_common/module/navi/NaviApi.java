/*
 * Declares two Retrofit GET calls that look up a customer's track location by customer number, the
 * second also sending a business type, each returning an Observable of a JSON result.
 */
package cn.belvivo.driver_common.module.navi;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NaviApi {

    @GET("mesh/trackQuery/1.0")
    Observable<BaseEntity<JSONObject>> getCustomerLocation(@Query("customerNo") String customerNo);


    @GET("mesh-server/trackQuery/1.0")
    Observable<BaseEntity<JSONObject>> getZYXCustomerLocation(@Query("customerNo")String customerNo,@Query("bizType")String bizType);

}
