/*
 * MVP contract for claiming reservation orders and nanny orders, and for checking whether such a
 * claim succeeded. Each of the four Presenter requests has a success and a failure callback on the
 * View with the same name stem, each carrying the order id and an error code and message on
 * failure.
 */
package cn.belvivo.driver_ordercenter.module.reservationorder;

import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

public interface ReservationOrderContract {
    interface View extends BaseView<Presenter> {

        void robOrderSuccess(long orderId);

        void robOrderFail(int code, String message, long orderId);

        void robNannyOrderSuccess(long orderId);

        void robNannyOrderFail(int code, String message, long orderId);

        /**
         * Check results echo back the queried source and virtual order number with the returned
         * JSON payload.
         */
        void isRobBookOrderSuccess(long orderId, String source, long virtualOrderNo,JSONObject jsonObject);
        void isRobBookOrderSuccessFail(int code, String message, long orderId, String source, long virtualOrderNo);

        void isRobNannyOrderSuccess(long orderId, String source, long virtualOrderNo, JSONObject jsonObject);
        void isRobNannyOrderSuccessFail(int code, String message, long orderId, String source, long virtualOrderNo);
    }

    abstract class Presenter extends BasePresenter {
        /**
         * Returning the RxJava Subscription lets the caller unsubscribe from a pending request.
         */
        public abstract Subscription robOrder(long orderId, String source);

        public abstract Subscription robNannyOrder(long orderId, String source);

        public abstract Subscription isRobBookOrderSuccess(long orderId, String source, long virtualOrderNo);
        public abstract Subscription isRobNannyOrderSuccess(long orderId, String source, long virtualOrderNo);
    }
}
