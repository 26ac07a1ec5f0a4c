/*
 * Carries out the trip-service requests for BusinessTravelServiceActivity. Each method takes an
 * Observable from its own BusinessTravelModel, wraps it with
 * ObservableProxy.createProxy(...).bind(this) and subscribes. It then forwards the payload or the
 * failure to an activity callback and returns the Subscription so the caller can cancel it. The
 * three billing-state calls use CCCXDialogSubscriber, which is handed the activity; the rest use
 * CCCXSubscriber. Failure handling differs: some requests call the base onFailed and then the
 * activity, some call only the activity, and some ignore failures entirely. startCarPositionTimer
 * is separate: it is a repeating main-thread tick that calls timerGetCarPosition on the activity.
 */
package cn.belvivo.driver_business.module.travel;

import cn.belvivo.driver_common.DTO.FeeDetail;
import cn.belvivo.driver_common.DTO.TraceBean;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.map.api.sctx.model.DrivePathBean;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BusinessTravelServicePresenter extends BusinessTravelContract.Presenter {

    /**
     * Receives every result callback. It is set once in the constructor, and each subscriber
     * dereferences it, so a null activity would fail only when a response arrives.
     */
    BusinessTravelServiceActivity mServiceActivity;
    /**
     * Each presenter owns a fresh model, and through it its own API handle.
     */
    BusinessTravelModel mModel;

    public BusinessTravelServicePresenter(BusinessTravelServiceActivity activity) {
        mServiceActivity = activity;
        mModel = new BusinessTravelModel();
    }

    @Override
    public Subscription startBill(String orderNo, String biz, String latitude, String longitude) {
        // The JSONObject payload is dropped; the activity only learns that billing started.
        return ObservableProxy.createProxy(mModel.startBill(orderNo, biz, latitude, longitude)).bind(this)
                .subscribe(new CCCXDialogSubscriber<JSONObject>(mServiceActivity, true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mServiceActivity.startBillSuccess();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        // super.onFailed runs first, so the base subscriber's own failure handling
                        // happens before the activity reacts; stopBill follows the same order.
                        super.onFailed(code, msg);
                        mServiceActivity.startBillFrail(code, msg);
                    }
                });
    }

    @Override
    public Subscription driverArrived(String orderNo, String biz, String latitude, String longitude) {
        return ObservableProxy.createProxy(mModel.driverArrived(orderNo, biz, latitude, longitude)).bind(this)
                .subscribe(new CCCXDialogSubscriber<JSONObject>(mServiceActivity, true){
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mServiceActivity.driverArrivedSuccess();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        // There is no super.onFailed here, unlike startBill and stopBill, so only
                        // the activity's driverArrivedFrail deals with the failure.
                        mServiceActivity.driverArrivedFrail(code, msg);
                    }
                });
    }

    @Override
    public Subscription stopBill(String orderNo, String biz, String latitude, String longitude) {
        return ObservableProxy.createProxy(mModel.stopBill(orderNo, biz, latitude, longitude)).bind(this)
                .subscribe(new CCCXDialogSubscriber<FeeDetail>(mServiceActivity, true) {
                    @Override
                    protected void onCCSuccess(FeeDetail feeDetail) {
                        // The FeeDetail from the server is handed to the activity unchanged.
                        mServiceActivity.stopBillSuccess(feeDetail);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                        mServiceActivity.stopBillFrail(code, msg);
                    }
                });
    }

    @Override
    public Subscription getCustomerLocation(String customerNo) {
        // The concatenation turns customerNo into a new String; for a null argument, Java yields
        // the text "null" rather than a null reference.
        return ObservableProxy.createProxy(mModel.getCustomerLocation("" + customerNo)).bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        // Null payloads are skipped here, unlike getCustomerTag and isOrderRevoke,
                        // which forward whatever arrives.
                        if (jsonObject != null)
                            mServiceActivity.getCustomerLocation(jsonObject);
                    }

                    // The empty override replaces the base failure handling, so a failed lookup
                    // produces neither an activity callback nor any base-class action;
                    // getCustomerTag and isOrderRevoke do the same.
                    @Override
                    protected void onFailed(int code, String msg) {

                    }
                });
    }

    @Override
    public Subscription getCustomerTag(long orderNo) {
        return ObservableProxy.createProxy(mModel.getCustomerTag(orderNo)).bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mServiceActivity.getCustomerTag(jsonObject);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {

                    }
                });
    }

    @Override
    public Subscription isOrderRevoke(String orderNo, String bizCode) {
        return ObservableProxy.createProxy(mModel.isOrderRevoke(orderNo, bizCode)).bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mServiceActivity.isOrderRevoke(jsonObject);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {

                    }
                });
    }

    /**
     * Nothing is requested on start; every request runs only when the activity calls the matching
     * method.
     */
    @Override
    public void start() {
    }

    /**
     * The Subscription is not returned and the String result is discarded. This is the only
     * subscriber built with the no-argument CCCXSubscriber constructor.
     */
    public void getTimeOffset() {
        ObservableProxy.createProxy(mModel.getTimeOffset()).bind(this).subscribe(
                new CCCXSubscriber<String>() {
                    @Override
                    protected void onCCSuccess(String s) {

                    }
                });
    }

    @Override
    public Subscription updateOrderDestination(String endLg, String endLt, String endLocation, String orderNo, int modifyUser) {
        return ObservableProxy.createProxy(mModel.updateOrderDestination(endLg, endLt, endLocation, orderNo, modifyUser)).bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                               @Override
                               protected void onCCSuccess(JSONObject jsonObject) {
                                   mServiceActivity.updateOrderDestinationSuccess();
                               }

                               @Override
                               protected void onFailed(int code, String msg) {
                                   // The code and message are dropped; the activity is told only
                                   // that the update failed.
                                   mServiceActivity.updateOrderDestinationFail();
                               }
                           }
                );
    }

    @Override
    public Subscription unfilledOrder() {
        return ObservableProxy.createProxy(mModel.unfilledOrder()).bind(this)
                .subscribe(new CCCXSubscriber<JSONObject>(true) {
                    @Override
                    protected void onCCSuccess(JSONObject jsonObject) {
                        mServiceActivity.unfilledOrderSuccess(jsonObject);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        // On failure, only the base handling runs; no activity callback exists for
                        // it.
                        super.onFailed(code, msg);
                    }
                });
    }

    @Override
    public Subscription getPolyline(long orderNo, String carNo, String customerPhone, String origin, String destination, int type) {
        // The DrivePathBean reply is not used. Success reaches no one, and failure reaches only
        // the base onFailed.
        return ObservableProxy.createProxy(mModel.getPolyline(orderNo, carNo, customerPhone, origin, destination, type)).bind(this)
                .subscribe(new CCCXSubscriber<DrivePathBean>(true) {
                    @Override
                    protected void onCCSuccess(DrivePathBean drivePathBean) {
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                    }
                });
    }

    @Override
    public Subscription queryPassedTrace(long orderNo, long time, int type) {
        // Both overloads deliver to queryPassedTraceSuccess, so the activity cannot tell from the
        // callback which query produced the list.
        return ObservableProxy.createProxy(mModel.queryPassedTrace(orderNo, time, type)).bind(this)
                .subscribe(new CCCXSubscriber<List<TraceBean>>(true) {
                    @Override
                    protected void onCCSuccess(List<TraceBean> bean) {
                        mServiceActivity.queryPassedTraceSuccess(bean);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                    }
                });
    }

    @Override
    public Subscription queryPassedTrace(long orderNo, int type) {
        return ObservableProxy.createProxy(mModel.queryPassedTrace(orderNo, type)).bind(this)
                .subscribe(new CCCXSubscriber<List<TraceBean>>(true) {
                    @Override
                    protected void onCCSuccess(List<TraceBean> bean) {
                        mServiceActivity.queryPassedTraceSuccess(bean);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                    }
                });
    }

    @Override
    public Subscription addTrace(long orderNo, String json, int type) {
        // The upload result is discarded; as with getPolyline, only failures get the base
        // handling.
        return ObservableProxy.createProxy(mModel.addTrace(orderNo, json, type)).bind(this)
                .subscribe(new CCCXSubscriber<String>(true) {
                    @Override
                    protected void onCCSuccess(String bean) {
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                    }
                });
    }

    /**
     * Observable.interval with a zero initial delay ticks at once and then every interval
     * milliseconds on the Android main thread; for example, interval 3000 gives ticks at 0, 3000
     * and 6000 ms. The stream does not end by itself, so the returned Subscription is the handle
     * for stopping it.
     */
    public Subscription startCarPositionTimer(long interval) {
        return ObservableProxy.createProxy(Observable.interval(0, interval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())).bind(this)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The tick counter is ignored. Each tick only calls timerGetCarPosition on
                        // the activity, running on the main thread so the activity may touch
                        // views.
                        mServiceActivity.timerGetCarPosition();
                    }
                });
    }
}
