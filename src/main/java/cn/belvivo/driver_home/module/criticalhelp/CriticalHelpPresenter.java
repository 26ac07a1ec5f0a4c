/*
 * Sends help reports for CriticalHelpActivity. It wraps CriticalHelpModel's Observable in an
 * ObservableProxy bound to this presenter and subscribes at once. Both callbacks are empty, so the
 * activity gets no result and dials either way.
 */
package cn.belvivo.driver_home.module.criticalhelp;

import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class CriticalHelpPresenter extends CriticalHelpContract.Presenter {
    private CriticalHelpActivity mActivity;
    private final CriticalHelpModel mModel;

    public CriticalHelpPresenter(CriticalHelpActivity activity) {
        mActivity = activity;
        mModel = new CriticalHelpModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription callPolice(String address, long orderNo, int biz, double lng, double lat, int type) {
        // The request is bound to this presenter before subscribing. The activity does not keep
        // the returned Subscription.
        return ObservableProxy.createProxy(mModel.callPolice(address, orderNo, biz, lng, lat, type)).bind(this)
                .subscribe(new CCCXSubscriber<String>() {
                    @Override
                    protected void onCCSuccess(String success) {


                    }

                    @Override
                    protected void onFailed(int ccUIHttpExpErrCode, String errMsg) {

                    }
                });
    }
}
