/*
 * Covers three screens whose choices are stored or sent. The environment picker's choice is read
 * back by running the environment set-up again, the developer switches are read back through
 * AppConfig, and the passenger-info form for order 7001 is checked by what the Backend received. A
 * fresh Backend on port 18080 is started before each test and stopped after it. The tap helper
 * lays the window out first so that list rows exist to be clicked.
 */
package cn.belvivo.driver_home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.utils.SharedPreferenceUtil;
import cn.belvivo.driver_home.module.my.setting.DevelopmentActivity;
import cn.belvivo.driver_home.module.my.setting.EnvModifyActivity;
import cn.belvivo.driver_home.module.userinfo.UserInfoCollectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EnvAndUserInfoTest {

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
    public void aPickedEnvironmentIsUsedAfterARestart() {
        EnvModifyActivity screen = Robolectric.buildActivity(EnvModifyActivity.class).setup().get();
        screen.findViewById(cn.belvivo.driver_common.R.id.env_dev).performClick();
        assertTrue(screen.isFinishing());
        // The tap must store 1 under sp_env. 0 is only the default for a missing key, so a missing
        // value fails here as well.
        assertEquals(1, SharedPreferenceUtil.getInt("sp_env", 0));
        // init is called again by hand to act as the next start, after the tap, so it reads the
        // stored 1. The address and socket port asserted next are what it yields for that
        // environment.
        CaocaoEnvironment.init(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:18090/", CaocaoEnvironment.CAOCAO_CAP);
        assertEquals(18091, CaocaoEnvironment.SOCKET_OSS_PORT);
    }

    @Test
    public void developmentSwitchesAreStoredForTheNextStart() {
        DevelopmentActivity screen = Robolectric.buildActivity(DevelopmentActivity.class).setup().get();
        // Checked before the clicks, so the true values asserted below come from the switches and
        // not from earlier state.
        assertFalse(AppConfig.getCapSwitch());
        ((android.widget.CompoundButton) screen.findViewById(cn.belvivo.home.R.id.set_switch_cap)).setChecked(true);
        ((android.widget.CompoundButton) screen.findViewById(cn.belvivo.home.R.id.set_rl_autorun_type)).setChecked(true);
        assertTrue(AppConfig.getCapSwitch());
        assertTrue(AppConfig.getAuto());
    }

    /** Lays the screen out, as a frame would, and taps the row. */
    private static void tap(RecyclerView list, int position) {
        android.view.View decor = list.getRootView();
        // Exact 720 by 1280 pixel specs plus a layout pass give the RecyclerView a size so it
        // binds rows. Without them findViewHolderForAdapterPosition can return null and the click
        // throws.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void passengerInfoIsSubmittedForTheOrder() {
        Driver driver = new Driver();
        driver.setDriverNo(1001);
        UserConfig.saveDriver(driver);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoCollectActivity.class).putExtra("order_no_key", 7001L);
        UserInfoCollectActivity screen = Robolectric.buildActivity(UserInfoCollectActivity.class, intent).setup().get();
        RecyclerView types = screen.findViewById(cn.belvivo.home.R.id.recyclerView_use_type);
        RecyclerView behaviors = screen.findViewById(cn.belvivo.home.R.id.recyclerView_use_behavior);
        // Row 1 of the type list and rows 0 and 2 of the behavior list are the ones whose texts
        // the Backend assertions expect.
        tap(types, 1);
        tap(behaviors, 0);
        tap(behaviors, 2);
        screen.findViewById(cn.belvivo.home.R.id.tv_commit).performClick();
        assertTrue(Device.waitFor(() -> backend.userInfo.containsKey(7001L), Duration.ofSeconds(10)));
        Map<String, String> info = backend.userInfo.get(7001L);
        assertEquals("商务出行", info.get("useType"));
        // The two behaviors arrive as one string, joined by a comma with no space.
        assertEquals("携带行李,需要安静", info.get("behaviorType"));
        assertTrue(Device.waitFor(screen::isFinishing, Duration.ofSeconds(5)));
        assertFalse(backend.userInfo.isEmpty());
    }
}
