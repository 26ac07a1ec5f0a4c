/*
 * Puts driver 1001 online, has a passenger place group order 600 over three days, and checks the
 * grab flow. The pushed order becomes a single entry in ConstsValue.mOrders. The driver opens the
 * order center from home and taps the grab button, and a confirm dialog must show first. After
 * confirming, every backend order in group 600 must belong to the driver, and the app must send a
 * 11127 frame over the socket.
 */
package cn.belvivo.driver_ordercenter;

import android.content.Intent;
import android.view.View;

import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_home.Servers;
import cn.belvivo.driver_home.SignedIn;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_ordercenter.module.ordercenter.OrderCenterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class NannyOrderTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = servers.backend;
        pushSocket = servers.pushSocket;
        home = servers.homeOnline();
    }

    @Test
    public void driverGrabsAGroupOrderOfThreeDaysAfterConfirming() throws Exception {
        // orderType 2 with groupNo 600 and days 3, posted as the passenger side would post it.
        OtherSides.post("passenger/placeOrder/1.0", "orderType=2&groupNo=600&days=3&start=%E5%9B%BD%E8%B4%B8&startLt=39.9&startLg=116.46"
                + "&end=%E4%B8%AD%E5%85%B3%E6%9D%91&endLt=39.98&endLg=116.31");
        // The group arrives as one entry in the driver's list.
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 1, Duration.ofSeconds(10)));
        home.findViewById(cn.belvivo.home.R.id.tv_reservation_order).performClick();
        Intent next = OtherSides.nextStarted(OrderCenterActivity.class);
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class, next).setup().get();
        View[] rob = new View[1];
        // Waits until the list has rendered a grab button that is shown.
        assertTrue(Device.waitFor(() -> (rob[0] = center.findViewById(R.id.tv_rob)) != null && rob[0].isShown(), Duration.ofSeconds(10)));
        rob[0].performClick();
        assertTrue("the group is confirmed first", ShadowDialog.getLatestDialog().isShowing());
        // The right button confirms the grab for the whole group.
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        assertTrue("all three days are the driver's", Device.waitFor(() -> backend.orders.values().stream()
                .filter(o -> o.groupNo == 600).allMatch(o -> o.driverNo == SignedIn.DRIVER), Duration.ofSeconds(10)));
        // The app reports the won grab to the push server as a 11127 frame.
        assertTrue(Device.waitFor(() -> pushSocket.received.stream().anyMatch(f -> f.cmd == 11127), Duration.ofSeconds(15)));
    }
}
