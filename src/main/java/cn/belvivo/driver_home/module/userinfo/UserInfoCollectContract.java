/*
 * The MVP contract for this screen: the view gets a success flag and message after submitting, and
 * the presenter sends behaviors, driver number, order number and use type.
 */
package cn.belvivo.driver_home.module.userinfo;

import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import rx.Subscription;

public interface UserInfoCollectContract {
    interface View extends BaseView<Presenter> {
        void commitUserInfoCallBack(boolean isSucess, String msg);
    }

    abstract class Presenter extends BasePresenter {
        public abstract Subscription collectUserInfo(String behaviorType, long driverNo, long orderNo, String useType);
    }
}
