package cn.belvivo.driver_home;

import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.login.LoginActivity;

import com.belvivo.im.websocket.WebSocketService;
import com.belvivo.rxretrofit.RxRetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LoginTest {

    private static final String PHONE = "13800000001";

    private Backend backend;
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        UserConfig.saveDriver(null);
        Device.serveBinding(RuntimeEnvironment.getApplication(), WebSocketService.class);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Device.pass(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(cn.belvivo.driver_common.R.id.toastview_loading_tv)).getText().toString();
    }

    @Test
    public void driverLogsInWithTheTextedCode() {
        type(cn.belvivo.home.R.id.login_et_phone, PHONE);
        screen.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        assertTrue(Device.waitFor(() -> backend.verifyCodes.containsKey(PHONE), Duration.ofSeconds(10)));
        type(cn.belvivo.home.R.id.login_et_code, backend.verifyCodes.get(PHONE));
        screen.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
        assertTrue(Device.waitFor(UserConfig::isLogined, Duration.ofSeconds(10)));
        assertEquals(1001, UserConfig.getDriver().getDriverNo());
        assertEquals(backend.tokens.get(1001L), RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().token);
        assertEquals("1001", RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().uid);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndAnEmptyPhoneIsRefused() {
        screen.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", toast());
        type(cn.belvivo.home.R.id.login_et_phone, PHONE);
        type(cn.belvivo.home.R.id.login_et_code, "0000");
        screen.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
        assertTrue(Device.waitFor(() -> "验证码错误".equals(toast()), Duration.ofSeconds(10)));
        assertFalse(UserConfig.isLogined());
    }
}
