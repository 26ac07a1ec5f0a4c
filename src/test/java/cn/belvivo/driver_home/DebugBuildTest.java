/*
 * Checks that, in a build flagged debuggable, the login screen's switch link opens the environment
 * picker and five taps on the settings title bar open the developer center. A Backend on port
 * 18080 is created before each test and stopped after it.
 */
package cn.belvivo.driver_home;

import android.view.View;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.driver_home.module.my.setting.DevelopmentActivity;
import cn.belvivo.driver_home.module.my.setting.EnvModifyActivity;
import cn.belvivo.driver_home.module.my.setting.SettingActivity;
import cn.belvivo.driver_ordercenter.OtherSides;
import cn.belvivo.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A debug build (the app debuggable, as mvn -Pdebug makes it): its debug screens open from their taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DebugBuildTest.Debuggable.class)
public class DebugBuildTest {

    public static class Debuggable extends DeviceApplication {
        @Override
        public void onCreate() {
            // The flag is OR-ed into the existing flags, keeping the other bits, and set before
            // super.onCreate() so anything the base start-up does already sees a debug build.
            getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theEnvironmentSwitchAndTheDeveloperCenterOpen() {
        UserConfig.saveDriver(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_switch).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, so this checks the
        // first activity started after the tap.
        assertEquals(EnvModifyActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // mTopBar is private, so ReflectionHelpers reads it. The five clicks in the loop are the
        // count the test expects to open the developer center.
        View title = ReflectionHelpers.getField(settings, "mTopBar");
        for (int tap = 0; tap < 5; tap++) {
            title.performClick();
        }
        assertNotNull("the developer center opens", OtherSides.nextStarted(DevelopmentActivity.class));
    }
}
