/*
 * Defines the presenter contract for the grab-success screen: a presenter must send the order
 * confirmation and return the Subscription so the request can be tracked or cancelled.
 */
package cn.belvivo.driver_common.module.RobOrderSuccessDialog;

import cn.belvivo.driver_common.mvp.BasePresenter;

import rx.Subscription;

public interface RobOrderSuccessContract {
    abstract class Presenter extends BasePresenter {

        public abstract Subscription bookOrderClick(int bizType, long driverNo,

                                                    long orderNo);
    }

}
