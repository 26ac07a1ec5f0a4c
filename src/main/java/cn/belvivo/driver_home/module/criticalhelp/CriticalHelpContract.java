/*
 * Declares the help screen's presenter contract: one reporting call that returns the Rx
 * Subscription, so the caller can cancel it.
 */
package cn.belvivo.driver_home.module.criticalhelp;

import cn.belvivo.driver_common.mvp.BasePresenter;

import rx.Subscription;

public interface CriticalHelpContract {
    abstract class Presenter extends BasePresenter {
        public abstract Subscription callPolice(String address, long orderNo, int biz, double lng, double lat, int type);
    }
}
