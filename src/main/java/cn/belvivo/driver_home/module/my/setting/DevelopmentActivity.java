/*
 * Developer debug screen. Two switches write their flags into AppConfig as soon as they are
 * toggled. One row opens the environment picker by its route path, and a text field opens any
 * typed URL in the shared web view. Each switch is set from AppConfig before its listener is
 * attached, so building the screen never writes a value back. Both switch toasts tell the user the
 * change only applies after a restart.
 */
package cn.belvivo.driver_home.module.my.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.h5.H5Utils;
import cn.belvivo.driver_common.utils.ToastUtil;
import cn.belvivo.driver_common.views.switchbutton.SwitchButton;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 开发者调试中心
 */
public class DevelopmentActivity extends Activity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private SwitchButton mSwitchAutoRunBtn;//切换自动跑单开关
    private FrameLayout mWitchEvnLayout;//切换环境
    private SwitchButton mCapSwitchButton;
    private TextView mTvBuildTime;
    private EditText mWebViewUrlEditText;//webview网址输入框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development);

        initView();
    }

    private void initView() {

        findViewById(R.id.layout_common_back).setOnClickListener(this);
        findViewById(R.id.tv_webview_debug).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_common_title)).setText("开发者调试中心");

        mSwitchAutoRunBtn = findViewById(R.id.set_rl_autorun_type);
        mSwitchAutoRunBtn.setChecked(AppConfig.getAuto());
        // The listener is attached after setChecked, so the initial state neither shows the
        // restart toast nor rewrites the same value into AppConfig; the cap switch below follows
        // the same order.
        mSwitchAutoRunBtn.setOnCheckedChangeListener(this);

        mWitchEvnLayout  = findViewById(R.id.set_rl_switchenv);
        mWitchEvnLayout.setOnClickListener(this);

        mCapSwitchButton = findViewById(R.id.set_switch_cap);
        mCapSwitchButton.setChecked(AppConfig.getCapSwitch());
        mCapSwitchButton.setOnCheckedChangeListener(this);

        mTvBuildTime = findViewById(R.id.tv_build_time);
        mTvBuildTime.setText("打包时间：2019-10-31 14:14");

        mWebViewUrlEditText = findViewById(R.id.et_webview_content);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Both switches share this callback and are told apart by view id; a change from any other
        // view is ignored.
        int mId = buttonView.getId();
        if (mId == R.id.set_rl_autorun_type) {
            ToastUtil.showMessage(getString(R.string.toast_switch_success_restart));
            // Only the stored flag changes here; nothing in this screen re-reads it.
            AppConfig.setAuto(isChecked);
        } else if (mId == R.id.set_switch_cap) {
            ToastUtil.showMessage(getString(R.string.toast_switch_success_restart));
            AppConfig.setCapSwitch(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_rl_switchenv) {
            // The target is found by route path, not by class, so this string must match the
            // @Route annotation on EnvModifyActivity.
            ARouter.getInstance().build("/plat4/switchenv")
                    .withTransition(R.anim.anim_start_enter, R.anim.anim_start_exit)
                    .navigation(DevelopmentActivity.this);
        } else if (v.getId() == R.id.layout_common_back) {
            finish();
        } else if (v.getId() == R.id.tv_webview_debug){
            // The text is read at click time and not trimmed, so input made only of spaces passes
            // the empty check and is sent on as it is.
            String url = mWebViewUrlEditText.getText().toString();
            if(TextUtils.isEmpty(url) || url.length()==0) {
               ToastUtil.showMessage("输入有效URL");
               return;
            }
            // The typed text goes to the web view without any scheme or format check, unlike
            // SettingActivity, which passes relative paths.
            H5Utils.startWebviewActivity(false, false, url);
        }
    }
}
