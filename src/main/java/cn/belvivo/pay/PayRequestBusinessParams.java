/*
 * Plain public fields for the business side of a pay request.
 */
package cn.belvivo.pay;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * description：业务层面的的请求参数
 *
 */
public class PayRequestBusinessParams {

    @NonNull public
    PayConstants.BizLine bizLine;
    /**
     * PayUtilsBank adds a payType entry here, so this map must accept writes.
     */
    @NonNull public
    Map<String, String> map;
    //用户类型【用户（乘客）：1；司机端：2,企业商家：3】
    @NonNull public
    PayConstants.UserType userType;
    //支付来源：
    // 1:充值，2:支付
    @NonNull public
    PayConstants.From from;
}
