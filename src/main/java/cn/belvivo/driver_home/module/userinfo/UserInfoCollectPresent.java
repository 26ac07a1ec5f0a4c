/*
 * Links the activity to the model. collectUserInfo wraps the model's Observable with
 * ObservableProxy, binds it to this presenter and subscribes. Success and failure both call the
 * activity's commitUserInfoCallBack with an empty message, and start does nothing.
 */
package cn.belvivo.driver_home.module.userinfo;

import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class UserInfoCollectPresent extends UserInfoCollectContract.Presenter {
    private UserInfoCollectModel mModel;
    private UserInfoCollectActivity mActivity;

    public UserInfoCollectPresent(UserInfoCollectActivity activity) {
        mActivity = activity;
        mModel = new UserInfoCollectModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription collectUserInfo(String behaviorType, long driverNo, long orderNo, String useType) {
        return ObservableProxy.createProxy(mModel.collectUserInfo(behaviorType, driverNo, orderNo, useType)).bind(this).subscribe(new CCCXSubscriber<Object>() {
            @Override
            protected void onCCSuccess(Object data) {
                mActivity.commitUserInfoCallBack(true, "");
            }

            @Override
            protected void onFailed(int code, String errorMsg) {
                // The base failure handling runs before the activity is told, so any handling of
                // its own happens first.
                super.onFailed(code, errorMsg);
                mActivity.commitUserInfoCallBack(false, "");
            }
        });
    }
}
