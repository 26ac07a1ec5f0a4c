/*
 * Drives the splash screen's time sync: it subscribes to the model's time-offset request and, on
 * success, asks the region-code manager for the region list.
 */
package com.telledor.driverapp.module.load;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.map.api.regioncode.RegionCodeManager;

import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.telledor.driverapp.DTO.TimeOffsetDTO;

public class LoadPresenter extends LoadContract.Presenter {
    /**
     * Kept from construction; not read in the shown methods.
     */
    private LoadFragment mFragment;
    private LoadModel mModel;

    protected LoadPresenter(LoadFragment fragment){
        mFragment=fragment;
        mModel=new LoadModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void getTimeOffset() {

        // The proxy binds the subscription to this presenter; only the success callback is
        // overridden.
        ObservableProxy.createProxy(mModel.getTimeOffset()).bind(this).subscribe(new CCCXSubscriber<TimeOffsetDTO>() {
            @Override
            protected void onCCSuccess(TimeOffsetDTO timeOffsetDTO) {
                // The returned DTO is not read; the offset passed here comes from the shared
                // client's cap interceptor parameters, with the same environment, platform,
                // version and key pair used at init.
                RegionCodeManager.getInstance().getRegionCodeList(CaocaoEnvironment.CAOCAO_CAP, "2", AppConfig.getVersionName(),
                        RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().capTimeOffset,"YOUR_REGION_APP_KEY","YOUR_REGION_APP_SECRET");
            }
        });
    }
}
