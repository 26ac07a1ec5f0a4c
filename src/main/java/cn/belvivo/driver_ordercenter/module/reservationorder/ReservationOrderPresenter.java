/*
 * Sends the driver's order-grabbing requests and hands each outcome back to the fragment that
 * created this presenter. Every request method turns its numeric order or group number into a
 * string and asks ReservationOrderModel for an observable. It wraps that with
 * ObservableProxy.createProxy and bind(this), then subscribes a CCCXSubscriber whose success and
 * failure callbacks call the matching fragment method. Reservation orders are keyed by order
 * number and nanny orders by group number, and each has a check request and a grab request.
 */
package cn.belvivo.driver_ordercenter.module.reservationorder;

import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class ReservationOrderPresenter extends ReservationOrderContract.Presenter {

    /**
     * Receives every result; the two grab methods test it for null before calling it.
     */
    ReservationOrderFragment mReservationOrderFragment;
    ReservationOrderModel mModel;


    public ReservationOrderPresenter(ReservationOrderFragment reservationOrderFragment) {
        mReservationOrderFragment = reservationOrderFragment;

        // Built once here, so every request method can use the model directly.
        mModel = new ReservationOrderModel();
    }

    /**
     * Empty: the presenter does no work until one of the request methods is called.
     */
    @Override
    public void start() {

    }

    @Override
    public Subscription robOrder(final long orderNo, String bizCode) {
        // orderNo + "" gives the decimal text, e.g. 1024 becomes "1024"; the same long is handed
        // back to the fragment so it can tell which order the result belongs to.
        return ObservableProxy.createProxy(mModel.robOrder(orderNo + "", bizCode))
                .bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        if (mReservationOrderFragment != null) {
                            mReservationOrderFragment.robOrderSuccess(orderNo);
                        }
                    }

                    @Override
                    protected void onFailed(int errCode, String errMsg) {
                        if (mReservationOrderFragment != null) {
                            mReservationOrderFragment.robOrderFail(errCode, errMsg, orderNo);
                        }
                    }
                });
    }


    /**
     * 抢预约单时是否可以抢
     *
     * @param orderNo 抢预约单的订单号
     * @return 请求rx
     */
    @Override
    public Subscription isRobBookOrderSuccess(final long orderNo, String bizCode, final long groupNo) {
        // The check is sent by order number only; bizCode and groupNo are captured by the
        // subscriber and reach only the fragment callbacks, along with the server's JSON.
        return ObservableProxy.createProxy(mModel.isRobBookOrderSuccess(orderNo + "", bizCode))
                .bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mReservationOrderFragment.isRobBookOrderSuccess(orderNo, bizCode, groupNo, jsonObject);
                    }

                    @Override
                    protected void onFailed(int i, String s) {
                        // The base class handles the failure first, then the fragment gets the
                        // code and message with the same identifiers.
                        super.onFailed(i, s);
                        mReservationOrderFragment.isRobBookOrderSuccessFail(i, s, orderNo, bizCode, groupNo);
                    }
                });
    }

    /**
     * 抢阿姨单时是否可以抢（按团单号查询）
     *
     * @param orderNo 抢的阿姨单的order编号
     */
    @Override
    public Subscription isRobNannyOrderSuccess(final long orderNo, String bizCode, final long groupNo) {
        // Unlike the reservation check, this query is sent by group number; orderNo is only echoed
        // back to the fragment.
        return ObservableProxy.createProxy(mModel.isRobNannySuccess(groupNo + "", bizCode))
                .bind(this).subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mReservationOrderFragment.isRobNannyOrderSuccess(orderNo, bizCode, groupNo, jsonObject);
                    }

                    @Override
                    protected void onFailed(int i, String s) {
                        super.onFailed(i, s);
                        mReservationOrderFragment.isRobNannyOrderSuccessFail(i, s, orderNo, bizCode, groupNo);

                    }
                });
    }

    @Override
    public Subscription robNannyOrder(final long groupNo, String bizCode) {
        // Nanny grabs go by group number, and both callbacks report that group number rather than
        // an order number.
        return ObservableProxy.createProxy(mModel.robNannyOrder(groupNo + "", bizCode))
                .bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        if (mReservationOrderFragment != null) {
                            mReservationOrderFragment.robNannyOrderSuccess(groupNo);
                        }
                    }

                    @Override
                    protected void onFailed(int errCode, String errMsg) {
                        if (mReservationOrderFragment != null) {
                            mReservationOrderFragment.robNannyOrderFail(errCode, errMsg, groupNo);
                        }
                    }
                });
    }
}
