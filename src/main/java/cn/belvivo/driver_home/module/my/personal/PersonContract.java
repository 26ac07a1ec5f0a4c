/*
 * Declares the personal-info screen's contract: the presenter starts the car-info and insurance
 * lookups and returns their Subscription, and the view is told when car info arrives.
 */
package cn.belvivo.driver_home.module.my.personal;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import rx.Subscription;

public interface PersonContract {

    interface View extends BaseView<Presenter>{
        void getCarInfoAndTypeByDriverNoSuccess(Car car);
    }

    abstract class Presenter extends BasePresenter{

        public abstract Subscription getCarInfoAndTypeByDriverNo();

        public abstract Subscription getCarInsuranceByCarNumber(String plateNumber);

    }
}
