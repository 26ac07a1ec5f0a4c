/*
 * Data layer for the home module: every method forwards to one of two HomeAPI clients and returns
 * the request's Observable for the presenter to subscribe to. Most calls share the default client;
 * order confirmation uses a second client obtained after setTimeout(5). Some methods read the
 * driver number or push id from UserConfig or AppConfig at call time, so they need a stored
 * driver.
 */
package cn.belvivo.driver_home.module.home;

import cn.belvivo.driver_common.DTO.AssignNannyList;
import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.DTO.Configs;
import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.DTO.TrackConfig;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class HomeModel {

    private final HomeAPI mAPI;
    /**
     * Used only by confirmOrder.
     */
    private final HomeAPI mAutoConfirmAPI;

    public HomeModel() {
        mAPI = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
        // setTimeout(5) is called on the shared RxRetrofitClient instance. mAPI is obtained before
        // this call, and only confirmOrder uses the client created after it.
        mAutoConfirmAPI = RxRetrofitClient.getInstance().setTimeout(5).getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);

    }

    public Observable<BaseEntity<DriverConfigDTO>> getDriverConfig(String cityCode) {
        return mAPI.getDriverConfig(cityCode);
    }

    public Observable<BaseEntity<JSONObject>> getAdvertiseConfig(String cityCode, String advertiseType) {
        return mAPI.getAdvertiseConfig(cityCode, advertiseType);
    }

    public Observable<BaseEntity<Car>> getCarInfoAndTypeByDriverNo() {
        // UserConfig.getDriver() is dereferenced directly, so a driver must already be stored. The
        // number is sent as a string, for example 1001 becomes "1001".
        return mAPI.getCarInfoAndTypeByDriverNo(UserConfig.getDriver().getDriverNo() + "");
    }

    public Observable<BaseEntity<Version>> versionCheck(String versionName) {
        // Sends the constants 2 and 1 as they stand, together with the caller's version name.
        return mAPI.versionCheck(2,  1, versionName);
    }

    public Observable<BaseEntity<JSONObject>> updatePushId() {
        return mAPI.updatePushId(2, AppConfig.getPushId(), 1);
    }

    public Observable<BaseEntity<Configs>> queryAppConfig(String cityCode) {
        return mAPI.queryAppConfig(cityCode);
    }

    public Observable<BaseEntity<AssignNannyList>> queryAssignNannyList() {
        // Needs a stored driver, like getCarInfoAndTypeByDriverNo. Here the driver number is sent
        // as a number rather than a string.
        return mAPI.queryAssignNannyList(UserConfig.getDriver().getDriverNo());
    }

    public Observable<BaseEntity<JSONObject>> getMapABTest(String city) {
        return mAPI.mapABTest(city);
    }

    public Observable<BaseEntity<Order>> confirmOrder(String orderNo, String lng, String lat, String biz, String relayOrder, int dispatchType, double direction) {
        return mAutoConfirmAPI.confirmOrder(orderNo, lng, lat, biz, relayOrder, dispatchType, direction);
    }

    public Observable<BaseEntity<TrackConfig>> queryTrackConfig() {
        return mAPI.queryTrackConfig();
    }
}
