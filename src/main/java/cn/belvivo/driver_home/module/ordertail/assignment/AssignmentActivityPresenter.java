/*
 * Presenter shared by both assignment screens: it sends assignment and cancel requests through
 * CommonModel and reports the results to the view. It also runs a one-second countdown for the
 * waiting screen. Each request is wrapped by ObservableProxy and bound to this presenter before
 * subscribing. Success goes to the matching view callback; server failures are shown as toasts
 * here and are not passed to the view.
 */
package cn.belvivo.driver_home.module.ordertail.assignment;

import android.widget.TextView;

import cn.belvivo.driver_common.DTO.AssignmentCheckBean;
import cn.belvivo.driver_common.api.CommonModel;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.utils.ToastUtil;

import com.belvivo.rxretrofit.ObservableProxy;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AssignmentActivityPresenter extends AssignmentActivityContract.Presenter {
    private CommonModel mCommonModel = new CommonModel();
    private AssignmentActivityContract.View mView;
    private boolean mIsTimer;

    public AssignmentActivityPresenter(AssignmentActivityContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription assignmentOrder(long orderNo, String reason, String hastenOrder) {
        return ObservableProxy.createProxy(mCommonModel.assignmentOrder(orderNo, reason, hastenOrder)).bind(this).subscribe(new CCCXSubscriber<AssignmentCheckBean>() {
            @Override
            protected void onCCSuccess(AssignmentCheckBean bean) {
                mView.assignmentOrderSuccess(bean);
            }

            @Override
            protected void onFailed(int code, String message) {
                // The base failure handling runs first, then the server message is shown as a
                // toast.
                super.onFailed(code, message);
                ToastUtil.showMessage(message);
            }
        });
    }


    @Override
    public Subscription cancelAssignmentOrder(long orderNo) {
        return ObservableProxy.createProxy(mCommonModel.cancelAssignmentOrder(orderNo)).bind(this).subscribe(new CCCXSubscriber<AssignmentCheckBean>() {
            @Override
            protected void onCCSuccess(AssignmentCheckBean bean) {
                mView.assignmentCancelSuccess(bean);
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                ToastUtil.showMessage(message);
            }
        });
    }

    /**
     * Emits at once and then every second on the main thread, taking time+1 ticks numbered 0 to
     * time, and shows time minus the tick. With time 180, the label reads 180 immediately and 0
     * after 180 seconds. That last tick also clears mIsTimer and reports a fixed no-driver failure
     * to the view.
     */
    public Subscription timer(final TextView tvTime, final int time) {
        // True from the start of the countdown until its final tick.
        mIsTimer=true;
        return ObservableProxy.createProxy(Observable.interval(0,1, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread()).take(time+1)).bind(this).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {

                if (aLong == time) {
                    mIsTimer = false;
                    tvTime.setText(String.valueOf(time - aLong));
                    mView.assignmentOrderFailure("当前暂无可派司机，请稍后再试，或者联系客服");
                } else {
                    tvTime.setText(String.valueOf(time - aLong));
                }
            }
        });
    }

}
