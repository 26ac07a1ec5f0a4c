/*
 * Drives the home activity's orders and more tabs against a Backend seeded with orders, then
 * follows rows into the order detail, maintenance-notice and trip screens. Each test gets a fresh
 * Backend and a signed-in home activity. setUp adds order 7001 for 36.50, dated a day ago, and
 * order 7002, dated a day ahead. Checks go by text: shows searches every text Device.screenText
 * returns, and findRowWith walks the view tree for a shown RecyclerView child holding a string.
 * nextStarted reads started activities from the application's shadow and uses up one intent per
 * call.
 */
package cn.belvivo.driver_home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_home.module.maintain.MaintainRecordActivity;
import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;
import cn.belvivo.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// A phone's screen (360 x 720 dp), where a list shows a few orders.
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h720dp")
public class HomeTabsTest {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. The long literal keeps the product in
     * long arithmetic.
     */
    private static final long DAY = 24 * 3600_000L;

    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        long now = System.currentTimeMillis();
        SignedIn.order(backend, 7001, 6, "36.50", now - DAY);
        Backend.Order reserved = SignedIn.order(backend, 7002, 12, "0.00", now + DAY);
        // The returned Backend.Order is changed in place before home is built, so the tab lists it
        // with this start location and type.
        reserved.startLocation = "国贸大厦";
        reserved.orderType = 2;
        // Built last, so the home screen's first load finds both orders already present.
        home = SignedIn.home(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private boolean shows(Activity screen, String text) {
        List<String> texts = Device.screenText(screen);
        // A substring match, so a label with extra text around the wanted string still counts.
        return texts.stream().anyMatch(t -> t.contains(text));
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ordersTabListsUnfinishedAndFinishedOrdersAndOpensTheDetail() {
        home.findViewById(R.id.main_tab_order).performClick();
        assertTrue(Device.waitFor(() -> shows(home, "国贸大厦"), Duration.ofSeconds(10)));
        assertFalse("the finished order is on the other tab", shows(home, "¥ 36.50"));

        home.findViewById(R.id.tv_tab_done).performClick();
        assertTrue(Device.waitFor(() -> shows(home, "¥ 36.50"), Duration.ofSeconds(10)));
        View row = findRowWith(home.getWindow().getDecorView(), "¥ 36.50");
        row.performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing orderNo extra fail the comparison instead of throwing.
        assertEquals(7001, detail.getLongExtra("orderNo", 0));

        // Robolectric only records started activities, so the recorded intent is replayed with
        // buildActivity to open the detail.
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertTrue(Device.waitFor(() -> shows(screen, "王女士"), Duration.ofSeconds(10)));
        // The detail writes the amount as ¥36.50, while the list rows above write ¥ 36.50 with a
        // space.
        assertTrue(shows(screen, "¥36.50"));
        // hits is keyed by request path. This key shows the detail screen requested the order's
        // track.
        assertTrue(backend.hits.containsKey("numen/orderTrack/1.0"));
    }

    @Test
    public void aTakenReservationOrderStartsFromTheOrdersTabAndAPaidOrderMovesOnWhenTheTabShowsAgain() throws Exception {
        // The order is changed in place through the Backend's map, which is keyed by the long
        // order number.
        backend.orders.get(7002L).orderStatus = 6; // nothing under way
        Backend.Order taken = SignedIn.order(backend, 7003, 2, "0.00", System.currentTimeMillis() + DAY);
        taken.startLocation = "三里屯";
        taken.orderType = 2;
        Backend.Order unpaid = SignedIn.order(backend, 7004, 5, "52.00", System.currentTimeMillis());
        unpaid.startLocation = "西单大悦城";

        // Today's figures and the satisfaction follow the passengers' payment and ratings.
        home.findViewById(R.id.main_tab_order).performClick();
        boolean listed = Device.waitFor(() -> shows(home, "西单大悦城") && shows(home, "三里屯"), Duration.ofSeconds(10));
        // The screen's texts are the failure message, so a missed row shows what was listed
        // instead.
        assertTrue(Device.screenText(home).toString(), listed);
        // Waiting for the passenger's online payment: plain 待支付, no cancellation fee.
        findRowWith(home.getWindow().getDecorView(), "西单大悦城").performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted()).setup().get();
        // The status text is compared whole, so a longer label that merely contains 待支付 would not
        // pass.
        assertTrue(Device.waitFor(() -> "待支付".equals(((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString()), Duration.ofSeconds(10)));
        assertFalse("no 取消费", detail.findViewById(R.id.tv_order_cancel_type).isShown());
        // OtherSides.post sends requests from the passenger side: 7004 is paid and rated 5, and
        // the earlier order 7001 is rated 2.
        cn.belvivo.driver_ordercenter.OtherSides.post("passenger/payOrder/1.0", "orderNo=7004");
        cn.belvivo.driver_ordercenter.OtherSides.post("passenger/rateOrder/1.0", "orderNo=7004&rating=5");
        cn.belvivo.driver_ordercenter.OtherSides.post("passenger/rateOrder/1.0", "orderNo=7001&rating=2");
        home.findViewById(R.id.main_tab_home).performClick();
        // Both the paid amount and the satisfaction text must update within one wait after the
        // home tab is shown again.
        assertTrue(Device.waitFor(() -> shows(home, "¥52.00") && "50".equals(((TextView) home.findViewById(R.id.tv_satisfaction)).getText().toString()),
                Duration.ofSeconds(10)));
        // Shown again, the orders tab reloads: the paid order is among the finished ones.
        home.findViewById(R.id.main_tab_order).performClick();
        // The row leaving the unfinished list shows the tab reloaded after the payment, before the
        // done tab is opened.
        assertTrue(Device.waitFor(() -> !shows(home, "西单大悦城"), Duration.ofSeconds(10)));
        home.findViewById(R.id.tv_tab_done).performClick();
        assertTrue(Device.waitFor(() -> findRowWith(home.getWindow().getDecorView(), "西单大悦城") != null, Duration.ofSeconds(10)));
        List<String> paid = new java.util.ArrayList<>();
        // collect gathers every TextView text in the row, and contains then needs one of them to
        // equal 已支付 exactly.
        collect(findRowWith(home.getWindow().getDecorView(), "西单大悦城"), paid);
        assertTrue(paid.toString(), paid.contains("已支付"));

        // The taken reservation order waits for its start, which the driver gives from its row.
        home.findViewById(R.id.tv_tab_undone).performClick();
        // One-element arrays let the lambdas keep the row, and later the intent, they found,
        // because a lambda can only capture effectively final locals.
        View[] row = new View[1];
        assertTrue(Device.waitFor(() -> (row[0] = findRowWith(home.getWindow().getDecorView(), "三里屯")) != null
                && row[0].findViewById(R.id.tv_start_service).isEnabled(), Duration.ofSeconds(10)));
        row[0].findViewById(R.id.tv_start_service).performClick();
        // getLatestDialog returns the last dialog shown. Its right button is pressed to go on with
        // the start.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        // The taken order's status reaching 9 on the Backend shows the start request arrived.
        assertTrue(Device.waitFor(() -> taken.orderStatus == 9, Duration.ofSeconds(10)));
        Intent[] trip = new Intent[1];
        // nextStarted runs on every check, using up recorded intents until the trip activity's
        // intent appears or time runs out.
        assertTrue("the trip screen opens", Device.waitFor(() -> (trip[0] = nextStarted()) != null
                && trip[0].getComponent().getClassName().endsWith("BusinessTravelServiceActivity"), Duration.ofSeconds(10)));
    }

    /** The list row (a direct child of a RecyclerView) holding the text. */
    static View findRowWith(View view, String text) {
        // Only shown rows count, so a hidden tab's list is passed over even if it holds the text.
        if (view.getParent() instanceof RecyclerView && view.isShown()) {
            List<String> texts = new java.util.ArrayList<>();
            collect(view, texts);
            if (texts.stream().anyMatch(t -> t.contains(text))) {
                return view;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first over children in order: the first matching row wins, and null comes back
            // when no row holds the text.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRowWith(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> into) {
        // TextView is tested first, so a TextView subclass adds its text and is not searched
        // further. Other views that are not groups add nothing.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void moreTabShowsTheApplicationsAndTheMaintenanceNotices() {
        home.findViewById(R.id.main_tab_more).performClick();
        assertTrue(Device.waitFor(() -> shows(home, "加油优惠"), Duration.ofSeconds(10)));
        assertTrue(shows(home, "车辆年检"));
        View maintainUnread = home.findViewById(R.id.tv_maintain_unread);
        // isShown also needs every ancestor visible, so the badge only counts while its tab is on
        // screen.
        assertTrue(Device.waitFor(maintainUnread::isShown, Duration.ofSeconds(10)));

        home.findViewById(R.id.ll_maintain).performClick();
        Intent next = nextStarted();
        assertEquals(MaintainRecordActivity.class.getName(), next.getComponent().getClassName());
        MaintainRecordActivity notices = Robolectric.buildActivity(MaintainRecordActivity.class, next).setup().get();
        assertTrue(Device.waitFor(() -> shows(notices, "系统维护通知"), Duration.ofSeconds(10)));
        // maintainRead holding the signed-in driver shows the notice screen told the Backend the
        // notices were read.
        assertTrue(Device.waitFor(() -> backend.maintainRead.contains(SignedIn.DRIVER), Duration.ofSeconds(10)));
    }
}
