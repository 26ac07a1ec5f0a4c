/*
 * Checks that the tracking code reports the app start and a click to the Collector behind a
 * Backend on port 18080. The first start must carry platform "1". A click with a custom parameter
 * and a user id must then arrive with both set and event_type 0.
 */
package cn.belvivo.embedment;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.belvivo.embedment.core.SendDataUtil;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

import standin.Backend;
import standin.Collector;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EventTrackingTest {

    private Backend backend;
    private Collector collector;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080);
        collector = new Collector(backend);
        backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private boolean received(String eventId) {
        for (JSONObject event : collector.events) {
            if (eventId.equals(event.getString("event_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startAndClicksReachTheCollector() {
        assertTrue("the app start is reported", Device.waitFor(() -> !collector.starts.isEmpty(), Duration.ofSeconds(10)));
        assertEquals("1", collector.starts.get(0).getString("platform"));
        // getCustomMap supplies the map that click takes; error_code rides in it and comes back
        // under params.
        HashMap<String, String> params = SendDataUtil.getCustomMap();
        params.put("error_code", "-1002");
        // The user id is set before the click, so it is expected as user_account on that event.
        SendDataUtil.setUserId("1001");
        SendDataUtil.click("D171477", "home", params);
        // Simulated time moves 31 s ahead before polling, as in the send step of the spool test.
        Device.pass(Duration.ofSeconds(31));
        assertTrue(Device.waitFor(() -> received("D171477"), Duration.ofSeconds(10)));
        // Index 0 assumes the click is the first event collected in this test.
        JSONObject event = collector.events.get(0);
        assertEquals("1001", event.getString("user_account"));
        assertEquals("-1002", event.getJSONObject("params").getString("error_code"));
        assertEquals(0, event.getIntValue("event_type"));
    }
}
