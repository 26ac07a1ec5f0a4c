/*
 * Implements the contract by forwarding the confirmation from the activity to the model and
 * subscribing to it. start does nothing and the response is discarded, so confirming never changes
 * what the screen shows.
 */
package cn.belvivo.driver_common.module.RobOrderSuccessDialog;

import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class RobOrderSuccessPresenter extends RobOrderSuccessContract.Presenter {


    private RobOrderSuccessActivity mActivity;
    private final RobOrderSuccessModel mModel;


    public RobOrderSuccessPresenter(RobOrderSuccessActivity activity) {
        this.mActivity = activity;
        mModel = new RobOrderSuccessModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription bookOrderClick(int bizType, long driverNo, long orderNo) {
        // The request is bound to this presenter before subscribing; both callbacks are empty, so
        // failures surface only through whatever handling CCCXSubscriber itself performs.
        return ObservableProxy.createProxy(mModel.bookOrderClick(bizType,driverNo,orderNo)).bind(this).subscribe(new CCCXSubscriber<String>() {
            @Override
            protected void onCCSuccess(String data) {
            }

            @Override
            protected void onFailed(int code, String message) {
            }
        });
    }

}
