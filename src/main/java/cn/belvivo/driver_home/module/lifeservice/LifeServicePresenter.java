/*
 * Connects the fragment to LifeServiceModel. Each lookup wraps the model's observable with
 * ObservableProxy, binds it to this presenter, and subscribes with a CCCXSubscriber. Successful
 * JSON is forwarded to the fragment. Failures are left to the base subscriber's onFailed, so the
 * view's failure callback is not reached from here. The returned Subscription lets a caller cancel
 * the request.
 */
package cn.belvivo.driver_home.module.lifeservice;

import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class LifeServicePresenter extends LifeServiceContract.Presenter {

    private LifeServiceModel mModel;
    private LifeServiceFragment mLifeServiceFragment;

    protected LifeServicePresenter(LifeServiceFragment context) {
        this.mLifeServiceFragment = context;
        mModel = new LifeServiceModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription getServiceStationByCityCode(String cityCode) {

        return ObservableProxy.createProxy(mModel.getServiceStationByCityCode(cityCode)).bind(this).subscribe(new CCCXSubscriber<JSONObject>(true) {
            @Override
            protected void onCCSuccess(JSONObject data) {
                mLifeServiceFragment.getServiceStationByCityCodeSuccess(data);
            }

            @Override
            protected void onFailed(int errCode, String messsage) {
                super.onFailed(errCode, messsage);
            }
        });
    }
}
