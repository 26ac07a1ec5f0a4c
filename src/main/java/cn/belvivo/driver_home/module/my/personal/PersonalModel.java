/*
 * Builds the requests used around the driver's personal info: car info, logout, the receive-order
 * setting, home location, insurance and the version check. Most methods read the driver number
 * from UserConfig when called, sending it as a String through + "" for some endpoints and as the
 * raw number for others. None of them subscribe, so nothing is sent until a caller subscribes to
 * the returned Observable.
 */
package cn.belvivo.driver_home.module.my.personal;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class PersonalModel {

    /**
     * final and set in the instance initializer, so the proxy stays fixed for the model's
     * lifetime.
     */
    private final HomeAPI mAPI;

    {
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
    }

    /**
     * 获取车辆信息
     * @return
     */
    public Observable<BaseEntity<Car>> getCarInfoAndTypeByDriverNo() {
        return mAPI.getCarInfoAndTypeByDriverNo(UserConfig.getDriver().getDriverNo() + "");
    }

    /**
     * 登出司机
     * @return
     */
    public Observable<BaseEntity<String>> driverLoginOut() {
        return mAPI.driverLoginOut(UserConfig.getDriver().getDriverNo());
    }

    /**
     * 更改司机收单状态
     * @param type
     * @return
     */
    public Observable<BaseEntity<String>> updateDriverReceiveConfig(int type) {
        // Only the type is sent; no driver number is passed with this call.
        return mAPI.updateDriverReceiveConfig(type);
    }


    /**
     * 获取家的位置
     * @return
     */
    public Observable<BaseEntity<JSONObject>> accessDriverHomeLocation(){
        return mAPI.accessDriverHomeLocation(UserConfig.getDriver().getDriverNo() + "");
    }

    /**
     * 获取家的位置
     * @return
     */
    public Observable<BaseEntity<JSONObject>> getDriverHomeLocation(){
        return mAPI.getDriverHomeLocation(UserConfig.getDriver().getDriverNo() + "");
    }


    /**
     * 获取车辆保险信息
     * @return
     */
    public Observable<BaseEntity<String>> getCarInsuranceByCarNumber(String plate) {
        // The plate is passed through unchanged; callers skip this call for an empty plate.
        return mAPI.getCarInsuranceByCarNumber(plate);
    }


    /**
     * 检查app版本信息
     * @return
     */
    public Observable<BaseEntity<Version>> versionCheck(String versionCode) {
        // versionCode is passed through as a String alongside two fixed numeric arguments.
        return mAPI.versionCheck(2, 1, versionCode);
    }

}
