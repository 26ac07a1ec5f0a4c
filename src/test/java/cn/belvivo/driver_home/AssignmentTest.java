/*
 * Tests order reassignment (改派) end to end under Robolectric, with the backend and push socket
 * from the Servers rule. The driver opens a taken reservation order from the Orders tab, commits a
 * reason, and waits on AssignmentWaitingActivity. The backend then hands the order to another
 * online driver, and home reopens on the orders tab. The same test has driver 1002 reassign an
 * order to this driver and follows it to the trip screen's remark sheet. The second test cancels
 * from the waiting screen. Each activity started by a click is rebuilt from the intent that
 * nextStarted returns.
 */
package cn.belvivo.driver_home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_home.module.ordertail.assignment.AssignmentActivity;
import cn.belvivo.driver_home.module.ordertail.assignment.AssignmentWaitingActivity;
import cn.belvivo.home.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static cn.belvivo.driver_ordercenter.OtherSides.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
// The push socket's client keeps its connection in static state across tests: the test that binds
// it comes first.
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class AssignmentTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;

    @Before
    public void setUp() throws Exception {
        // Both come from the rule, which starts and owns them; setUp only copies the references.
        backend = servers.backend;
        pushSocket = servers.pushSocket;
    }


    /** A taken reservation order, not started, on its own day. */
    private Backend.Order taken(long orderNo) {
        // Due one hour from now (3 600 000 ms); the start location set below is the text the
        // Orders tab row is found by.
        Backend.Order taken = SignedIn.order(backend, orderNo, 2, "0.00", System.currentTimeMillis() + 3600_000);
        taken.orderType = 2;
        taken.startLocation = "望京SOHO";
        return taken;
    }

    /** Its row in the Orders tab's unfinished list opens the detail, whose 改派 runs the check and opens the reassignment with the driver's count. */
    private AssignmentActivity reassignmentFromTheOrdersTab(HomeActivity home) {
        home.findViewById(R.id.main_tab_order).performClick();
        // A one-element array lets the polling lambda store the row it found, since a lambda may
        // capture only effectively final locals.
        android.view.View[] row = new android.view.View[1];
        assertTrue(Device.waitFor(() -> (row[0] = HomeTabsTest.findRowWith(home.getWindow().getDecorView(), "望京SOHO")) != null, Duration.ofSeconds(10)));
        row[0].performClick();
        Activity detail = Robolectric.buildActivity(cn.belvivo.driver_home.module.ordertail.OrderDetailActivity.class,
                nextStarted(cn.belvivo.driver_home.module.ordertail.OrderDetailActivity.class)).setup().get();
        // The 改派 button is polled until shown before it is clicked, waiting for up to ten seconds.
        assertTrue(Device.waitFor(() -> detail.findViewById(R.id.tv_assignment).isShown(), Duration.ofSeconds(10)));
        detail.findViewById(R.id.tv_assignment).performClick();
        Intent[] open = new Intent[1];
        assertTrue(Device.waitFor(() -> (open[0] = nextStarted(AssignmentActivity.class)) != null, Duration.ofSeconds(10)));
        return Robolectric.buildActivity(AssignmentActivity.class, open[0]).setup().get();
    }

    private AssignmentWaitingActivity commit(AssignmentActivity assignment) {
        ((EditText) assignment.findViewById(R.id.et_assignment_reason)).setText("车辆故障，无法按时到达");
        // Submitting the filled-in reason must start AssignmentWaitingActivity, which is rebuilt
        // and returned for the caller's checks.
        assignment.findViewById(R.id.tv_commit_assignment).performClick();
        Intent[] waiting = new Intent[1];
        assertTrue(Device.waitFor(() -> (waiting[0] = nextStarted(AssignmentWaitingActivity.class)) != null, Duration.ofSeconds(10)));
        return Robolectric.buildActivity(AssignmentWaitingActivity.class, waiting[0]).setup().get();
    }

    @Test
    public void anAcceptedOrderIsReassignedToAnotherOnlineDriver() throws Exception {
        Backend.Order accepted = taken(7002);
        // The other driver's record, keyed by phone in backend.drivers, is set online; the check
        // below expects the order to end up with driverNo 1002.
        backend.drivers.get("13800000002").online = 1;
        HomeActivity home = SignedIn.home(backend);
        // Waits for this driver's push socket to bind before anything else; the cancel test, which
        // sorts after this one by name, does not wait for this.
        assertTrue(Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));

        AssignmentActivity assignment = reassignmentFromTheOrdersTab(home);
        assertTrue(Device.screenText(assignment).contains("本月剩余改派次数：3次"));
        AssignmentWaitingActivity waiting = commit(assignment);
        assertFalse("no back button", Device.screenText(waiting).contains("返回"));
        // mTopBar is read from the waiting activity by reflection to reach its right menu text.
        android.widget.TextView cancel = ((cn.belvivo.driver_common.views.widget.TopBar) ReflectionHelpers.getField(waiting, "mTopBar")).getRightMenuText();
        assertTrue("the waiting screen can be left", cancel.isShown() && "取消改派".equals(cancel.getText().toString()));

        // The backend's order object is polled directly: the reassignment counts as done when its
        // driverNo becomes 1002.
        assertTrue("the order went to the other driver", Device.waitFor(() -> accepted.driverNo == 1002, Duration.ofSeconds(10)));
        Intent[] back = new Intent[1];
        assertTrue(Device.waitFor(() -> (back[0] = nextStarted(HomeActivity.class)) != null, Duration.ofSeconds(10)));
        assertTrue("home opens on the orders tab", back[0].getBooleanExtra("order_tab", false));
        assertTrue("the waiting screen closes", waiting.isFinishing());

        // Driver 1002 reassigns his own taken order, with a note for the next driver: this one.
        Backend.Order his = taken(7022);
        // Order 7022 belongs to driver 1002 and starts at 三元桥, so its row is told apart from
        // 望京SOHO. This driver is set online to receive it, and 1002's token is registered for the
        // request posted as him.
        his.driverNo = 1002;
        his.startLocation = "三元桥";
        backend.drivers.get("13800000001").online = 1;
        backend.tokens.put(1002L, "token-1002");
        // The urged note is URL-encoded as UTF-8 here, while the reason and driver name are given
        // already percent-encoded; the uid and token pairs name the sender.
        cn.belvivo.driver_ordercenter.OtherSides.post("dc/assignmentOrder/1.0", "orderNo=7022&reason=%E8%BD%A6%E8%BE%86%E6%95%85%E9%9A%9C"
                + "&urged=" + java.net.URLEncoder.encode("乘客带两个大箱子", "UTF-8") + "&driverName=%E6%9D%8E%E5%BF%97%E5%BC%BA", "uid", "1002", "token", "token-1002");

        // This driver gets it as an assigned order, marked 改派.
        Intent[] notice = new Intent[1];
        assertTrue(Device.waitFor(() -> (notice[0] = nextStarted(cn.belvivo.driver_common.module.RobOrderSuccessDialog.RobOrderSuccessActivity.class)) != null,
                Duration.ofSeconds(15)));
        Activity assigned = Robolectric.buildActivity(cn.belvivo.driver_common.module.RobOrderSuccessDialog.RobOrderSuccessActivity.class, notice[0]).setup().get();
        // The assigned order reaches this driver as a RobOrderSuccessActivity notice, whose text
        // must carry both 指派订单 and 改派.
        assertTrue(Device.screenText(assigned).containsAll(java.util.Arrays.asList("指派订单", "改派")));
        assigned.findViewById(cn.belvivo.driver_common.R.id.tv_left_btn).performClick();

        // His unfinished orders mark it 改派; started from its row, its trip's 乘客备注 shows the note.
        home.findViewById(R.id.main_tab_home).performClick();
        // Going to the home tab and back to Orders shows the list again, and the new row is polled
        // for there.
        home.findViewById(R.id.main_tab_order).performClick();
        android.view.View[] row = new android.view.View[1];
        // The row is accepted only once its tv_start_service button is enabled; its tv_assign mark
        // must also show.
        assertTrue(Device.waitFor(() -> (row[0] = HomeTabsTest.findRowWith(home.getWindow().getDecorView(), "三元桥")) != null
                && row[0].findViewById(R.id.tv_start_service).isEnabled(), Duration.ofSeconds(10)));
        assertTrue(row[0].findViewById(R.id.tv_assign).isShown());
        row[0].findViewById(R.id.tv_start_service).performClick();
        // Starting service opens a dialog, and its right button is the one that leads on to the
        // trip screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        Intent[] trip = new Intent[1];
        assertTrue(Device.waitFor(() -> (trip[0] = nextStarted(cn.belvivo.driver_business.module.travel.BusinessTravelServiceActivity.class)) != null,
                Duration.ofSeconds(10)));
        Activity tripScreen = Robolectric.buildActivity(cn.belvivo.driver_business.module.travel.BusinessTravelServiceActivity.class, trip[0]).setup().get();
        android.view.View remarks = tripScreen.findViewById(R.id.order_detail_trip_custom);
        // The remark row shows once the trip screen has loaded; tapping it opens a sheet whose
        // tv_assign_enjoin text must be the urged note sent with the reassignment.
        assertTrue(Device.waitFor(remarks::isShown, Duration.ofSeconds(10)));
        remarks.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && sheet.findViewById(cn.belvivo.driver_common.R.id.tv_assign_enjoin).isShown());
        assertEquals("乘客带两个大箱子", ((android.widget.TextView) sheet.findViewById(cn.belvivo.driver_common.R.id.tv_assign_enjoin)).getText().toString());
    }

    @Test
    public void theDriverCancelsAReassignmentWhileItWaits() {
        Backend.Order accepted = taken(7012);
        AssignmentWaitingActivity waiting = commit(reassignmentFromTheOrdersTab(SignedIn.home(backend)));
        ((cn.belvivo.driver_common.views.widget.TopBar) ReflectionHelpers.getField(waiting, "mTopBar")).getRightMenuText().performClick();
        // The right menu opens a dialog, and its left button goes through with the cancel, as the
        // finishing waiting screen shows.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_left_btn).performClick();
        assertTrue("取消改派 closes the waiting screen", Device.waitFor(waiting::isFinishing, Duration.ofSeconds(10)));
        // Three more seconds pass, so a reassignment still under way would have reached the order
        // before driverNo is checked.
        Device.pass(Duration.ofSeconds(3));
        assertTrue("the order stays the driver's", accepted.driverNo == SignedIn.DRIVER);
    }
}
