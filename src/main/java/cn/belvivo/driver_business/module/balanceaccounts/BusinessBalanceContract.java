/*
 * Pairs the settlement payment step in MVP form. The presenter reports a cash or online payment
 * together with the parking, high-speed, bridge and other fees. The view receives either the JSON
 * result or the failure code and message.
 */
package cn.belvivo.driver_business.module.balanceaccounts;

import cn.belvivo.driver_business.module.travel.BusinessTravelContract;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

public interface BusinessBalanceContract {
    /**
     * Typed with BusinessTravelContract.Presenter, not the Presenter declared in this contract.
     */
    interface View extends BaseView<BusinessTravelContract.Presenter> {
        void payCashSuccess(JSONObject jsonObject);

        void payCashFrail(int code, String message);

        void payOnlineSuccess(JSONObject jsonObject);

        void payOnlineFrail(int code, String message);

    }


    /**
     * Both methods return the request's Subscription so the caller can cancel it. Fee arguments
     * are strings passed through as they are.
     */
    abstract class Presenter extends BasePresenter {
        /**
         * 现金支付
         * @param orderId 订单号
         * @param biz 订单业务类型
         * @param parkFee 停车费
         * @param highSpeedFee 高速费
         * @param bridgeFee 过桥费
         * @param otherFee 其他费用
         */
        public abstract Subscription payCash(String orderId, String biz, String parkFee, String highSpeedFee, String bridgeFee, String otherFee);

        /**
         *  线上支付
         * @param orderId 订单号
         * @param biz 订单业务类型
         * @param parkFee 停车费
         * @param highSpeedFee 高速费
         * @param bridgeFee 过桥费
         * @param otherFee 其他费用
         */
        public abstract Subscription payOnline(String orderId, String biz,String parkFee, String highSpeedFee, String bridgeFee, String otherFee);

    }

}
