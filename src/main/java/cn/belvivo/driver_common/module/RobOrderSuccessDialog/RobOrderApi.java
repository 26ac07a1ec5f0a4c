/*
 * Declares the form-encoded POST that confirms a grabbed order, sending the biz type, driver
 * number and order number and returning the wrapped string result as an RxJava Observable.
 */
package cn.belvivo.driver_common.module.RobOrderSuccessDialog;

import com.belvivo.rxretrofit.BaseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface RobOrderApi {
    /**
     * 抢单成功后确认
     */
    @FormUrlEncoded
    @POST("/dc/bookOrderClick/1.0")
    @Headers("e:1")
    Observable<BaseEntity<String>> bookOrderClick(@Field("bizType") int bizType, @Field("driverNo") long driverNo,
                                  @Field("orderNo") long orderNo);
}
