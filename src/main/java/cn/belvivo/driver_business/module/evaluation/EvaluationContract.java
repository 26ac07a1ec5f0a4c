/*
 * Declares the evaluation screen's view callbacks and the presenter's network calls. Each
 * presenter method starts a request, returns its Rx Subscription, and reports the result through
 * the matching View method.
 */
package cn.belvivo.driver_business.module.evaluation;

import cn.belvivo.driver_business.module.travel.BusinessTravelContract;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

public interface EvaluationContract {
    interface View extends BaseView<BusinessTravelContract.Presenter>{
        void getOrderEndAdSuccess(JSONObject jsonObject);

        void getDriverOrderDetailSuccess(Order data);

        void getDriverOrderDetailFail(String msg, int errorCode);

        /**
         * hasCollect true tells the view to open the collect screen; false means msg is shown as a
         * toast.
         */
        void queryCollectUserInfoCallBack(boolean hasCollect, String msg);
    }

    abstract class Presenter extends BasePresenter{
        /**
         * 获取订单结束广告信息
         */
        public abstract Subscription getOrderEndAd();

        /**
         * 获取订单详情
         */
        public abstract Subscription getDriverOrderDetail(String orderNo, String bizType);

        /**
         * On success configType is stored as the cached driver config's isRelayOrder.
         */
        public abstract Subscription saveOrderConfig(int configType);

        public abstract Subscription reportOrderCheck(String orderNo, String bizLine);

        public abstract Subscription queryCollectUserInfo(long orderNo);
    }
}
