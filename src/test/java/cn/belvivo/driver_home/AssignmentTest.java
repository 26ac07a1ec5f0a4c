package cn.belvivo.driver_home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.utils.ARouterUtil;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_home.module.ordertail.assignment.AssignmentActivity;
import cn.belvivo.driver_home.module.ordertail.assignment.AssignmentWaitingActivity;
import cn.belvivo.home.R;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Rule;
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
import standin.PushSocket;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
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

    private Intent next(Class<? extends Activity> screen) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void anAcceptedOrderIsReassignedToAnotherOnlineDriver() {
        Backend.Order accepted = SignedIn.order(backend, 7002, 12, "0.00", System.currentTimeMillis() + 3600_000);
        backend.drivers.get("13800000002").online = 1;
        HomeActivity home = SignedIn.home(backend);
        assertTrue(Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));

        ARouterUtil.JumpAssignmentActivity(home, JSON.parseObject(accepted.toJson().toJSONString(), Order.class), 3);
        AssignmentActivity assignment = Robolectric.buildActivity(AssignmentActivity.class, next(AssignmentActivity.class)).setup().get();
        ((EditText) assignment.findViewById(R.id.et_assignment_reason)).setText("车辆故障，无法按时到达");
        assignment.findViewById(R.id.tv_commit_assignment).performClick();
        Intent[] waiting = new Intent[1];
        assertTrue(Device.waitFor(() -> (waiting[0] = next(AssignmentWaitingActivity.class)) != null, Duration.ofSeconds(10)));
        Robolectric.buildActivity(AssignmentWaitingActivity.class, waiting[0]).setup();

        assertTrue("the order went to the other driver", Device.waitFor(() -> accepted.driverNo == 1002, Duration.ofSeconds(10)));
        Intent[] back = new Intent[1];
        assertTrue(Device.waitFor(() -> (back[0] = next(HomeActivity.class)) != null, Duration.ofSeconds(10)));
        assertTrue("home opens on the orders tab", back[0].getBooleanExtra("order_tab", false));
    }
}
