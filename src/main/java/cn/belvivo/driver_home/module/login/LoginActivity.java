/*
 * Hosts the driver login screen: it inflates the layout, makes the status bar translucent, puts a
 * LoginFragment into the container and lets the window resize when the soft keyboard opens. When
 * the launching intent carries an "h5_url" extra, that URL is handed to NavigationPageProcessor
 * right after the fragment is loaded. getMoudleFlag reports the fixed value 10.
 */
package cn.belvivo.driver_home.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.driver_common.utils.NavigationPageProcessor;
import cn.belvivo.driver_common.utils.StatusBarUtil;
import cn.belvivo.home.R;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 司机登录
 */
@Route(path = "/plat4/login")
public class LoginActivity extends BaseActivity implements MoudleInterface {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_activity_login);
    StatusBarUtil.translucentStatusBar(this, 0, true);

    loadRootFragment(R.id.container, new LoginFragment());
    // Resizing rather than panning keeps the login button visible above the keyboard.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    startJumpH5Ad();
  }

  /**
   * 如果带有跳转的活动链接，就跳转过去
   */
  private void startJumpH5Ad(){
    String h5Url = getIntent().getStringExtra("h5_url");
    // An absent or empty extra skips the jump.
    if (!TextUtils.isEmpty(h5Url)) {
      NavigationPageProcessor.processNotJumpNative(h5Url);
    }
  }

  @Override
  public int getMoudleFlag() {
    return 10;
  }
}
