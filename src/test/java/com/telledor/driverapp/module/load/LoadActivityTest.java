/*
 * Starts LoadActivity under Robolectric against a Backend whose clock runs 120 s ahead, then
 * checks which screen it hands over to. startAndWait builds the activity and waits for the
 * region-code request. It then passes main-thread time so that delayed work runs, reads the next
 * started activity and checks that LoadActivity is finishing. With no saved driver the next screen
 * is LoginActivity, and the app's time offset must match the skew; with a saved driver it is
 * HomeActivity.
 */
package com.telledor.driverapp.module.load;

import android.content.Intent;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_home.module.login.LoginActivity;

import com.belvivo.rxretrofit.RxRetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LoadActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        // 120_000 ms ahead; driverNotLoggedInIsSentToLogin expects the offset the app measures to
        // fall within 5 s of it.
        backend.setClockSkew(120_000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent startAndWait() {
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
        // Device.prepare installed a system package and set release-keys build tags, so the app's
        // virtual-device check must come out false.
        assertFalse("a device with system packages is not a virtual one", AppConfig.getVirtual());
        assertTrue(Device.waitFor(() -> backend.hits.containsKey("map/regionCodeList/1.0"), Duration.ofSeconds(10)));
        // Three seconds of main-thread time let work that LoadActivity posts with a delay fall due
        // before the next activity is read.
        Device.pass(Duration.ofSeconds(3));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Device.pass(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        return next;
    }

    @Test
    public void driverNotLoggedInIsSentToLogin() {
        // A null driver is saved, the case the test name calls not logged in.
        UserConfig.saveDriver(null);
        Intent next = startAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The time was calibrated against the backend before the region codes were asked for.
        long offset = RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().capTimeOffset;
        // For example, an offset of 119_200 passes because it is 800 ms from the skew, while
        // 126_000 fails because it is 6_000 ms away.
        assertTrue("offset " + offset, Math.abs(offset - 120_000) < 5_000);
    }

    @Test
    public void loggedInDriverInServiceGoesHome() {
        Driver driver = new Driver();
        driver.setDriverNo(1001);
        driver.setDriverStatus(12);
        // A driver with number 1001 and status 12 is saved, and the test expects that to lead to
        // HomeActivity.
        UserConfig.saveDriver(driver);
        assertEquals(HomeActivity.class.getName(), startAndWait().getComponent().getClassName());
    }
}
