package cn.belvivo.driver_business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_business.module.balanceaccounts.BusinessAddOtherFeeActivity;
import cn.belvivo.driver_business.module.balanceaccounts.BusinessFeePayDetailActivity;
import cn.belvivo.driver_business.module.evaluation.EvaluationActivity;
import cn.belvivo.driver_business.module.travel.BusinessTravelServiceActivity;
import cn.belvivo.driver_home.Servers;
import cn.belvivo.driver_ordercenter.OtherSides;
import cn.belvivo.driver_ordercenter.module.autoconfirmorder.AutoConfirmOrderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TripTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private SctxService sctx;

    @Before
    public void setUp() {
        backend = servers.backend;
        sctx = new SctxService(backend);
        servers.homeOnline();
        Device.setPosition(39.908, 116.397, "天安门广场", "天安门");
    }

    static Intent nextStarted(Class<?> screen) {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    static <T extends Activity> T opened(Class<T> screen) {
        Intent[] shown = new Intent[1];
        assertTrue(screen.getSimpleName(), Device.waitFor(() -> (shown[0] = nextStarted(screen)) != null, Duration.ofSeconds(15)));
        return Robolectric.buildActivity(screen, shown[0]).setup().get();
    }

    /** The driver slides the trip's slider to its end; the next frame tells the screen. */
    static void slide(Activity trip) {
        View slider = trip.findViewById(R.id.start_service);
        long time = android.os.SystemClock.uptimeMillis();
        int width = slider.getWidth();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int x = 60; x < width; x += width / 8) {
            slider.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + width, MotionEvent.ACTION_MOVE, width - 2, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + width + 10, MotionEvent.ACTION_UP, width - 2, 10, 0));
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A passenger's order confirmed by the driver, whose trip screen is open. */
    private Activity tripOf(long[] orderNo) throws Exception {
        orderNo[0] = OtherSides.post("passenger/placeOrder/1.0",
                "orderType=1&start=%E7%8E%8B%E5%BA%9C%E4%BA%95&startLt=39.9&startLg=116.4&end=%E8%A5%BF%E5%8D%95&endLt=40.05&endLg=116.6")
                .getJSONObject("data").getLongValue("orderNo");
        opened(AutoConfirmOrderActivity.class).findViewById(cn.belvivo.driver_ordercenter.R.id.ordercenter_rl_startservice).performClick();
        return opened(BusinessTravelServiceActivity.class);
    }

    @Test
    public void aWholeTripIsDrivenBilledAndPaidInCash() throws Exception {
        long[] no = new long[1];
        Activity trip = tripOf(no);
        Backend.Order order = backend.orders.get(no[0]);
        String id = String.valueOf(no[0]);
        assertTrue("the order is shared", Device.waitFor(() -> sctx.orders.containsKey(id) && sctx.orders.get(id).getIntValue("orderStatus") == 1, Duration.ofSeconds(15)));

        slide(trip);
        assertTrue("arrived", Device.waitFor(() -> order.orderStatus == 12, Duration.ofSeconds(10)));
        assertTrue("the driver's position is shared while he waits", Device.waitFor(() -> sctx.uploads.containsKey(id)
                && sctx.uploads.get(id).stream().anyMatch(u -> u.getIntValue("orderstatus") == 2 && "116.397,39.908".equals(u.getString("position"))), Duration.ofSeconds(15)));
        slide(trip);
        assertTrue("billing", Device.waitFor(() -> order.orderStatus == 3, Duration.ofSeconds(10)));

        Device.setPosition(39.95, 116.45, "途中", "途中");
        Device.pass(Duration.ofSeconds(3));
        Device.setPosition(40.0, 116.5, "途中", "途中");
        assertTrue("the trip's locations reach the backend", Device.waitFor(() -> order.track.size() >= 2, Duration.ofSeconds(20)));
        assertTrue("the running fare shows", Device.waitFor(() -> ((TextView) trip.findViewById(R.id.tv_price)).getText().toString().startsWith("¥"), Duration.ofSeconds(10)));

        slide(trip);
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        BusinessFeePayDetailActivity fee = opened(BusinessFeePayDetailActivity.class);
        assertEquals(8, order.orderStatus);
        assertTrue(Device.screenText(fee).toString(), Device.screenText(fee).contains("¥" + order.totalFee));

        fee.findViewById(R.id.tv_edit_fee).performClick();
        BusinessAddOtherFeeActivity other = opened(BusinessAddOtherFeeActivity.class);
        ((EditText) other.findViewById(R.id.et_high_parkFee_fee)).setText("10");
        other.findViewById(R.id.tv_save).performClick();
        Intent result = Shadows.shadowOf(other).getResultIntent();
        Shadows.shadowOf(fee).receiveResult(new Intent(fee, BusinessAddOtherFeeActivity.class), Activity.RESULT_OK, result);
        String fare = order.totalFee;
        assertTrue(Device.screenText(fee).toString(), Device.screenText(fee).contains("停车费"));

        fee.findViewById(R.id.business_tv_paycash).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        assertTrue("paid", Device.waitFor(() -> order.orderStatus == 6, Duration.ofSeconds(10)));
        assertEquals(String.format("%.2f", Double.parseDouble(fare) + 10), order.totalFee);
        opened(EvaluationActivity.class);
    }
}
