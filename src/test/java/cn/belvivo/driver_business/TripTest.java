/*
 * Drives one whole trip and checks both the screen and what the route-sharing service received.
 * The trip covers the approach to the pick-up point, the arrival, billing, the drive to the
 * destination, the fare with an added parking fee, and cash payment. The service from onDuty
 * records each order's status and its uploads, keyed by order number as a string. The helpers read
 * those uploads: left pulls the remaining distance and shared finds a car position.
 * Device.setPosition moves the car between checks, and the order's orderStatus and totalFee in the
 * backend confirm each step.
 */
package cn.belvivo.driver_business;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_business.module.balanceaccounts.BusinessAddOtherFeeActivity;
import cn.belvivo.driver_business.module.balanceaccounts.BusinessFeePayDetailActivity;
import cn.belvivo.driver_business.module.evaluation.EvaluationActivity;
import cn.belvivo.driver_home.Servers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.SctxService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.belvivo.driver_business.Trips.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TripTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    /**
     * The route-sharing service returned by onDuty; its orders and uploads maps are keyed by the
     * order number as a string.
     */
    private SctxService sctx;

    @Before
    public void setUp() {
        backend = servers.backend;
        sctx = onDuty(servers);
    }

    @Test
    public void aWholeTripIsDrivenBilledAndPaidInCash() throws Exception {
        long[] no = new long[1];
        Activity trip = tripOf(no);
        Backend.Order order = backend.orders.get(no[0]);
        String id = String.valueOf(no[0]);
        assertTrue("the order is shared", Device.waitFor(() -> sctx.orders.containsKey(id) && sctx.orders.get(id).getIntValue("orderStatus") == 1, Duration.ofSeconds(15)));
        assertTrue("the route to the pick-up point is planned, with its distance and time on the car's bubble", Device.waitFor(() ->
                bubble(trip).startsWith("距上车点"), Duration.ofSeconds(15)));
        // Points are written longitude first, so "116.4,39.9" at the end is the pick-up point
        // given to tripOf (startLt 39.9, startLg 116.4).
        assertTrue("the planned route is shared", Device.waitFor(() -> sctx.uploads.containsKey(id) && sctx.uploads.get(id).stream()
                .anyMatch(u -> u.getIntValue("orderstatus") == 1 && u.getIntValue("distance") > 0 && String.valueOf(u.getString("points")).endsWith("116.4,39.9")), Duration.ofSeconds(15)));

        // The location button brings the camera to the car and its route.
        trip.findViewById(R.id.iv_location).performClick();
        com.amap.api.maps.model.CameraPosition camera = ((com.amap.api.maps.AMap) org.robolectric.util.ReflectionHelpers.getField(trip, "mAMap")).getCameraPosition();
        // The car starts at 39.908, 116.397 and the pick-up point is 39.9, 116.4. Their midpoint
        // is 39.904, 116.3985, so the camera frames both within 0.005 degrees, at a zoom above 11.
        assertTrue(camera.toString(), Math.abs(camera.target.latitude - 39.904) < 0.005 && Math.abs(camera.target.longitude - 116.3985) < 0.005 && camera.zoom > 11);

        Device.setPosition(39.902, 116.39925, "途中", "途中");
        assertTrue("the car's position is shared on the way to the pick-up point", Device.waitFor(() -> shared(id, 1, 39.902, 116.39925), Duration.ofSeconds(15)));
        // The bubble must read like "距上车点120米 约1分钟". The last upload in status 1 must also show
        // less than half the distance of the first.
        assertTrue("what is left falls as the car closes in", Device.waitFor(() -> bubble(trip).matches("距上车点\\d+米 约1分钟")
                && left(id, 1, true) < left(id, 1, false) / 2, Duration.ofSeconds(15)));

        slide(trip, 1);
        assertTrue("arrived", Device.waitFor(() -> order.orderStatus == 12, Duration.ofSeconds(10)));
        assertTrue("the driver's position is shared while he waits", Device.waitFor(() -> shared(id, 2, 39.902, 116.39925), Duration.ofSeconds(15)));
        assertTrue("the arrival is spoken", Device.waitFor(() -> spoken("已到达上车点，请耐心等待乘客上车"), Duration.ofSeconds(10)));
        slide(trip, 2);
        assertTrue("billing", Device.waitFor(() -> order.orderStatus == 3, Duration.ofSeconds(10)));
        assertTrue("the start of billing is spoken", Device.waitFor(() -> spoken("开始计费，请提醒乘客系好安全带"), Duration.ofSeconds(10)));
        assertTrue("the route to the destination is shared", Device.waitFor(() -> sctx.uploads.get(id).stream()
                .anyMatch(u -> u.getIntValue("orderstatus") == 3 && String.valueOf(u.getString("points")).endsWith("116.6,40.05")), Duration.ofSeconds(15)));

        Device.setPosition(39.95, 116.45, "途中", "途中");
        // Three seconds pass between the two positions, so they can be reported as separate points
        // of the track.
        Device.pass(Duration.ofSeconds(3));
        Device.setPosition(40.0, 116.5, "途中", "途中");
        assertTrue("the car's position is shared on the way to the destination", Device.waitFor(() -> shared(id, 3, 40.0, 116.5), Duration.ofSeconds(15)));
        assertTrue("what is left to the destination falls", Device.waitFor(() -> bubble(trip).startsWith("距终点")
                && left(id, 3, true) < left(id, 3, false) / 2, Duration.ofSeconds(15)));
        navigate(trip);
        assertTrue("the trip's locations reach the backend", Device.waitFor(() -> order.track.size() >= 2, Duration.ofSeconds(20)));
        assertTrue("the running fare shows", Device.waitFor(() -> ((TextView) trip.findViewById(R.id.tv_price)).getText().toString().startsWith("¥"), Duration.ofSeconds(10)));

        slide(trip, 3);
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        BusinessFeePayDetailActivity fee = opened(BusinessFeePayDetailActivity.class);
        // Confirming the end of billing leaves the order at status 8 when the fee screen opens.
        assertEquals(8, order.orderStatus);
        assertTrue(Device.screenText(fee).toString(), Device.screenText(fee).contains("¥" + order.totalFee));

        fee.findViewById(R.id.tv_edit_fee).performClick();
        BusinessAddOtherFeeActivity other = opened(BusinessAddOtherFeeActivity.class);
        ((EditText) other.findViewById(R.id.et_high_parkFee_fee)).setText("10");
        other.findViewById(R.id.tv_save).performClick();
        Intent result = Shadows.shadowOf(other).getResultIntent();
        // The two screens were built apart, so the result of the extra-fee screen is handed to the
        // fee screen by hand.
        Shadows.shadowOf(fee).receiveResult(new Intent(fee, BusinessAddOtherFeeActivity.class), Activity.RESULT_OK, result);
        // The fare is read once the parking fee has been added but before payment; payment must
        // raise it by 10, so "35.00" would end as "45.00".
        String fare = order.totalFee;
        assertTrue(Device.screenText(fee).toString(), Device.screenText(fee).contains("停车费"));

        fee.findViewById(R.id.business_tv_paycash).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        assertTrue("paid", Device.waitFor(() -> order.orderStatus == 6, Duration.ofSeconds(10)));
        assertEquals(String.format("%.2f", Double.parseDouble(fare) + 10), order.totalFee);
        opened(EvaluationActivity.class);
    }

    private static String bubble(Activity trip) {
        // The car's info window text is read reflectively; String.valueOf turns a missing text
        // into "null", which matches neither prefix, so the waits keep polling.
        return String.valueOf(((TextView) org.robolectric.util.ReflectionHelpers.getField(trip, "mInfoWindow")).getText());
    }

    /** The distance left that the route-sharing service got in this order status: its last upload's, or its first. */
    private int left(String id, int status, boolean last) {
        // When no uploads exist in the status, the result is 0; since 0 < 0 / 2 is false, the
        // waits keep polling.
        java.util.List<Integer> left = new java.util.ArrayList<>();
        sctx.uploads.get(id).stream().filter(u -> u.getIntValue("orderstatus") == status).forEach(u -> left.add(u.getIntValue("distance")));
        return left.isEmpty() ? 0 : left.get(last ? left.size() - 1 : 0);
    }

    /** Whether the route-sharing service got the car at this place in this order status (1 to the pick-up point, 3 to the destination). */
    private boolean shared(String id, int status, double lat, double lng) {
        return sctx.uploads.get(id).stream().anyMatch(u -> {
            // Positions are "longitude,latitude", so the first part is compared with lng. A
            // missing position becomes "null", splits into one part and fails the length check.
            String[] position = String.valueOf(u.getString("position")).split(",");
            return u.getIntValue("orderstatus") == status && position.length == 2
                    && Math.abs(Double.parseDouble(position[0]) - lng) < 0.002 && Math.abs(Double.parseDouble(position[1]) - lat) < 0.002;
        });
    }
}
