/*
 * Settings screen acting as the View half of an MVP pair with SettingPresenter. It wires up
 * switches and rows, hands network work (logout, the receive-reservation setting, the version
 * check) to the presenter, and gets results back through the SettingContract.View callbacks. A
 * version check starts when the screen opens. Its outcome is kept in updateStatus and the version
 * fields, which decide what a tap on the version row does. In debug builds, tapping the top bar
 * five times opens DevelopmentActivity.
 */
package cn.belvivo.driver_home.module.my.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.socket.SocketUtils;
import cn.belvivo.driver_common.tts.SpeakStrategyManager;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.ScreenShotUtil;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.utils.VibratorUtils;
import cn.belvivo.driver_common.views.dialog.VersionUpdateDialog;
import cn.belvivo.driver_common.views.switchbutton.SwitchButton;
import cn.belvivo.driver_common.views.widget.TopBar;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivo.im.imui.window.WinDowUtils;
import com.belvivo.im.websocket.IMContainer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/driverhome/setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SettingContract.View {
	/**
	 * Created in init(); every click and switch callback relies on it, so init must run before any
	 * listener is attached.
	 */
	SettingContract.Presenter mPresenter;

	private SwitchButton mSwitchAcceptReservationBtn;//接收新预约单开关按钮
	private SwitchButton mSwitchImVoiceBtn;//IM消息开关
	private View mAboutView;//关于页
	private View mHelpView;//帮助页
	private TextView mLoutOutBtn;//登出按钮
	private Dialog mLoginOutDialog ;
	private View mNewVersion;//新版本按钮
	private TextView mTvNewVersion;//新版本按钮
	private ProgressBar mUpdateProgressBar;//版本更新检测进度条
	private ImageView mIvNewVersionArrow;//新版本按钮右侧箭头
	//开发中心触发点击次数
	private static final int DEFAULT_COUNT = 5;
	/**
	 * Counts top-bar taps toward DEFAULT_COUNT; it is reset only when the target is reached, not
	 * when the screen is left.
	 */
	private int count = 0;
	/**
	 * Starts at 4 because init() launches a check right away.
	 */
	private int updateStatus = 4;//1表示最新版本有更新，2表示最新版本无更新，3表示检测失败，4表示检测中
	private boolean needUpdateFlag;//表示是否有更新，true：表示有更新，false：表示无更新
	private boolean needForceUpdateFlag;//表示是否强制更新
	private String appDownloadUrl = "";//新版本下载地址
	private List<String> updateDesc = new ArrayList<>();//新版本更新功能列表
	private String version = "";//版本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_setting);

		StatusBarUtil.translucentStatusBar(this, 0, true);

		initActionBarWithTopBar();
		initView();
		init();
	}

	protected void initActionBarWithTopBar() {
		// mTopBar comes from BaseActivity; when it is null the screen has no top-bar menu, and
		// menu id 0 closes the screen.
		if (mTopBar != null) {
			mTopBar.setTopBarMarginTop();
			mTopBar.setOnTopBarMenuClickListener(new TopBar.OnTopBarMenuClickListener() {
				@Override
				public void onMenuClick(View view, int menuId) {
					if (menuId == 0) {
						finish();
					}
				}
			});
		}
	}

	private void initView() {
		mLoutOutBtn = (TextView) findViewById(R.id.log_out_btn);
		mSwitchAcceptReservationBtn = (SwitchButton) findViewById(R.id.set_accept_reservation_order_in_service);
		mSwitchImVoiceBtn = (SwitchButton) findViewById(R.id.set_im_voice);
		mHelpView = findViewById(R.id.ll_help);
		mAboutView = findViewById(R.id.ll_about);
		mNewVersion = findViewById(R.id.ll_new_version);
		mTvNewVersion = (TextView) findViewById(R.id.tv_new_version);
		mIvNewVersionArrow = (ImageView) findViewById(R.id.iv_new_version_arrow);
		mUpdateProgressBar = (ProgressBar) findViewById(R.id.update_pb);
	}

	private void init() {
		mPresenter = new SettingPresenter(this);
		// The state is set before the listener, as in DevelopmentActivity, so the initial value
		// does not trigger a server update.
		mSwitchAcceptReservationBtn.setChecked(AppConfig.getOnlyReciveReservation());
		mSwitchAcceptReservationBtn.setOnCheckedChangeListener(this);
		mSwitchImVoiceBtn.setChecked(AppConfig.getIMVoice());
		mSwitchImVoiceBtn.setOnCheckedChangeListener(this);
		mLoutOutBtn.setOnClickListener(this);
		mHelpView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
		mNewVersion.setOnClickListener(this);
		// The top bar only takes clicks in debug builds, so the tap counter below can never start
		// in release builds.
		if (ConstsValue.mIsDebug) {
			mTopBar.setOnClickListener(this);
		}
		//检测更新
		mUpdateProgressBar.setVisibility(View.VISIBLE);
		// The progress bar is shown and the status reset before the request; versionCheckSuccess
		// hides the bar on every outcome, because the presenter reports a failure as a null
		// Version.
		updateStatus = 4;
		mPresenter.versionCheck(AppConfig.getVersionName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_common_back) {
			finish();
		} else if (v == mLoutOutBtn) {
			// The dialog is kept in a field so onDestroy can dismiss it; only the right-hand
			// button starts the logout request.
			mLoginOutDialog = DialogUtil.show(getActivity(), getString(R.string.dialog_content_login_out), null,
					getString(R.string.cancel), getString(R.string.dialog_button_login_out),false, false, new DialogUtil.ClickListener() {

						@Override
						public void onRightClicked() {
							mPresenter.driverLoginOut();
						}
					}, true);
		} else if (v == mAboutView) {
			H5Utils.startWebviewActivity(false, true, "/m-driver/about");
		} else if (v == mHelpView) {
			H5Utils.startWebviewActivity(false, true, "/m-driver/help/center");
		} else if (v == mNewVersion) {//有更新时弹出更新框，否则重新检测
			// Status 1 shows the update dialog, and 2 or 3 starts a new check. With status 4 a
			// check is already running and the tap does nothing.
			if(updateStatus == 1){
				VersionUpdateDialog updateDialog = new VersionUpdateDialog(getActivity(), updateDesc,
																		   needForceUpdateFlag, appDownloadUrl,version);
				// Back and outside touches cannot close the dialog, so closing it is left entirely
				// to VersionUpdateDialog.
				updateDialog.setCanceledOnTouchOutside(false);
				updateDialog.setCancelable(false);
				updateDialog.show();
			}else if(updateStatus == 3 || updateStatus == 2){
				// A retry shows the progress bar and sets updateStatus to 4 until the callback
				// arrives.
				mUpdateProgressBar.setVisibility(View.VISIBLE);
				updateStatus = 4;
				mPresenter.versionCheck(AppConfig.getVersionName());
			}
		} else if (v == mTopBar) {
			// Worked example with DEFAULT_COUNT 5: after the second tap the toast formats 3 into
			// development_center_format, and the fifth tap resets count to 0 and opens
			// DevelopmentActivity.
			count++;
			if (count == DEFAULT_COUNT) {
				count = 0;
				Intent intent = new Intent(this, DevelopmentActivity.class);
				startActivity(intent);
			} else {
				String format = getString(R.string.development_center_format);
				ToastUtil.showMessage(MessageFormat.format(format, DEFAULT_COUNT - count));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.set_accept_reservation_order_in_service) {
			// The listener is removed while the server request runs, so setChecked in
			// updateDriverReceiveConfigCallBack does not call back into this method; that callback
			// attaches it again.
			mSwitchAcceptReservationBtn.setOnCheckedChangeListener(null);
			mPresenter.updateDriverReceiveConfig(isChecked);
		} else if (id == R.id.set_im_voice) {
			// The IM voice setting is stored locally and handed to the IM window; no server call is made.
			AppConfig.setIMVoice(isChecked);
			WinDowUtils.setIsSpeakOut(isChecked);
		}
	}

	@Override
	public void out() {
		// Runs only after the server has accepted the logout. It clears the stored driver, car and
		// KPI, drops two history keys and sets three preferences back to true, so the next login
		// starts from defaults.
		UserConfig.saveDriver(null);//清除登录用户信息
		UserConfig.saveCar(null);
		UserConfig.saveDriverKpi(null);
		UserConfig.clearHistoryByKey("SP_VIP_SEARCH_ADDRESS");
		UserConfig.clearHistoryByKey("SP_HOME");
		AppConfig.updateShowNaviCross(true);
		AppConfig.updateReciveReservation(true);
		AppConfig.setIMVoice(true);

		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		SocketUtils.closeSocket(this);
		//同步登录状态
		ScreenShotUtil.setLoginStatus(UserConfig.isLogined());
		// The three shutdown calls share one try block: if one throws, the ones after it are
		// skipped, but finish() still runs.
		try {
			//推送登录状态到即通
			IMContainer.onUserLogOut(null);
			//停止播报
			SpeakStrategyManager.getInstance().stop();
			//停止震动
			VibratorUtils.getInstance(this).stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void updateDriverReceiveConfigCallBack(boolean isSuccess, boolean state) {
		//修改接单设置成功
		if (isSuccess) {
			// AppConfig changes only on success; the next line then sets the switch from
			// AppConfig. Example: the switch was on and the user turns it off, the server fails,
			// AppConfig still holds true, and the switch flips back on.
			AppConfig.updateOnlyReciveReservation(state);
		}
		mSwitchAcceptReservationBtn.setChecked(AppConfig.getOnlyReciveReservation());
		mSwitchAcceptReservationBtn.setOnCheckedChangeListener(this);
	}

	@Override
	public void versionCheckSuccess(Version version) {
		// Also called on failure with a null Version, so the progress bar is always hidden here.
		mUpdateProgressBar.setVisibility(View.GONE);
		mTvNewVersion.setVisibility(View.VISIBLE);
		if(null != version){
			needUpdateFlag = version.isNeedUpdateFlag();
			needForceUpdateFlag = version.isNeedForceUpdateFlag();
			appDownloadUrl = version.getAppDownloadUrl();
			updateDesc = version.getUpdateDesc();
			this.version = version.getVersion();
			if(needUpdateFlag){
				updateStatus = 1;
				mTvNewVersion.setText(getString(R.string.text_hint_new_version_update));
				mIvNewVersionArrow.setVisibility(View.VISIBLE);
			}else{
				updateStatus = 2;
				mTvNewVersion.setText(getString(R.string.text_hint_new_version));
				mIvNewVersionArrow.setVisibility(View.GONE);
			}
		}else{
			// A null Version counts as a failed check (status 3), which lets a tap on the row
			// retry.
			updateStatus = 3;
			mTvNewVersion.setText(getString(R.string.text_hint_new_version_failed));
			mIvNewVersionArrow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps its window from outliving the destroyed
		// activity.
		if (mLoginOutDialog != null && mLoginOutDialog.isShowing()) {
			mLoginOutDialog.dismiss();
			mLoginOutDialog = null;
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
