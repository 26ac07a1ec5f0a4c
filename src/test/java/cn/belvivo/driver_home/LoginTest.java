/*
 * Runs the login screen end to end under Robolectric against a Backend on port 18080. The first
 * test types the phone and asks for a code. It reads back the code the backend recorded, logs in,
 * and checks the saved driver and the token and uid the HTTP client now carries. It then loads the
 * driver's car and checks the personal screen's fields. The second test checks the empty-phone
 * toast, the clear button that appears once a phone is typed, and the server's message for a wrong
 * code. Each test gets a new backend and starts with no saved driver.
 */
package cn.belvivo.driver_home;

import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_home.module.home.HomeModel;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.driver_home.module.my.personal.PersonalActivity;

import com.belvivo.rxretrofit.ObservableProxy;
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

    /**
     * The backend keys its codes by this number, and the personal screen shows it masked, keeping
     * the first three and last four digits: 138****0001.
     */
    private static final String PHONE = "13800000001";

    private Backend backend;
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        // Clearing the saved driver before the activity is built makes the login screen start
        // logged out, whatever an earlier test left in UserConfig.
        UserConfig.saveDriver(null);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the activity's startup work run before the test starts clicking.
        Device.pass(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the message from the custom toast layout's own text view, so a toast must have been
     * shown with that layout.
     */
    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(cn.belvivo.driver_common.R.id.toastview_loading_tv)).getText().toString();
    }

    @Test
    public void driverLogsInWithTheTextedCode() {
        type(cn.belvivo.home.R.id.login_et_phone, PHONE);
        screen.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        // The code is not taken from the screen. The test waits until the backend has recorded one
        // for this phone, as a driver would wait for the text message.
        assertTrue(Device.waitFor(() -> backend.verifyCodes.containsKey(PHONE), Duration.ofSeconds(10)));
        type(cn.belvivo.home.R.id.login_et_code, backend.verifyCodes.get(PHONE));
        screen.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
        // Login finishes asynchronously, so the test polls isLogined for up to ten seconds.
        assertTrue(Device.waitFor(UserConfig::isLogined, Duration.ofSeconds(10)));
        assertEquals(1001, UserConfig.getDriver().getDriverNo());
        // The token the backend issued to driver 1001 must be the one the client's cap params
        // carry, so later requests go out as this driver.
        assertEquals(backend.tokens.get(1001L), RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().token);
        assertEquals("1001", RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().uid);
        assertTrue("with 接口加密 off the requests stay plain", backend.encrypted.isEmpty());

        // The home screen caches the driver's car (HomeModel's call); personal info shows it.
        ObservableProxy.createProxy(new HomeModel().getCarInfoAndTypeByDriverNo()).subscribe(new CCCXSubscriber<Car>() {
            @Override
            protected void onCCSuccess(Car car) {
                // Saves the car the way the home screen does, so PersonalActivity can read it back
                // from UserConfig.
                UserConfig.saveCar(car);
            }
        });
        assertTrue(Device.waitFor(() -> UserConfig.getCar().getCarId() == 501, Duration.ofSeconds(10)));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The personal screen fills in asynchronously. The test waits on the plate, and the name,
        // phone, car type and city are then read once with no further wait.
        assertTrue(Device.waitFor(() -> "京A12345".equals(text(personal, cn.belvivo.home.R.id.tv_personal_plate)), Duration.ofSeconds(10)));
        assertEquals("张建国", text(personal, cn.belvivo.home.R.id.person_tv_name));
        assertEquals("138****0001", text(personal, cn.belvivo.home.R.id.tv_personal_phone));
        assertEquals("专车", text(personal, cn.belvivo.home.R.id.tv_personal_car_type));
        assertEquals("北京市", text(personal, cn.belvivo.home.R.id.tv_personal_city));
        // The insurance label is waited for on its own instead of being read with the other
        // fields.
        assertTrue(Device.waitFor(() -> "查看保险".equals(text(personal, cn.belvivo.home.R.id.tv_look_insurance)), Duration.ofSeconds(10)));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndAnEmptyPhoneIsRefused() {
        // With the phone field empty, the code request is refused on the device and only a toast
        // appears.
        screen.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", toast());
        assertFalse("no clear button for an empty phone", Device.screenText(screen).contains("清除"));
        type(cn.belvivo.home.R.id.login_et_phone, PHONE);
        assertTrue("the clear button and its word", Device.waitFor(() -> Device.screenText(screen).contains("清除"), Duration.ofSeconds(5)));
        // "0000" is not the code the backend issued, so the login is refused and the server's
        // message is shown as a toast.
        type(cn.belvivo.home.R.id.login_et_code, "0000");
        screen.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
        assertTrue(Device.waitFor(() -> "验证码错误".equals(toast()), Duration.ofSeconds(10)));
        // A refused login must leave no driver saved.
        assertFalse(UserConfig.isLogined());
    }
}
