/*
 * Runs an order settled online from start to finish. The driver slides through three steps,
 * confirms the end of billing and chooses online payment. The test then uses the evaluation
 * screen's three actions: report, collect passenger info and go offline. Every step waits on the
 * backend's order record or on the next started screen, so each action follows the state change
 * before it.
 */
package cn.belvivo.driver_business;

import android.app.Activity;
import android.content.Intent;

import cn.belvivo.driver_business.module.balanceaccounts.BusinessFeePayDetailActivity;
import cn.belvivo.driver_business.module.evaluation.EvaluationActivity;
import cn.belvivo.driver_home.Servers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertTrue;

import static cn.belvivo.driver_business.Trips.*;
import static cn.belvivo.driver_ordercenter.OtherSides.nextStarted;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TripSettleTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;

    @Before
    public void setUp() {
        backend = servers.backend;
        onDuty(servers);
    }

    @Test
    public void anOrderPaidOnlineEndsInTheEvaluationWithItsReportCollectAndOffline() throws Exception {
        long[] no = new long[1];
        Activity trip = tripOf(no);
        Backend.Order order = backend.orders.get(no[0]);
        // Each slide first waits for the slider to reach that step; the backend's status confirms
        // the step landed before the next slide begins.
        slide(trip, 1);
        assertTrue(Device.waitFor(() -> order.orderStatus == 12, Duration.ofSeconds(10)));
        slide(trip, 2);
        assertTrue(Device.waitFor(() -> order.orderStatus == 3, Duration.ofSeconds(10)));
        slide(trip, 3);
        // Ending billing asks for confirmation, and the right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        BusinessFeePayDetailActivity fee = opened(BusinessFeePayDetailActivity.class);
        assertTrue("the fare's items", Device.screenText(fee).contains("起步价"));
        fee.findViewById(R.id.business_tv_payonline).performClick();
        // Paying online leaves the order at status 5 while the passenger's payment is awaited.
        assertTrue("waiting for the passenger's payment", Device.waitFor(() -> order.orderStatus == 5, Duration.ofSeconds(10)));

        EvaluationActivity evaluation = opened(EvaluationActivity.class);
        evaluation.findViewById(R.id.tv_report).performClick();
        assertTrue("the report page", Device.waitFor(() -> {
            Intent page = nextStarted(cn.belvivo.driver_common.h5.ActWebview.class);
            // The report opens a web page whose extras carry the preparation/reason path.
            return page != null && String.valueOf(page.getExtras()).contains("preparation/reason");
        }, Duration.ofSeconds(10)));
        // The report click must also have registered this order number with the backend.
        assertTrue(backend.reported.contains(no[0]));

        evaluation.findViewById(R.id.tv_user_collect).performClick();
        assertTrue("the passenger info collect", Device.waitFor(() -> nextStarted(cn.belvivo.driver_home.module.userinfo.UserInfoCollectActivity.class) != null, Duration.ofSeconds(10)));

        // The driver calls it a day: home takes him offline.
        evaluation.findViewById(R.id.tv_offline).performClick();
        assertTrue("home", Device.waitFor(() -> nextStarted(cn.belvivo.driver_home.module.home.HomeActivity.class) != null, Duration.ofSeconds(5)));
        // Going offline happens after home opens; it is seen when the signed-in driver's record in
        // the backend reaches state 5.
        assertTrue("offline", Device.waitFor(() -> backend.drivers.get("13800000001").online == 5, Duration.ofSeconds(10)));
    }
}
