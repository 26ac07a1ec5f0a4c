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
        backend = servers.backend;
        pushSocket = servers.pushSocket;
    }


    /** A taken reservation order, not started, on its own day. */
    private Backend.Order taken(long orderNo) {
        Backend.Order taken = SignedIn.order(backend, orderNo, 2, "0.00", System.currentTimeMillis() + 3600_000);
        taken.orderType = 2;
        taken.startLocation = "望京SOHO";
        return taken;
    }

    /** Its row in the Orders tab's unfinished list opens the detail, whose 改派 runs the check and opens the reassignment with the driver's count. */
    private AssignmentActivity reassignmentFromTheOrdersTab(HomeActivity home) {
        home.findViewById(R.id.main_tab_order).performClick();
        android.view.View[] row = new android.view.View[1];
        assertTrue(Device.waitFor(() -> (row[0] = HomeTabsTest.findRowWith(home.getWindow().getDecorView(), "望京SOHO")) != null, Duration.ofSeconds(10)));
        row[0].performClick();
        Activity detail = Robolectric.buildActivity(cn.belvivo.driver_home.module.ordertail.OrderDetailActivity.class,
                nextStarted(cn.belvivo.driver_home.module.ordertail.OrderDetailActivity.class)).setup().get();
        assertTrue(Device.waitFor(() -> detail.findViewById(R.id.tv_assignment).isShown(), Duration.ofSeconds(10)));
        detail.findViewById(R.id.tv_assignment).performClick();
        Intent[] open = new Intent[1];
        assertTrue(Device.waitFor(() -> (open[0] = nextStarted(AssignmentActivity.class)) != null, Duration.ofSeconds(10)));
        return Robolectric.buildActivity(AssignmentActivity.class, open[0]).setup().get();
    }

    private AssignmentWaitingActivity commit(AssignmentActivity assignment) {
        ((EditText) assignment.findViewById(R.id.et_assignment_reason)).setText("车辆故障，无法按时到达");
        assignment.findViewById(R.id.tv_commit_assignment).performClick();
        Intent[] waiting = new Intent[1];
        assertTrue(Device.waitFor(() -> (waiting[0] = nextStarted(AssignmentWaitingActivity.class)) != null, Duration.ofSeconds(10)));
        return Robolectric.buildActivity(AssignmentWaitingActivity.class, waiting[0]).setup().get();
    }

    @Test
    public void anAcceptedOrderIsReassignedToAnotherOnlineDriver() {
        Backend.Order accepted = taken(7002);
        backend.drivers.get("13800000002").online = 1;
        HomeActivity home = SignedIn.home(backend);
        assertTrue(Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));

        AssignmentActivity assignment = reassignmentFromTheOrdersTab(home);
        assertTrue(Device.screenText(assignment).contains("本月剩余改派次数：3次"));
        AssignmentWaitingActivity waiting = commit(assignment);
        assertFalse("no back button", Device.screenText(waiting).contains("返回"));
        android.widget.TextView cancel = ((cn.belvivo.driver_common.views.widget.TopBar) ReflectionHelpers.getField(waiting, "mTopBar")).getRightMenuText();
        assertTrue("the waiting screen can be left", cancel.isShown() && "取消改派".equals(cancel.getText().toString()));

        assertTrue("the order went to the other driver", Device.waitFor(() -> accepted.driverNo == 1002, Duration.ofSeconds(10)));
        Intent[] back = new Intent[1];
        assertTrue(Device.waitFor(() -> (back[0] = nextStarted(HomeActivity.class)) != null, Duration.ofSeconds(10)));
        assertTrue("home opens on the orders tab", back[0].getBooleanExtra("order_tab", false));
        assertTrue("the waiting screen closes", waiting.isFinishing());
    }

    @Test
    public void theDriverCancelsAReassignmentWhileItWaits() {
        Backend.Order accepted = taken(7012);
        AssignmentWaitingActivity waiting = commit(reassignmentFromTheOrdersTab(SignedIn.home(backend)));
        ((cn.belvivo.driver_common.views.widget.TopBar) ReflectionHelpers.getField(waiting, "mTopBar")).getRightMenuText().performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_left_btn).performClick();
        assertTrue("取消改派 closes the waiting screen", Device.waitFor(waiting::isFinishing, Duration.ofSeconds(10)));
        Device.pass(Duration.ofSeconds(3));
        assertTrue("the order stays the driver's", accepted.driverNo == SignedIn.DRIVER);
    }
}
