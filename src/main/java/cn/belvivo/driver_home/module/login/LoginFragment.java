/*
 * Runs the login form: as the user types, the phone field is regrouped 3-4-4 with spaces, and the
 * get-code and login buttons are enabled only for an 11-digit number (13 characters with spaces)
 * starting with 1 and, for login, a 4-character code. Clicks call LoginPresenter, whose results
 * return through the View callbacks. A successful code request starts a 60-second countdown on
 * mHandler, which onDestroy cancels. On login the driver is stored, request and IM credentials are
 * updated and home opens. A version check runs on view creation until ConstsValue.hasCheckVersion
 * is set.
 */
package cn.belvivo.driver_home.module.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseFragment;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.NumberUtils;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.dialog.VersionUpdateDialog;
import cn.belvivo.embedment.core.SendDataUtil;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.interceptor.CapInterceptor;
import com.belvivo.rxretrofit.util.NetGateVerification;

import java.util.List;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment<LoginContract.Presenter>
    implements LoginContract.View, View.OnClickListener {

  private static String TAG = "LoginFragment";

  private EditText mEdtPhone;
  private EditText mEdtCode;
  private TextView mTvGetCode;
  private TextView mTvLogin;
  private TextView mTvSwitchEvn;
  private ImageView mIvPhoneDelete;

  /**
   * Seconds left before the code can be requested again; reset to 60 on each successful request.
   */
  private int mCountDown = 60;
  /**
   * Handler on the looper of the thread that builds the fragment; the countdown runs there and
   * updates views.
   */
  private Handler mHandler = new Handler();
  private VersionUpdateDialog mUpdateDialog;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Without this the pending countdown would still run and touch views after the fragment is
    // gone.
    mHandler.removeCallbacks(mCountDownRunnable);
  }

  @Override
  protected LoginContract.Presenter initPresenter() {
    return new LoginPresenter(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = View.inflate(_mActivity, R.layout.home_frg_login, null);
    initView(rootView);

    // Only successful checks set the flag, so the check repeats on each view creation until one
    // succeeds.
    if (!ConstsValue.hasCheckVersion) {
      mPresenter.versionCheck(AppConfig.getVersionName());
    }
    return rootView;
  }

  private void initView(View rootView) {
    mEdtPhone = (EditText)rootView.findViewById(R.id.login_et_phone);
    mIvPhoneDelete = (ImageView)rootView.findViewById(R.id.iv_phone_del);
    mEdtCode = (EditText)rootView.findViewById(R.id.login_et_code);
    mTvGetCode = (TextView)rootView.findViewById(R.id.tv_get_code);
    mTvLogin = (TextView)rootView.findViewById(R.id.login_iv_login);
    mTvSwitchEvn = (TextView)rootView.findViewById(R.id.login_tv_switch);

    // Sets the initial colour from the button's current label and enabled state.
    updateGetCodeTextColor();
    mTvGetCode.setOnClickListener(this);
    // Login stays disabled until the watchers see a full phone number and a 4-character code.
    mTvLogin.setEnabled(false);
    mTvLogin.setOnClickListener(this);
    mIvPhoneDelete.setOnClickListener(this);

    showSoftInput(mEdtPhone);

    mEdtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The delete icon shows only while the field has focus and holds text.
        if (hasFocus && mEdtPhone.getText().length() > 0) {
          mIvPhoneDelete.setVisibility(View.VISIBLE);
        } else {
          mIvPhoneDelete.setVisibility(View.GONE);
        }
      }
    });

    mEdtPhone.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
          // Empty text returns early; afterTextChanged still runs and resets the buttons.
          if (s == null || s.length() == 0) {
            return;
          }

          // 按 3-4-4 格式插入空格
          StringBuilder sb = new StringBuilder();
          // Spaces are dropped unless at input index 3 or 8, and a space is inserted before the
          // 4th and 9th kept characters. Example: "13812345678" becomes "138 1234 5678" (13
          // characters).
          for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
              continue;
            } else {
              sb.append(s.charAt(i));
              if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() -1 ) != ' ') {
                sb.insert(sb.length() - 1, ' ');
              }
            }
          }
          // setText fires this listener again; the second pass finds the text already formatted
          // and stops here, which prevents endless recursion. The cursor then moves to the end.
          if (!sb.toString().equals(s.toString())) {
            mEdtPhone.setText(sb.toString());
            mEdtPhone.setSelection(sb.toString().length());
          }
        }catch (Exception e){
          e.printStackTrace();
        }


      }

      @Override
      public void afterTextChanged(Editable s) {
        // Validation uses the bare digits, so "138 1234 5678" is checked as 11 characters.
        String number = s.toString().replace(" ", "");
        if (number.length() > 0) {
          mIvPhoneDelete.setVisibility(View.VISIBLE);

          // Larger text for an entered number, smaller text while the field is empty.
          mEdtPhone.setTextSize(22);
        } else {
          mIvPhoneDelete.setVisibility(View.GONE);
          mEdtPhone.setTextSize(18);
        }

        // A full-length number not starting with 1, or containing non-digits, only shows a toast;
        // the buttons stay as the 10-digit state left them, which is disabled.
        if (number.length() == 11) {
          if (!number.startsWith("1") || !NumberUtils.isNumeric(number)) {
            ToastUtil.showMessage(getString(R.string.tips_err_phone));
          } else {
            if (mEdtCode.getText().toString().length() == 4) {
              mTvLogin.setEnabled(true);
            }

            // Get-code is re-enabled only when its label is send or resend, so a running countdown
            // is not cut short.
            if (mTvGetCode.getText().toString().equals(getString(R.string.title_login_send_message)) ||
                    mTvGetCode.getText().toString().equals(getString(R.string.title_login_resend_message))) {
              mTvGetCode.setEnabled(true);
              updateGetCodeTextColor();
            }
          }
        } else {
          mTvLogin.setEnabled(false);
          mTvGetCode.setEnabled(false);
          updateGetCodeTextColor();
        }
      }
    });

    mEdtCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // 13 is the length of a formatted 11-digit phone; this checks the length only, not the
        // leading 1.
        if (s.length() == 4 && mEdtPhone.getText().length() == 13) {
          mTvLogin.setEnabled(true);
        } else {
          mTvLogin.setEnabled(false);
        }
      }
    });

    // Prefilling with the saved phone runs the phone watcher, which formats it.
    mEdtPhone.setText(UserConfig.getPhone());
    mEdtPhone.setSelection(mEdtPhone.getText().toString().length());

    // Also enables get-code for the prefilled number; this checks the length only.
    if (mEdtPhone.getText().toString().length() == 13) {
      mTvGetCode.setEnabled(true);
      updateGetCodeTextColor();
    }

    // The environment switch is clickable only in debug mode.
    if (ConstsValue. mIsDebug) {
      mTvSwitchEvn.setOnClickListener(this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_get_code) {
      // Spaces from the 3-4-4 format are removed before validation.
      String phone = mEdtPhone.getText().toString().replace(" ", "");


      if (TextUtils.isEmpty(phone)) {
        ToastUtil.showMessage(getString(R.string.title_login_phone_edit_hint));
      } else if (phone.length() == 11 && phone.startsWith("1")) {
        mPresenter.getCode(phone);
      } else {
        ToastUtil.showMessage(getString(R.string.tips_err_phone));
      }
    } else if (v.getId() == R.id.login_iv_login) {
      // Guards against a click reaching the button while it is disabled.
      if(mTvLogin.isEnabled()) {
        String phone = mEdtPhone.getText().toString().replace(" ", "");
        String code = mEdtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
          ToastUtil.showMessage(getString(R.string.title_login_phone_edit_hint));
        } else if (TextUtils.isEmpty(code)) {
          ToastUtil.showMessage(getString(R.string.title_login_password_edit_hint));
        } else {
          // Hides the keyboard before the request's progress dialog appears.
          hideSoftInput();
          mPresenter.login(phone, code);
        }
      }
    } else if (v.getId() == R.id.login_tv_switch){
      ARouter.getInstance().build("/plat4/switchenv")
          .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
          .navigation(getActivity());
    }
    else if (v.getId() == R.id.iv_phone_del) {
      // Clearing fires the phone watcher, which hides the icon and disables both buttons.
      mEdtPhone.getText().clear();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    hideSoftInput();
  }

  @Override
  public void getCodeSuccess() {
    // The result can arrive after the fragment is detached, so nothing is done without an
    // activity.
    if (_mActivity != null) {
      ToastUtil.showMessage(getString(R.string.tips_send_msg));
      mTvGetCode.setEnabled(false);
      mCountDown = 60;
      // The label becomes "60s", which updateGetCodeTextColor dims because it contains "s".
      mTvGetCode.setText(mCountDown + "s");
      updateGetCodeTextColor();
      // Removing first keeps a repeated success from running two countdowns that tick twice per
      // second.
      mHandler.removeCallbacks(mCountDownRunnable);
      mHandler.postDelayed(mCountDownRunnable, 1000);
    }
  }

  /**
   * Ticks once a second: the first run shows 59s, and when the count reaches 0 the button is
   * re-enabled with the resend label.
   */
  Runnable mCountDownRunnable = new Runnable() {
    @Override
    public void run() {
      mCountDown--;
      if (mCountDown > 0) {
        mTvGetCode.setText(mCountDown + "s");
        mHandler.postDelayed(this, 1000);
      } else {
        mTvGetCode.setEnabled(true);
        mTvGetCode.setText(getString(R.string.title_login_resend_message));
        updateGetCodeTextColor();
      }
    }
  };

  @Override
  public void getCodeFail(int code, String msg) {
    if (_mActivity == null) {
    }
  }

  @Override
  public void loginSuccess(Driver info) {

    if (_mActivity != null) {
      // The driver is saved first because the IM block below reads it back through UserConfig.
      UserConfig.saveDriver(info);
      UserConfig.setPhone(info.getPhone());
      SendDataUtil.setUserId(info.getDriverNo() + "");
      CapInterceptor capInterceptor = RxRetrofitClient.getInstance().getCapInterceptor();
      // Token and driver number go into the CapInterceptor held by the RxRetrofitClient singleton.
      NetGateVerification.CapParams capParams = capInterceptor.getCapParams();
      capParams.token = info.getToken();
      capParams.uid = info.getDriverNo()+"";
      // An IM setup error is caught and printed so navigation to home still happens.
      try {
        if (UserConfig.isLogined()) {
          IMContainer.IMBridge imBridge = new IMContainer.IMBridge();
          imBridge.setToken(UserConfig.getDriver().getToken());
          imBridge.setUid(UserConfig.getDriver().getDriverNo() + "");
          imBridge.setUtype(2);
          imBridge.setPhone(UserConfig.getPhone());
          imBridge.setAvatar(UserConfig.getDriver().getPhoto());
          imBridge.setUrl(CaocaoEnvironment.IM_URL);
          // The nickname is the first character of the name plus "师傅", e.g. "王五" gives "王师傅"; an
          // empty or null name gives just "师傅".
          imBridge.setNickName(
              (TextUtils.isEmpty(UserConfig.getDriver().getName()) ? ""
                  : UserConfig.getDriver().getName().substring(0, 1)) + "师傅");
          IMContainer.updateWebSocketAfterLogin(getActivity(), AppConfig.getPushId(), imBridge);
        }
      }catch (Exception e){
        e.printStackTrace();
      }


      ARouter.getInstance().build("/plat4/home")
          .withTransition(R.anim.fade_in, R.anim.anim_start_exit)
          .navigation(getActivity());
      // Finishing removes the login screen so Back does not return to it.
      getActivity().finish();
    }
  }

  @Override
  public void loginFail(int code, String msg) {
    if (getActivity() != null) {
      // These two codes show the server message in a dialog with the contact-customer-service
      // text; other codes only toast the message.
      if (code == 63000 || code == 61622) {
        DialogUtil.showSingle(getActivity(), msg, getString(R.string.text_contact_customer_service_process),
            getString(R.string.dialog_confirm_i_know), false, null);
      } else {
        ToastUtil.showMessage(msg);
      }

    }
  }

  @Override
  public void updateVersion(Version version) {
  }

  @Override public void versionCheckSuccess(Version version) {
    // Set first so this check is not repeated; the login path with code 120006 also ends up here.
    ConstsValue.hasCheckVersion = true;
    boolean needUpdateFlag = version.isNeedUpdateFlag();
    boolean needForceUpdateFlag = version.isNeedForceUpdateFlag();
    String fileUrl = version.getAppDownloadUrl();
    int recommendTimes = version.getRecommendTimes();
    List<String> desc = version.getUpdateDesc();

    int showTimes = AppConfig.getShowTimes();

    // A forced update shows a non-cancellable dialog on every call. An optional update shows only
    // while the stored count is below recommendTimes and raises the count: with recommendTimes 3
    // it appears on the first three checks.
    if (needUpdateFlag) {
      if(needForceUpdateFlag) {
        mUpdateDialog = new cn.belvivo.driver_common.views.dialog.VersionUpdateDialog(
            getActivity(), desc, true, fileUrl, version.getVersion());
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.show();
      } else if (showTimes < recommendTimes){
        mUpdateDialog =
            new cn.belvivo.driver_common.views.dialog.VersionUpdateDialog(getActivity(), desc,
                false, fileUrl, version.getVersion());
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.show();
        mUpdateDialog.setCloseClickListener(new VersionUpdateDialog.OnCloseClickListener() {
          @Override public void closeClick() {
          }
        });
        AppConfig.setUpdateShowTimes(++showTimes);
      }
    }
  }
  /**
   * Send/resend labels get the accent colour when enabled and dimmed white when disabled.
   * Countdown text containing "s" is always dimmed, and any other text keeps its colour.
   */
  private void updateGetCodeTextColor() {
    String text = mTvGetCode.getText().toString();
    if (getString(R.string.title_login_send_message).equals(text) || getString(R.string.title_login_resend_message).equals(text)) {
      if (mTvGetCode.isEnabled()) {
        mTvGetCode.setTextColor(ContextCompat.getColor(getContext(), R.color.color_CB9875));
      } else {
        mTvGetCode.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_alpha_60));
      }
    } else if (text.contains("s")){
      mTvGetCode.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_alpha_60));
    }
  }
}
