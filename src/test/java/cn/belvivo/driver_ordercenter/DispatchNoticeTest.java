/*
 * Puts driver 1001 online on the home screen and plays two dispatch events through the backend.
 * Assigning order 9001 starts the assigned-order notice. The test builds that notice from the
 * captured intent, checks its texts, and answers it with the left button, which the backend
 * records in bookOrderClicks. Stopping billing on the same order then starts OrderCancelActivity
 * with the order number.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.belvivo.driver_ordercenter.OtherSides.nextStarted;
import static cn.belvivo.driver_ordercenter.OtherSides.post;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DispatchNoticeTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = servers.backend;
        pushSocket = servers.pushSocket;
        // Home screen shown, socket bound, and the driver marked online on the backend.
        home = servers.homeOnline();
    }

    @Test
    public void anAssignedOrderAndAStoppedBillingOpenTheirNotices() throws Exception {
        Backend.Order order = new Backend.Order(9001);
        order.startLocation = "中关村";
        order.endLocation = "国家体育场";
        order.orderType = 2;
        backend.orders.put(order.orderNo, order);
        // The assignment is posted as the dispatch side would post it.
        post("dispatch/assignOrder/1.0", "orderNo=9001&driverNo=" + SignedIn.DRIVER);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] notice = new Intent[1];
        assertTrue(Device.waitFor(() -> (notice[0] = nextStarted(cn.belvivo.driver_common.module.RobOrderSuccessDialog.RobOrderSuccessActivity.class)) != null, Duration.ofSeconds(10)));
        // Robolectric only records the start, so the notice activity is built here from the
        // captured intent.
        Activity assigned = Robolectric.buildActivity(cn.belvivo.driver_common.module.RobOrderSuccessDialog.RobOrderSuccessActivity.class, notice[0]).setup().get();
        assertTrue(Device.screenText(assigned).contains("指派订单"));
        assertTrue(Device.screenText(assigned).contains("中关村"));
        assigned.findViewById(cn.belvivo.driver_common.R.id.tv_left_btn).performClick();
        assertTrue("the notice is answered", Device.waitFor(() -> backend.bookOrderClicks.contains(9001L), Duration.ofSeconds(10)));

        post("csc/stopBilling/1.0", "orderNo=9001");
        Intent[] stopped = new Intent[1];
        assertTrue(Device.waitFor(() -> (stopped[0] = nextStarted(cn.belvivo.driver_ordercenter.module.ordercancel.OrderCancelActivity.class)) != null, Duration.ofSeconds(10)));
        // The default of 0 makes a missing extra fail the check.
        assertEquals(9001, stopped[0].getLongExtra("order_no_key", 0));
    }
}
