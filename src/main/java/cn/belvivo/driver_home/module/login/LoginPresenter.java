/*
 * Subscribes to LoginModel's three requests through ObservableProxy bound to this presenter and
 * passes results to the LoginFragment given at construction. The code request and login use dialog
 * subscribers tied to the fragment's activity. The version check uses a plain subscriber and
 * ignores failures. A login business error 120006 carries version data, which is routed to
 * versionCheckSuccess so an update dialog appears instead of an error.
 */
package cn.belvivo.driver_home.module.login;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class LoginPresenter extends LoginContract.Presenter {
  private LoginFragment mFragment;
  private LoginModel mModel;
  @Override public void start() {
  }
  protected LoginPresenter(LoginFragment fragment){
    mFragment = fragment;
    mModel = new LoginModel();
  }

  @Override
  public Subscription getCode(String phone) {
    // Failures use the subscriber's default handling; the view's getCodeFail is not called.
    return ObservableProxy.createProxy(mModel.getCode(phone)) .bind(LoginPresenter.this).subscribe(new CCCXDialogSubscriber<JSONObject>(mFragment.getActivity(), true) {
      @Override
      protected void onCCSuccess(JSONObject data) {
        mFragment.getCodeSuccess();
      }

      @Override
      protected void onFailed(int code, String message) {
        super.onFailed(code, message);
      }
    });
  }

  @Override
  public Subscription login(String phone, String verifyCode) {
    return ObservableProxy.createProxy(mModel.login(phone, verifyCode))
        .bind(LoginPresenter.this)
        .subscribe(new CCCXDialogSubscriber<Driver>(mFragment.getActivity(), "登录中", true) {

          @Override
          protected void onCCSuccess(Driver data) {
            mFragment.loginSuccess(data);
          }

          @Override protected boolean onBizError(BaseEntity cccxResponse) {
            int code = cccxResponse.code;
            // 需要强制升级时，返回数据为版本信息
            if (code == 120006) {
              // Serialising to a JSON string and parsing it again turns the untyped data into a
              // Version.
              Version versionInfo = JSONObject.parseObject(JSON.toJSONString(cccxResponse.data), Version.class);
              mFragment.versionCheckSuccess(versionInfo);
              return true;
            } else {
              // Every other business code takes the default handling.
              return super.onBizError(cccxResponse);
            }
          }

          @Override
          protected void onFailed(int code, String message) {
            // The fragment picks a dialog or a toast based on the code.
            mFragment.loginFail(code,message);
          }
        });
  }

  /**
   * Despite its name, the argument is the app version name passed by the fragment.
   */
  @Override public Subscription versionCheck(String phone) {
    return
        ObservableProxy.createProxy(mModel.versionCheck(phone)).bind(LoginPresenter.this).subscribe(
            new CCCXSubscriber<Version>(true) {
              @Override
              protected void onCCSuccess(Version data) {
                mFragment.versionCheckSuccess(data);
              }

              // Failures are silent; hasCheckVersion stays false, so the next view creation checks
              // again.
              @Override protected void onFailed(int code, String message) {

              }
            });
  }

}
