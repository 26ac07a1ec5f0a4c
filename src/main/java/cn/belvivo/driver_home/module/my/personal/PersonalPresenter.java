/*
 * Carries out the personal screen's network calls. Each wraps a PersonalModel Observable with
 * ObservableProxy, binds it to this presenter, subscribes, and returns the Subscription to the
 * caller. A fetched car is saved through UserConfig.saveCar first and only then reported to the
 * activity. The activity's updateUI reads the car back from UserConfig instead of using the
 * argument, so this order must be kept.
 */
package cn.belvivo.driver_home.module.my.personal;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.embedment.core.SendDataUtil;

import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.subscriber.CCSubscriber;

import java.util.HashMap;

import rx.Subscription;

public class PersonalPresenter extends PersonContract.Presenter {

    PersonalActivity mActivity;
    private final PersonalModel mModel;

    public PersonalPresenter(PersonalActivity activity) {
        mActivity = activity;
        mModel = new PersonalModel();
    }

    @Override
    public void start() {}


    @Override
    public Subscription getCarInfoAndTypeByDriverNo() {
        return ObservableProxy.createProxy(mModel.getCarInfoAndTypeByDriverNo())
                .bind(this)
                .subscribe(new CCCXSubscriber<Car>() {
                    @Override
                    protected void onCCSuccess(Car car) {
                        UserConfig.saveCar(car);
                        mActivity.getCarInfoAndTypeByDriverNoSuccess(car);
                    }


                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        // Fills the shared custom map with the error code, the message and
                        // ConstsValue.mDbm as network_type, each turned into a String with + "",
                        // so a null message is stored as "null".
                        HashMap<String, String> customMap = SendDataUtil.getCustomMap();
                        customMap.put("error_code", errorCode + "");
                        customMap.put("error_message", errorMsg + "");
                        customMap.put("network_type", ConstsValue.mDbm + "");
                    }
                });
    }


    @Override
    public Subscription getCarInsuranceByCarNumber(String plateNumber) {
        return ObservableProxy.createProxy(mModel.getCarInsuranceByCarNumber(plateNumber))
                .bind(this)
                .subscribe(new CCSubscriber<String>(false) {
                    @Override
                    protected void onCCSuccess(String data) {
                        mActivity.setInsuranceInfo(true);
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        // Failures fall back to CCSubscriber's default handling; setInsuranceInfo
                        // is not called, so the row keeps its earlier state.
                        super.onFailed(errorCode, errorMsg);
                    }
                });
    }

}
