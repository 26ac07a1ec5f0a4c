/*
 * Declares the two Retrofit endpoints. Each takes its path through @Url, so the client's base URL
 * only resolves relative paths. recharge sends its params as a query string, and bindAndPay sends
 * them as a form-encoded body.
 */
package cn.belvivo.pay.http;

import cn.belvivo.pay.bean.PayResultDto;
import cn.belvivo.pay.bean.RechargeResultDto;

import com.belvivo.rxretrofit.BaseEntity;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

interface PayCommonAPI {

    /** 充值接口，返回充值流水号和调起第三方支付所需的信息 */
    @GET
    Observable<BaseEntity<RechargeResultDto>> recharge(@Url String url, @QueryMap Map<String, String> params);

    /** 绑卡支付接口，返回交易号和调起第三方支付所需的信息 */
    @FormUrlEncoded
    @POST
    Observable<BaseEntity<PayResultDto>> bindAndPay(@Url String url, @FieldMap Map<String, String> params);
}
