/*
 * Binds the API interface to a base URL through the shared RxRetrofitClient and wraps each call's
 * Observable in an ObservableProxy. CcbPayUtils subscribes to these with a loading dialog.
 * CcbPayUtils creates a new model, and so a fresh API lookup, for every request.
 */
package cn.belvivo.pay.http;

import cn.belvivo.pay.bean.PayResultDto;
import cn.belvivo.pay.bean.RechargeResultDto;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.RxRetrofitClient;

import java.util.Map;

public class PayCommonModel {

    private PayCommonAPI mAPI;

    public PayCommonModel(String baseUrl) {
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(baseUrl, PayCommonAPI.class);
    }

    /** 充值 */
    public ObservableProxy<BaseEntity<RechargeResultDto>> recharge(String url, Map<String, String> params) {
        return ObservableProxy.createProxy(mAPI.recharge(url, params));
    }

    /** 绑卡支付 */
    public ObservableProxy<BaseEntity<PayResultDto>> bindAndPay(String url, Map<String, String> bodyParams) {
        return ObservableProxy.createProxy(mAPI.bindAndPay(url, bodyParams));
    }
}
