/*
 * Presenter that runs the settings network calls through PersonalModel. Each request is wrapped by
 * ObservableProxy, bound to this presenter and subscribed, and the result is forwarded to a View
 * callback. Logout and the receive setting use a dialog subscriber built on the View's activity;
 * the version check uses a plain subscriber.
 */
package cn.belvivo.driver_home.module.my.setting;

import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.http.CCCXDialogSubscriber;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_home.module.my.personal.PersonalModel;

import com.belvivo.rxretrofit.ObservableProxy;

import rx.Subscription;

public class SettingPresenter extends SettingContract.Presenter {
    private final SettingContract.View mView;
    private final PersonalModel mModel;

    public SettingPresenter(SettingContract.View view) {
        mView = view;
        mModel = new PersonalModel();
    }

    @Override
    public void start() {

    }

    @Override
    Subscription driverLoginOut() {
        // Only success calls out(); a failure gets only the base handling, so the driver stays
        // logged in on the settings screen.
        return ObservableProxy.createProxy(mModel.driverLoginOut()).bind(this).subscribe(new CCCXDialogSubscriber<String>(mView.getActivity(), true) {
            @Override
            protected void onCCSuccess(String jsonObject) {
                mView.out();
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
            }
        });
    }

    @Override
    Subscription updateDriverReceiveConfig(final boolean state) {

        // The boolean is sent as 1 or 0. Because state is final and captured, both callbacks echo
        // the requested value, and the View uses isSuccess to decide whether to keep it.
        return ObservableProxy.createProxy(mModel.updateDriverReceiveConfig(state ? 1 : 0)).bind(this).subscribe(new CCCXDialogSubscriber<String>(mView.getActivity(), true) {
            @Override
            protected void onCCSuccess(String json) {
                mView.updateDriverReceiveConfigCallBack(true, state);
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                mView.updateDriverReceiveConfigCallBack(false, state);
            }

        });
    }

	@Override
	public Subscription versionCheck(String versionNumber) {
		return ObservableProxy.createProxy(mModel.versionCheck(versionNumber)).bind(this).subscribe(new CCCXSubscriber<Version>(true) {
			@Override
			protected void onCCSuccess(Version version) {
				mView.versionCheckSuccess(version);
			}

			@Override
			protected void onFailed(int errorCode, String errorMessage) {
				// Any failure is turned into a null Version, which SettingActivity treats as
				// status 3.
				mView.versionCheckSuccess(null);
			}
		});
	}
}
