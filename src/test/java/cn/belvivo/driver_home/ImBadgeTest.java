/*
 * Follows the IM session from login to logout. Login must put user 1001 online on the ImServer,
 * the order detail's red badge must count the passenger's messages sent through it, and logout
 * from the settings must take the session offline. The ImServer on port 18082 is given the
 * Backend, and both are created before each test and stopped after it. Home is built from the
 * intent the login started and its started services are run, so a device position exists before
 * order 7003 is added.
 */
package cn.belvivo.driver_home;

import android.content.Intent;
import android.widget.TextView;

import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;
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

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ImBadgeTest {

    private Backend backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        im = new ImServer(18082, backend);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        im.stop();
    }

    @Test
    public void theLoginTakesTheImSessionOnlineTheOrderDetailShowsUnreadMessagesAndLogoutEndsIt() {
        SignedIn.logInOnTheScreen(backend);
        // im.online is keyed by the user id as a string. "1001" is the receiver of every message
        // below.
        assertTrue("the IM session goes online with the login", Device.waitFor(() -> im.online.containsKey("1001"), Duration.ofSeconds(15)));
        // Home opens and its services start: the device's position is known.
        Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(cn.belvivo.driver_home.module.home.HomeActivity.class, home).setup();
        // Robolectric records started services without running them, so Device.runStartedServices
        // runs them for the position to be filled in.
        Device.runStartedServices(RuntimeEnvironment.getApplication());
        assertTrue(Device.waitFor(() -> cn.belvivo.driver_common.base.AppConfig.getLocationInfo() != null, Duration.ofSeconds(15)));

        Backend.Order order = SignedIn.order(backend, 7003, 6, "42.00", System.currentTimeMillis());
        // Messages go from this order's customer number to 1001, which is how the detail for this
        // order counts them.
        im.send(String.valueOf(order.customerNo), "1001", "师傅我在南门");
        im.send(String.valueOf(order.customerNo), "1001", "穿红色外套");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderNo", order.orderNo).putExtra("bizType", 1)).setup().get();
        TextView badge = detail.findViewById(R.id.customer_message_red_icon);
        assertTrue(Device.waitFor(badge::isShown, Duration.ofSeconds(10)));
        assertEquals("2", badge.getText().toString());
        // A new message while the detail is open: the badge follows.
        im.send(String.valueOf(order.customerNo), "1001", "在路边等您");
        assertTrue(Device.waitFor(() -> "3".equals(badge.getText().toString()), Duration.ofSeconds(10)));

        // Logging out in the settings ends the IM session too.
        cn.belvivo.driver_home.module.my.setting.SettingActivity settings =
                Robolectric.buildActivity(cn.belvivo.driver_home.module.my.setting.SettingActivity.class).setup().get();
        settings.findViewById(R.id.log_out_btn).performClick();
        // The latest dialog's right button is pressed to go ahead with the logout.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        assertTrue(Device.waitFor(() -> !im.online.containsKey("1001"), Duration.ofSeconds(10)));
    }
}
