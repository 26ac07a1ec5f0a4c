/*
 * Opens the navigation screen for driver 1001's trip 7005 and checks two things. The screen's
 * positions reach the push server and the trip's track. A destination change is announced in a
 * dialog only for this trip, not for the driver's other order 7006. The Servers rule gives each
 * test a new backend and push socket. SignedIn.home puts the driver on the home screen, and the
 * test waits for the socket to bind before opening navigation.
 */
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
import org.robolectric.shadows.ShadowDialog;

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
    public void navigatingATripSendsTheTripsLocationsOverTheSocket() throws Exception {
        // Trip 7005 with status 3, fee "0.00" and a use time of now, on the fixed route
        // SignedIn.order gives.
        Backend.Order trip = SignedIn.order(backend, 7005, 3, "0.00", System.currentTimeMillis());
        SignedIn.home(backend);
        // Positions travel over the socket, so the driver must be online on it before navigation
        // starts.
        assertTrue(Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));

        // The order is passed as the app's Order DTO, made by round-tripping the backend order
        // through JSON.
        Intent navi = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
                .putExtra("start_list", new NaviLatLng(trip.startLt, trip.startLg))
                .putExtra("end_list", new NaviLatLng(trip.endLt, trip.endLg))
                .putExtra("order_no_key", trip.orderNo)
                .putExtra("order_key", JSON.parseObject(trip.toJson().toJSONString(), Order.class))
                .putExtra("step", 3)
                .putExtra("status", 2);
        Robolectric.buildActivity(NaviActivity.class, navi).setup();
        // Gives the device a position fix so the navigation screen has a location to report.
        Device.setPosition(39.95, 116.45, "东三环北路", "三元桥");
        assertTrue("trip locations (11023) reach the push server and the order's track",
                Device.waitFor(() -> !trip.track.isEmpty(), Duration.ofSeconds(15)));

        // Another order's passenger changes his destination, then this trip's passenger his: only
        // this one is told, with the new place.
        SignedIn.order(backend, 7006, 3, "0.00", System.currentTimeMillis());
        // Counts the dialogs shown so far, so told() looks only at those that appear after the two
        // posts.
        int shown = ShadowDialog.getShownDialogs().size();
        cn.belvivo.driver_ordercenter.OtherSides.post("passenger/changeDestination/1.0", "orderNo=7006&endLocation=%E8%A5%BF%E5%8D%95&endLt=39.91&endLg=116.37");
        cn.belvivo.driver_ordercenter.OtherSides.post("passenger/changeDestination/1.0", "orderNo=7005&endLocation=%E5%9B%BD%E8%B4%B8&endLt=39.909&endLg=116.46");
        assertTrue(Device.waitFor(() -> told(shown).contains("|乘客已修改目的地：国贸"), Duration.ofSeconds(10)));
        // Leaves time for a dialog about order 7006, or a cancel notice, to appear before the
        // negative check.
        Device.pass(Duration.ofMillis(500));
        // The told text is the failure message, so a failure shows what was actually said.
        assertTrue(told(shown), !told(shown).contains("西单") && !told(shown).contains("订单已取消"));
    }

    /** The words of the dialogs shown after the first n. */
    private static String told(int n) {
        // For each dialog after the first n, appends '|' and then its screen texts joined by
        // commas. Two dialogs with texts a,b and c give "|a,b|c", so "|X" matches only when X is a
        // dialog's first text.
        StringBuilder words = new StringBuilder();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs().subList(n, ShadowDialog.getShownDialogs().size())) {
            words.append('|').append(String.join(",", Device.screenText(dialog)));
        }
        return words.toString();
    }
}
