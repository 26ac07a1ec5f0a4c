/*
 * Runs a real-time order end to end against the Backend, PushSocket and home screen that the
 * Servers rule brings up. A passenger order is placed, and then three things must follow in turn:
 * the app acks it over the push socket, the backend records the signed-in driver as its taker, and
 * the auto-confirm screen starts showing both addresses. A passenger cancellation then has to
 * finish that screen and leave a dialog up.
 */
package cn.belvivo.driver_ordercenter;

import android.app.Activity;
import android.content.Intent;

import cn.belvivo.driver_home.Servers;
import cn.belvivo.driver_home.SignedIn;
import cn.belvivo.driver_home.module.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertTrue;
import static cn.belvivo.driver_ordercenter.OtherSides.nextStarted;
import static cn.belvivo.driver_ordercenter.OtherSides.placeOrder;
import static cn.belvivo.driver_ordercenter.OtherSides.post;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class RealTimeOrderTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // All three fields come from the JUnit rule, which runs around each test, so each test
        // uses what the rule set up for it.
        backend = servers.backend;
        pushSocket = servers.pushSocket;
        home = servers.homeOnline();
    }

    @Test
    public void aPushedRealTimeOrderIsAckedConfirmedAndShown() throws Exception {
        Device.setPosition(39.908, 116.397, "天安门广场", "天安门");
        // Waits up to 15 s for the position set above to reach AppConfig, so the order below is
        // placed only after the app has a location.
        assertTrue(Device.waitFor(() -> cn.belvivo.driver_common.base.AppConfig.getLocationInfo() != null, Duration.ofSeconds(15)));
        long orderNo = placeOrder(1, "王府井", "西单");
        // Polls the frames the push socket received for one with cmd 19997 that names this order
        // number and carries isCanRecv true.
        assertTrue("acked, as able to take it", Device.waitFor(() -> pushSocket.received.stream().anyMatch(f -> f.cmd == 19997 && f.content.contains(String.valueOf(orderNo))
                && f.content.contains("\"isCanRecv\":\"true\"")), Duration.ofSeconds(10)));
        assertTrue("confirmed", Device.waitFor(() -> backend.orders.get(orderNo).driverNo == SignedIn.DRIVER, Duration.ofSeconds(10)));
        // A one-slot array lets the lambda hand the found Intent out, since captured locals must
        // be effectively final; nextStarted drains started activities until it meets this class.
        Intent[] shown = new Intent[1];
        assertTrue(Device.waitFor(() -> (shown[0] = nextStarted(cn.belvivo.driver_ordercenter.module.autoconfirmorder.AutoConfirmOrderActivity.class)) != null, Duration.ofSeconds(10)));
        // The screen is built from the captured intent here, because Robolectric only records
        // started activities.
        Activity screen = Robolectric.buildActivity(cn.belvivo.driver_ordercenter.module.autoconfirmorder.AutoConfirmOrderActivity.class, shown[0]).setup().get();
        assertTrue(Device.screenText(screen).contains("王府井"));
        assertTrue(Device.screenText(screen).contains("西单"));

        // The passenger cancels: the screen says so and closes.
        post("passenger/cancelOrder/1.0", "orderNo=" + orderNo);
        assertTrue(Device.waitFor(screen::isFinishing, Duration.ofSeconds(10)));
        // The cancellation is checked through the latest dialog, which must still be showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
