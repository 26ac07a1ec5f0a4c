/*
 * Defines how the login screen and its presenter talk: the presenter starts the code request,
 * login and version check, each returning an Rx Subscription. The view receives each outcome
 * through the matching callbacks.
 */
package cn.belvivo.driver_home.module.login;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import rx.Subscription;

public interface LoginContract {

  interface View extends BaseView<Presenter> {

    void getCodeSuccess();
    void getCodeFail(int code, String msg);
    void loginSuccess(Driver info);
    void loginFail(int code,String msg);
    void updateVersion(Version version);
    void versionCheckSuccess(Version version);
  }
  abstract class Presenter extends BasePresenter {

    public abstract Subscription getCode(String phone);
    public abstract Subscription login(String phone, String verifyCode);
    public abstract Subscription versionCheck(String phone);
  }

}
