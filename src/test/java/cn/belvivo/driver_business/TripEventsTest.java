/*
 * Drives the trip screen of a freshly confirmed order through everything that can happen beside
 * the slider: SOS, navigation, the passenger's remark dialog, folding the card, calling the
 * passenger, and editing the destination through the search screen. The test then plays the
 * passenger's side, changing the destination and cancelling, and watches the screen react. Each
 * test gets its servers from the rule, and setUp puts the driver online before any order is
 * placed. tripOf fills a one-element array with the placed order number, and that number finds the
 * backend's order record, whose fields the waits poll.
 */
package cn.belvivo.driver_business;

import android.app.Activity;
import android.content.Intent;

import cn.belvivo.driver_home.Servers;
import cn.belvivo.driver_ordercenter.OtherSides;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.belvivo.driver_business.Trips.*;
import static cn.belvivo.driver_ordercenter.OtherSides.nextStarted;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TripEventsTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;

    @Before
    public void setUp() {
        backend = servers.backend;
        // onDuty starts route sharing, brings the driver online and sets his position; the
        // route-sharing service it returns is not needed here.
        onDuty(servers);
    }

    @Test
    public void duringTheTripTheDriverNavigatesCallsAsksForHelpAndTheDestinationChanges() throws Exception {
        // A one-element array is the slot through which tripOf hands back the order number it
        // placed.
        long[] no = new long[1];
        // The extra fields are URL-encoded and appended to the order form, so the remark and the
        // comma-separated tags reach the backend as a passenger's form would carry them.
        Activity trip = tripOf(no, "&remark=" + java.net.URLEncoder.encode("请在南门接我", "UTF-8")
                + "&customerTag=" + java.net.URLEncoder.encode("老人,带宠物", "UTF-8"));
        // The backend's record of this order; later waits poll its fields for changes the app
        // makes through the backend.
        Backend.Order order = backend.orders.get(no[0]);

        trip.findViewById(R.id.iv_sos).performClick();
        // waitFor polls until the condition holds or five seconds pass, because the critical-help
        // screen may be started asynchronously after the click.
        assertTrue("SOS", Device.waitFor(() -> nextStarted(cn.belvivo.driver_home.module.criticalhelp.CriticalHelpActivity.class) != null, Duration.ofSeconds(5)));

        navigate(trip);
        // navigate has already opened and checked the route page; this check covers the four
        // action labels on the trip screen itself.
        assertTrue("the buttons' words", Device.screenText(trip).containsAll(java.util.Arrays.asList("SOS", "导航", "消息", "电话")));

        // 乘客备注 shows the passenger's remark and tags.
        trip.findViewById(R.id.order_detail_trip_custom).performClick();
        android.app.Dialog remarks = ShadowDialog.getLatestDialog();
        assertTrue(remarks.isShowing());
        assertEquals("请在南门接我", ((android.widget.TextView) remarks.findViewById(R.id.tv_remark)).getText().toString());
        // The tags were sent as one comma-separated value and are shown joined by " · ", so
        // "老人,带宠物" becomes "老人 · 带宠物".
        assertEquals("老人 · 带宠物", ((android.widget.TextView) remarks.findViewById(R.id.tv_custom)).getText().toString());
        remarks.findViewById(R.id.iv_close).performClick();
        // The fold button's word says what a tap does: 折叠 while the card shows, 展开 once folded.
        assertTrue(Device.screenText(trip).contains("折叠"));
        trip.findViewById(R.id.iv_collapse).performClick();
        assertTrue(Device.screenText(trip).contains("展开") && !Device.screenText(trip).contains("乘客备注"));
        // A second tap unfolds the card again, putting the screen back in the state the later
        // steps start from.
        trip.findViewById(R.id.iv_collapse).performClick();

        trip.findViewById(R.id.rl_order_detail_customer_phone).performClick();
        Intent[] dial = new Intent[1];
        // Started activities are taken one per poll, and anything that is not a dial intent is
        // skipped. The first dial intent is kept in the array, so later polls still succeed.
        assertTrue("the masked number is dialled", Device.waitFor(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_DIAL.equals(next.getAction())) dial[0] = next;
            return dial[0] != null;
        }, Duration.ofSeconds(10)));
        // The dialled number must be the order's coverPhone, the masked number, as "tel:" plus
        // that value.
        assertEquals("tel:" + order.coverPhone, dial[0].getDataString());

        // The driver edits the destination: the search screen opens for this order with its own
        // destination; another city's place, from the city list, is taken.
        cn.belvivo.driver_common.views.BusinessTravelAddressView address = trip.findViewById(R.id.business_address_view);
        address.getEditImageView().performClick();
        Intent search = nextStarted(cn.belvivo.driver_business.module.traveladdressserch.SearchAddressActivity.class);
        // The search screen receives the order number as a string extra named OrderNo.
        assertEquals(String.valueOf(no[0]), search.getStringExtra("OrderNo"));
        // nextStarted only yields the intent, so the search screen is built from that intent here
        // in order to drive it.
        android.app.Activity searchScreen = org.robolectric.Robolectric.buildActivity(
                cn.belvivo.driver_business.module.traveladdressserch.SearchAddressActivity.class, search).setup().get();
        android.view.View screen = searchScreen.getWindow().getDecorView();
        // The hint shows the order's own destination, which is the 西单 end placed by tripOf.
        assertTrue("it shows the trip's destination", Device.waitFor(() -> SearchAddressTest.shown(screen, R.id.tv_hint_location) != null, Duration.ofSeconds(5)));
        assertEquals("西单", ((android.widget.TextView) SearchAddressTest.shown(screen, R.id.tv_hint_location)).getText().toString());
        searchScreen.findViewById(R.id.tv_serch_city).performClick();
        // 长沙市 appearing shows that the city list has loaded before anything is typed into it.
        assertTrue(Device.waitFor(() -> Device.screenText(searchScreen).contains("长沙市"), Duration.ofSeconds(10)));
        ((android.widget.EditText) SearchAddressTest.shown(screen, R.id.et_search)).setText("shang");
        // Typing "shang" filters the city list down to a 上海市 row; picking that row switches the
        // search to that city.
        assertTrue(Device.waitFor(() -> SearchAddressTest.rowWith(screen, "上海市") != null, Duration.ofSeconds(10)));
        SearchAddressTest.rowWith(screen, "上海市").performClick();
        assertTrue(Device.waitFor(() -> Device.screenText(searchScreen).contains("上海市"), Duration.ofSeconds(10)));
        ((android.widget.EditText) SearchAddressTest.shown(screen, R.id.et_search)).setText("机场");
        assertTrue(Device.waitFor(() -> SearchAddressTest.rowWith(screen, "上海浦东国际机场") != null, Duration.ofSeconds(10)));
        SearchAddressTest.rowWith(screen, "上海浦东国际机场").performClick();
        // Picking a result sends it to the backend, which is seen when the order record's
        // endLocation turns into the chosen place.
        assertTrue("the new destination reaches the backend", Device.waitFor(() -> "上海浦东国际机场".equals(order.endLocation), Duration.ofSeconds(10)));

        // The passenger changes it himself, then cancels.
        OtherSides.post("passenger/changeDestination/1.0", "orderNo=" + no[0] + "&endLocation=%E5%9B%BD%E8%B4%B8&endLt=39.909&endLg=116.46");
        assertTrue("the passenger's destination shows", Device.waitFor(() -> Device.screenText(trip).contains("国贸"), Duration.ofSeconds(10)));
        OtherSides.post("passenger/cancelOrder/1.0", "orderNo=" + no[0]);
        assertTrue("the cancel is told", Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10)));
        // Acknowledging the cancel dialog through its single button must finish the trip screen.
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_single_btn).performClick();
        assertTrue(trip.isFinishing());
    }
}
