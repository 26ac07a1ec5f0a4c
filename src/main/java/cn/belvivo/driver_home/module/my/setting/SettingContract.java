/*
 * Contract between the settings screen and its presenter. The View exposes result callbacks and
 * its Activity, and the Presenter starts the three network requests, returning each Subscription.
 * A failed version check is reported through versionCheckSuccess(null), not through a separate
 * method.
 */
package cn.belvivo.driver_home.module.my.setting;

import android.app.Activity;

import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.mvp.BasePresenter;
import cn.belvivo.driver_common.mvp.BaseView;

import rx.Subscription;

public interface SettingContract {
	interface View extends BaseView<Presenter> {
		void out();
		Activity getActivity();
		void updateDriverReceiveConfigCallBack(boolean isSuccess, boolean state);
		void versionCheckSuccess(Version version);
	}

	abstract class Presenter extends BasePresenter {
		/**
		 * These two are package-private, so only classes in this package can call them;
		 * versionCheck is public.
		 */
		abstract Subscription driverLoginOut();
		abstract Subscription updateDriverReceiveConfig(final boolean state);
		public abstract Subscription versionCheck(String versionNumber);
	}
}
