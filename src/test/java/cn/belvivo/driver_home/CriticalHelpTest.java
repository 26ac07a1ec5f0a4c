/*
 * Tests the SOS screen, CriticalHelpActivity, with a Backend on 18080 and the position Device
 * reports. With a fix, it shows the address; the first row of its call menu dials 110 and reports
 * the call to the backend along with the order from the intent. With a failed fix, the address
 * shows a failure text, and a tap retries.
 */
package cn.belvivo.driver_home;

import android.content.Intent;
import android.widget.TextView;

import cn.belvivo.driver_home.module.criticalhelp.CriticalHelpActivity;

import org.junit.After;
import org.junit.Before;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CriticalHelpTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Device's location error is reset after each test, so an error set by one test cannot
        // reach the next.
        Device.setLocationError(0);
    }

    @Test
    public void sosShowsWhereTheDriverIsReportsAndDials() {
        // Position and address are given to Device before the screen starts, so its first fix
        // carries them.
        Device.setPosition(39.9087, 116.3975, "北京市东城区东长安街", "天安门");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CriticalHelpActivity.class)
                .putExtra("order_no_key", 7001L).putExtra("order_biz_type_key", 1);
        CriticalHelpActivity screen = Robolectric.buildActivity(CriticalHelpActivity.class, intent).setup().get();
        // A short pass of device time lets the location result reach the screen before the address
        // is read.
        Device.pass(Duration.ofMillis(10));
        assertEquals("北京市东城区东长安街", ((TextView) screen.findViewById(cn.belvivo.home.R.id.home_tv_address)).getText().toString());

        screen.findViewById(cn.belvivo.home.R.id.tv_help_call_phone).performClick();
        // The call menu is a dialog; its content view's first child holds one row per entry, and
        // the first row must read 报警 110.
        android.view.ViewGroup menu = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup rows = (android.view.ViewGroup) menu.getChildAt(0);
        assertEquals("报警 110", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("tel:110", Shadows.shadowOf(screen).getNextStartedActivity().getData().toString());
        // The report arrives asynchronously, so backend.policeCalls is polled; its fields are
        // compared as strings.
        assertTrue(Device.waitFor(() -> !backend.policeCalls.isEmpty(), Duration.ofSeconds(10)));
        assertEquals("3", backend.policeCalls.get(0).get("callPoliceType"));
        assertEquals("7001", backend.policeCalls.get(0).get("orderNo"));
        assertEquals("北京市东城区东长安街", backend.policeCalls.get(0).get("address"));
    }

    @Test
    public void aFailedFixOffersARetry() {
        // Error code 13 is used as given, and the screen is started with no extras, so it has no
        // order.
        Device.setLocationError(13);
        CriticalHelpActivity screen = Robolectric.buildActivity(CriticalHelpActivity.class).setup().get();
        Device.pass(Duration.ofMillis(10));
        TextView address = screen.findViewById(cn.belvivo.home.R.id.home_tv_address);
        assertTrue(address.getText().toString().startsWith("定位获取失败"));
        Device.setLocationError(0);
        // With the error cleared, tapping the failure text retries; the expected address is the
        // one the first test sets with setPosition, which this test never calls.
        address.performClick();
        Device.pass(Duration.ofMillis(10));
        assertEquals("北京市东城区东长安街", address.getText().toString());
    }
}
