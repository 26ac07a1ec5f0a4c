/*
 * Each public method wraps one OrderDetailModel call in ObservableProxy, binds it to this
 * presenter, subscribes, and returns the Subscription so the caller can cancel it. On success the
 * result is either pushed to mView or used to open the report page or the dialer. The view and
 * model are fixed in the constructor and shared by every request. No call order is required, since
 * start does nothing and each request stands alone.
 */
package cn.belvivo.driver_home.module.ordertail;

import android.app.Activity;
import android.text.TextUtils;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.OrderTrack;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.mvp.BasePresenter;
import belvivo.cn.lib_base.utils.IntentUtil;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

/**
 * Loads the order and its track for the order detail screen, checks before opening the report
 * page, and dials the passenger through a masked number (the real one when none is given).
 */
public class OrderDetailMapDonePresenter extends BasePresenter {

    /**
     * Every success callback reports back through this view, so it must stay valid for as long as
     * requests can complete.
     */
    private final OrderDetailMapContract.View mView;
    private final OrderDetailModel mModel;

    public OrderDetailMapDonePresenter(OrderDetailMapContract.View view) {
        mView = view;
        // Each presenter builds its own model rather than receiving one.
        mModel = new OrderDetailModel();
    }

    /**
     * Loading is driven entirely by the caller invoking the request methods.
     */
    @Override
    public void start() {
    }

    /**
     * The order number and business type go out as strings here, while getOrderTrack takes them as
     * long and int.
     */
    public Subscription getOrderDetail(String orderNo, String bizType) {
        return ObservableProxy.createProxy(mModel.getDriverOrderDetail(orderNo, bizType)).bind(this)
                .subscribe(new CCCXSubscriber<Order>() {
                    @Override
                    protected void onCCSuccess(Order order) {
                        // A null order is dropped, so the view gets no callback at all for an
                        // empty answer.
                        if (order != null) {
                            mView.getOrderDetail(order);
                        }
                    }
                });
    }

    public Subscription getOrderTrack(long orderNo, int bizType) {
        return ObservableProxy.createProxy(mModel.getOrderTrack(orderNo, bizType)).bind(this)
                .subscribe(new CCCXSubscriber<OrderTrack>(true) {
                    @Override
                    protected void onCCSuccess(OrderTrack track) {
                        // A missing track is forwarded as null instead of an empty list.
                        mView.addPoints(track == null ? null : track.getMidPoints());
                    }
                });
    }

    public Subscription reportOrderCheck(final String orderNo, final String bizLine) {
        return ObservableProxy.createProxy(mModel.reportOrderCheck(orderNo, bizLine)).bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject data) {
                        // The response body is ignored; only a successful check opens the report
                        // page, at this fixed path, for the same order and business line.
                        H5Utils.openDriverReport("/m-driver/preparation/reason", orderNo, bizLine);
                    }
                });
    }

    /** Whether the order may be reassigned, and how many reassignments the driver has left. */
    public Subscription assignmentOrderCheck(Activity activity, long orderNo) {
        return ObservableProxy.createProxy(mModel.assignmentOrderCheck(orderNo)).bind(this)
                .subscribe(new CCCXDialogSubscriber<AssignmentCheckBean>(activity, true) {
                    @Override
                    protected void onCCSuccess(AssignmentCheckBean bean) {
                        mView.assignmentCheckCallBack(bean);
                    }

                    // onFailed is overridden without calling super, so only the view reports the
                    // failure, using the server's message.
                    @Override
                    protected void onFailed(int code, String message) {
                        mView.assignmentCheckFailure(message);
                    }
                });
    }

    /**
     * Both success and failure end with the dialer open, so the driver can always reach the
     * passenger.
     */
    public Subscription takePhone(final Activity activity, long orderNo, final String phone) {
        return ObservableProxy.createProxy(mModel.bindPhone(orderNo, phone)).bind(this)
                .subscribe(new CCCXDialogSubscriber<JSONObject>(activity, true) {
                    @Override
                    protected void onCCSuccess(JSONObject data) {
                        // For example, a response of {"covertPhone": ""} or a null body leaves
                        // covertPhone empty, and the passed-in phone is dialled instead.
                        String covertPhone = data == null ? null : data.getString("covertPhone");
                        activity.startActivity(IntentUtil.getDialIntent(TextUtils.isEmpty(covertPhone) ? phone : covertPhone));
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        // The base failure handling still runs first, then the real number is
                        // dialled.
                        super.onFailed(code, message);
                        activity.startActivity(IntentUtil.getDialIntent(phone));
                    }
                });
    }
}
