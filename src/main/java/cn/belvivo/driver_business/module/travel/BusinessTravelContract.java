/*
 * Declares the two halves of the trip-service screen: Presenter methods each start one server
 * request and return an rx Subscription the caller can cancel, and View callbacks receive the
 * outcome. Billing and arrival requests report through a Success/Frail pair and destination
 * updates through a Success/Fail pair, while getPolyline and addTrace have no View callback at
 * all.
 */
package cn.belvivo.driver_business.module.travel;

import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.TraceBean;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import rx.Subscription;

public interface BusinessTravelContract {
    interface View extends BaseView<Presenter> {

        void startBillSuccess();

        void startBillFrail(int code, String msg);

        void driverArrivedSuccess();

        void driverArrivedFrail(int code, String msg);

        void stopBillSuccess(FeeDetail feeDetail);

        void stopBillFrail(int code, String msg);

        /**
         * No Presenter request answers this; in the presenter shown, it is driven by the repeating
         * timer from startCarPositionTimer.
         */
        void timerGetCarPosition();

        void getCustomerLocation(JSONObject obj);

        void getCustomerTag(JSONObject obj);

        void isOrderRevoke(JSONObject obj);

        void updateOrderDestinationSuccess();

        void updateOrderDestinationFail();
        /**
         * This has no failure counterpart, so no callback declared here tells the View that the
         * unfilled-order query failed.
         */
        void unfilledOrderSuccess(JSONObject jsonObject);
        void queryPassedTraceSuccess(List<TraceBean> traceBeans);
    }

    abstract class Presenter extends BasePresenter {
        public abstract Subscription startBill(String orderNo, String biz, String latitude, String longitude);
        public abstract Subscription driverArrived(String orderNo, String biz, String latitude, String longitude);
        public abstract Subscription stopBill(String orderNo, String biz, String latitude, String longitude);
        public abstract Subscription getCustomerLocation(String customerNo);
        public abstract Subscription getCustomerTag(long orderNo);
        public abstract Subscription isOrderRevoke(String orderNo, String bizCode);
        public abstract Subscription updateOrderDestination(String endLg, String endLt, String endLocation, String orderNo, int modifyUser);
        public abstract Subscription unfilledOrder();

        public abstract Subscription getPolyline(long orderNo, String carNo, String customerPhone, String origin, String destination, int type);

        /**
         * Both queryPassedTrace overloads report through the single queryPassedTraceSuccess
         * callback.
         */
        public abstract Subscription queryPassedTrace(long orderNo, long time, int type);

        public abstract Subscription queryPassedTrace(long orderNo, int type);

        public abstract Subscription addTrace(long orderNo, String json, int type);
    }
}
