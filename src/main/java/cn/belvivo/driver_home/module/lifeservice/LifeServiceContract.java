/*
 * Declares the contract for the service-station lookup by city code: the view receives either the
 * JSON result or a message and code, and the presenter starts the request and returns its
 * Subscription.
 */
package cn.belvivo.driver_home.module.lifeservice;

import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;
import cn.belvivo.driver_home.module.home.HomeContract;

import com.alibaba.fastjson.JSONObject;

import rx.Subscription;

public interface LifeServiceContract
{
    interface View extends BaseView<LifeServiceContract.Presenter>
    {
        void getServiceStationByCityCodeSuccess(JSONObject data);


        void getServiceStationByCityCodeFail(String message, int code);
    }

    abstract class Presenter extends BasePresenter
    {

        public abstract Subscription getServiceStationByCityCode(String cityCode);
    }
}
