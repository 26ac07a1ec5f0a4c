/*
 * Drives the reservation order center for online driver 1001 through one sequence of pushed
 * orders. It checks that a pushed order is read aloud and that a row's map preview gets start and
 * end markers. It checks that a passenger's cancel removes a row, and that a grab refused because
 * another driver got the order marks the row taken and drops it. An order confirmed by driver 1002
 * is also removed. The driver's own grab is saved on the backend and reported over the socket, and
 * the list closes once it is empty. The helpers find rows by their start address by walking the
 * view tree.
 */
package cn.belvivo.driver_ordercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.belvivo.driver_ordercenter.OtherSides.placeOrder;
import static cn.belvivo.driver_ordercenter.OtherSides.post;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class OrderCenterTest {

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

    /**
     * Collects every TextView under view, depth first, into the given list and returns that list.
     */
    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The grab button of the row showing the start address. */
    private static View robButtonOf(Activity screen, String start) {
        View row = rowOf(screen, start);
        return row == null ? null : row.findViewById(R.id.tv_rob);
    }

    /**
     * The row is found from the last text view containing start. The walk climbs until its parent
     * is the RecyclerView, which gives the list item's root view, or null when no text matches.
     */
    private static View rowOf(Activity screen, String start) {
        View row = null;
        for (TextView text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.getText().toString().contains(start)) {
                row = text;
                // Stops at the direct child of the RecyclerView, which is the whole row.
                while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                    row = (View) row.getParent();
                }
            }
        }
        return row;
    }

    /** The markers on the map of an order's row: its route's start and end once the route is drawn. */
    private static int markersOnMapOf(Activity screen, String start) {
        com.amap.api.maps.TextureMapView map = findMap(rowOf(screen, start));
        // The map's ShadowAMap records the markers added to it.
        return ((standin.ShadowAMap) org.robolectric.shadow.api.Shadow.extract(map.getMap())).markers.size();
    }

    /**
     * Returns the first TextureMapView found depth first, or null. The instanceof check in the
     * loop condition stops the walk at leaf views.
     */
    private static com.amap.api.maps.TextureMapView findMap(View view) {
        if (view instanceof com.amap.api.maps.TextureMapView) {
            return (com.amap.api.maps.TextureMapView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            com.amap.api.maps.TextureMapView map = findMap(((android.view.ViewGroup) view).getChildAt(i));
            if (map != null) {
                return map;
            }
        }
        return null;
    }

    @Test
    public void driverGrabsOneReservationOrderAndTheOneTakenElsewhereIsRefused() throws Exception {
        long free = placeOrder(2, "国贸大厦", "北京南站");
        long taken = placeOrder(2, "朝阳区望京SOHO", "首都国际机场T3航站楼");
        // Both pushed orders must reach the driver's list.
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 2, Duration.ofSeconds(10)));
        String spoken = lastSpoken();
        // Only the most recent utterance is checked. It must start with the district and label and
        // name the start, as for the second order here.
        assertTrue("the pushed order is read aloud: " + spoken, spoken.startsWith("朝阳区预约单") && spoken.contains("起点朝阳区望京SOHO"));
        home.findViewById(cn.belvivo.home.R.id.tv_reservation_order).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the order center opens", next);
        assertEquals(OrderCenterActivity.class.getName(), next.getComponent().getClassName());
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class, next).setup().get();
        assertTrue(Device.waitFor(() -> robButtonOf(center, "望京SOHO") != null, Duration.ofSeconds(10)));
        // Two markers means the route for that row has been drawn.
        assertTrue("the route preview's start and end", Device.waitFor(() -> markersOnMapOf(center, "望京SOHO") == 2, Duration.ofSeconds(10)));

        // A third order comes and is cancelled by its passenger before anyone takes it: its row goes.
        long cancelled = placeOrder(2, "北京西站", "颐和园");
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 3, Duration.ofSeconds(10)));
        // The passenger's cancel is pushed to the app, which drops the row and leaves two.
        post("passenger/cancelOrder/1.0", "orderNo=" + cancelled);
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 2, Duration.ofSeconds(10)));

        // Another driver takes the second order first: the grab shows it taken, and its row goes.
        backend.orders.get(taken).driverNo = 1002;
        robButtonOf(center, "望京SOHO").performClick();
        // The refused button's text changes to "已被抢" before the row goes.
        assertTrue(Device.waitFor(() -> "已被抢".equals(((TextView) robButtonOf(center, "望京SOHO")).getText().toString()), Duration.ofSeconds(10)));
        assertTrue("the refused grab drops its row", Device.waitFor(() -> ConstsValue.mOrders.size() == 1, Duration.ofSeconds(10)));

        // Another driver grabs one through his app: everyone online hears it (-11020), its row goes.
        long elsewhere = placeOrder(2, "北京站", "天坛");
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 2, Duration.ofSeconds(10)));
        // Driver 1002 needs a token the backend accepts before confirming as that driver.
        backend.tokens.put(1002L, "t1002");
        post("dc/bookOrderConfirm/1.0", "orderNo=" + elsewhere, "uid", "1002", "token", "t1002");
        // The confirm by 1002 is pushed to every online driver, and this app drops that row.
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 1, Duration.ofSeconds(10)));

        robButtonOf(center, "国贸大厦").performClick();
        // The grab of the free order is saved on the backend as driver 1001's.
        assertTrue(Device.waitFor(() -> backend.orders.get(free).driverNo == SignedIn.DRIVER, Duration.ofSeconds(10)));
        assertTrue("the won grab is reported over the socket",
                Device.waitFor(() -> pushSocket.received.stream().anyMatch(f -> f.cmd == 11127 && f.content.contains(String.valueOf(free))), Duration.ofSeconds(15)));
        // The won grab leaves no orders, so the order center finishes.
        assertTrue("with no order left the list closes", Device.waitFor(center::isFinishing, Duration.ofSeconds(10)));

        // With the voice off, a new order joins the list unspoken.
        center.findViewById(R.id.iv_sound).performClick();
        String spokenBefore = lastSpoken();
        placeOrder(2, "三里屯", "工人体育场");
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.stream().anyMatch(o -> "三里屯".equals(o.getStartLocation())), Duration.ofSeconds(10)));
        // An unchanged last utterance shows the new order was not read aloud.
        assertEquals(spokenBefore, lastSpoken());
    }

    /**
     * Reads the last text spoken by the most recent TextToSpeech instance.
     */
    private static String lastSpoken() {
        return Shadows.shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }
}
