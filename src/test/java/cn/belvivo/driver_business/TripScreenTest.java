/*
 * Opens the trip screen directly with an order in its intent and checks how it follows that order.
 * A destination change arrives before the map exists, and a second order comes through a new
 * intent. Finally the screen is recreated after its order has been cancelled. A wake lock read
 * from the screen ties the first and last parts together: it is held while the screen runs and
 * released once the old instance goes. Two backend orders are prepared first, so each phase can
 * tell them apart by their end points.
 */
package cn.belvivo.driver_business;

import android.content.Intent;

import cn.belvivo.driver_business.module.travel.BusinessTravelServiceActivity;
import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.eventbusDTO.EventBusOrder;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;
import cn.belvivo.driver_home.Servers;

import com.alibaba.fastjson.JSON;
import com.amap.sctx.DriverRouteManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static cn.belvivo.driver_business.Trips.*;

/** The trip screen of an accepted order, opened as the app does when it comes back to one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TripScreenTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;

    @Before
    public void setUp() {
        backend = servers.backend;
        onDuty(servers);
    }

    @Test
    public void theTripScreenFollowsItsOrderBeforeItsMapLoadsOnANewOrderAndAfterRecreation() {
        // Two orders, 7101 and 7102, are placed in the backend. The second gets its own end point,
        // 国贸 at 39.909, 116.46, so the new-intent check can tell it from the first.
        Backend.Order first = cn.belvivo.driver_home.SignedIn.order(backend, 7101, 9, "0.00", System.currentTimeMillis());
        Backend.Order second = cn.belvivo.driver_home.SignedIn.order(backend, 7102, 9, "0.00", System.currentTimeMillis());
        second.endLocation = "国贸";
        second.endLt = 39.909;
        second.endLg = 116.46;
        // Only create and start run here, so the map is not loaded yet when the change arrives.
        // The extra holds an Order parsed from the backend's JSON, which is the form the screen
        // reads.
        org.robolectric.android.controller.ActivityController<BusinessTravelServiceActivity> screen = Robolectric.buildActivity(
                BusinessTravelServiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusinessTravelServiceActivity.class)
                        .putExtra("arouter_name_order", JSON.parseObject(first.toJson().toJSONString(), Order.class))).create().start();
        // The screen's wake lock is read reflectively and kept, so the same lock can be checked
        // again after recreation.
        android.os.PowerManager.WakeLock screenOn = ReflectionHelpers.getField(screen.get(), "mWakeLock");
        assertTrue(screenOn.isHeld());

        // The passenger's new destination arrives before the map has loaded.
        assertNull(ReflectionHelpers.getField(screen.get(), "mAMap"));
        Msg change = new Msg();
        // The message content names order 7101 and the new end, 西单, with its coordinates; it is
        // posted on the default EventBus as a socket message would be.
        change.setCmd((short) -12122);
        change.setContent("{\"orderNo\":7101,\"endLoc\":\"西单\",\"orderEndLt\":39.91,\"orderEndLg\":116.37}");
        EventBus.getDefault().post(new EventBusOrder(change));
        // Resuming and showing the screen loads the map; the wait proves that the early change was
        // kept and drawn.
        screen.resume().visible();
        assertTrue(Device.waitFor(() -> Device.screenText(screen.get()).contains("西单"), Duration.ofSeconds(10)));
        assertTrue("told", spoken("乘客已修改目的地"));

        // Another order handed to the open screen gets its own end point.
        screen.newIntent(new Intent().putExtra("arouter_name_order", JSON.parseObject(second.toJson().toJSONString(), Order.class)));
        com.amap.api.maps.model.LatLng end = ((DriverRouteManager) ReflectionHelpers.getField(screen.get(), "mRouteDiverManager")).getEndPointMarker().getPosition();
        assertEquals(39.909, end.latitude, 0.0001);
        assertEquals(116.46, end.longitude, 0.0001);

        // Cancelled meanwhile, the order is found so when the screen is made anew; the old screen
        // let the phone's screen sleep.
        second.orderStatus = 4;
        screen.recreate();
        // The old instance, destroyed by recreate, has released the wake lock it held.
        assertTrue("the screen may sleep", !screenOn.isHeld());
        assertTrue("the cancel is told", Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10)));
        android.widget.TextView told = ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_single_content);
        // The dialog's text must be the customer-cancel string from the resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(cn.belvivo.driver_common.R.string.dialog_order_cancel_title_customer), told.getText().toString());
        // The rest of the lifecycle tears the recreated screen down.
        screen.pause().stop().destroy();
    }
}
