/*
 * Defines the home screen's MVP pair: the Presenter starts each network request and returns its
 * Subscription, and the View receives driver-config and version-check results. A version check
 * carries an int tag, which comes back unchanged in versionCheckSuccess or versionCheckFail so the
 * view can tell which check answered.
 */
package cn.belvivo.driver_home.module.home;

import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import rx.Subscription;

public interface HomeContract {
    interface View extends BaseView<Presenter> {
        void getDriverConfigSuccess(DriverConfigDTO driverConfigDTO);

        void versionCheckSuccess(Version version, int tag);

        void versionCheckFail(String errMsg, int code, int tag);
    }

    abstract class Presenter extends BasePresenter {
        public abstract Subscription getDriverConfig(String cityCode);

        public abstract Subscription getCarInfoAndTypeByDriverNo();

        public abstract Subscription queryTrackConfig();

        public abstract Subscription versionCheck(int tag);

        public abstract Subscription updatePushId();

        /**
         * 查询App配置
         */
        public abstract Subscription queryAppConfig(String cityCode);

    }
}
