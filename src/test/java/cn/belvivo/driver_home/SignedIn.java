/*
 * Helpers that give tests a driver 1001 who is already logged in. signIn writes the same token to
 * the backend, to UserConfig's saved driver and to the HTTP client's cap params, without using the
 * login screen. logInOnTheScreen goes through the login screen instead and leaves waiting for the
 * result to the caller. home signs in, builds HomeActivity and runs the services it started. order
 * adds a trip for the driver to the backend.
 */
package cn.belvivo.driver_home;

import android.app.Application;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.home.HomeActivity;

import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.util.NetGateVerification;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Device;

/** Driver 1001 still logged in from the last run, as the application restores him, on the home screen. */
public final class SignedIn {

    /**
     * The driver number the backend links to phone 13800000001.
     */
    public static final long DRIVER = 1001;

    public static void signIn(Backend backend) {
        // The backend learns the token first, so it accepts requests the app sends with it.
        backend.tokens.put(DRIVER, "token-1001");
        Driver driver = new Driver();
        driver.setDriverNo(DRIVER);
        driver.setName("张建国");
        driver.setCityCode("110000");
        driver.setToken("token-1001");
        driver.setDriverStatus(12);
        UserConfig.saveDriver(driver);
        // The same token and uid go onto the client's interceptor, as a real login would set them.
        NetGateVerification.CapParams capParams = RxRetrofitClient.getInstance().getCapInterceptor().getCapParams();
        capParams.token = "token-1001";
        capParams.uid = "1001";
    }

    /** Driver 1001 logs in on the login screen, as a driver does: phone, the texted code, log in. */
    public static void logInOnTheScreen(Backend backend) {
        // Clearing the saved driver makes the login screen start logged out.
        UserConfig.saveDriver(null);
        cn.belvivo.driver_home.module.login.LoginActivity login = Robolectric.buildActivity(cn.belvivo.driver_home.module.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(cn.belvivo.home.R.id.login_et_phone)).setText("13800000001");
        login.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        // The code is read from the backend once it has recorded one for the phone.
        org.junit.Assert.assertTrue(Device.waitFor(() -> backend.verifyCodes.containsKey("13800000001"), java.time.Duration.ofSeconds(10)));
        ((android.widget.EditText) login.findViewById(cn.belvivo.home.R.id.login_et_code)).setText(backend.verifyCodes.get("13800000001"));
        // Returns without waiting for the login, so the caller must wait for UserConfig.isLogined.
        login.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
    }

    public static HomeActivity home(Backend backend) {
        signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Services the home screen started run only when Device runs them. Callers then wait on
        // the socket binding they set up.
        Device.runStartedServices(app);
        return home;
    }

    /**
     * Stores the order in backend.orders under its number, replacing any with the same number. It
     * returns the same object, so tests see the backend's later changes to it, such as the track.
     * Every order made here has the same start and end.
     */
    public static Backend.Order order(Backend backend, long orderNo, int status, String fee, long useTime) {
        Backend.Order order = new Backend.Order(orderNo);
        order.driverNo = DRIVER;
        order.orderStatus = status;
        order.totalFee = fee;
        order.useTime = useTime;
        order.startLocation = "北京南站";
        order.startLt = 39.865;
        order.startLg = 116.379;
        order.endLocation = "首都国际机场T3航站楼";
        order.endLt = 40.052;
        order.endLg = 116.611;
        backend.orders.put(orderNo, order);
        return order;
    }
}
