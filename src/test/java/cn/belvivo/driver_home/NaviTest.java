package cn.belvivo.driver_home;

import android.content.Intent;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_home.module.navi.NaviActivity;
import cn.belvivo.map.api.DTO.NaviLatLng;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class NaviTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;

    @Before
    public void setUp() throws Exception {
        backend = servers.backend;
        pushSocket = servers.pushSocket;
    }

    @Test
    public void navigatingATripSendsTheTripsLocationsOverTheSocket() {
        Backend.Order trip = SignedIn.order(backend, 7005, 3, "0.00", System.currentTimeMillis());
        SignedIn.home(backend);
        assertTrue(Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));

        Intent navi = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
                .putExtra("start_list", new NaviLatLng(trip.startLt, trip.startLg))
                .putExtra("end_list", new NaviLatLng(trip.endLt, trip.endLg))
                .putExtra("order_no_key", trip.orderNo)
                .putExtra("order_key", JSON.parseObject(trip.toJson().toJSONString(), Order.class))
                .putExtra("step", 3)
                .putExtra("status", 2);
        Robolectric.buildActivity(NaviActivity.class, navi).setup();
        Device.setPosition(39.95, 116.45, "东三环北路", "三元桥");
        assertTrue("trip locations (11023) reach the push server and the order's track",
                Device.waitFor(() -> !trip.track.isEmpty(), Duration.ofSeconds(15)));
    }
}
