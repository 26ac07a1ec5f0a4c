/*
 * Checks that a tracking event raised without a network is kept on disk and sent later. The
 * network is cut, an event is shown, and a simulated 31 s pass must send nothing. The spooled file
 * is then back-dated 31 minutes and the network restored, after which the Collector must receive
 * the event. Each test starts its own Backend on port 18080 with a Collector built on it, and
 * stops it afterwards.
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
/** Its own class: the tracking service and its key live for the process, as on a device. */
public class EventSpoolTest {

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

    /**
     * Linear scan of every collected event, matching event_id exactly; false while nothing has
     * arrived.
     */
    private boolean received(String eventId) {
        for (JSONObject event : collector.events) {
            if (eventId.equals(event.getString("event_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsMadeOfflineAreSpooledThenUploaded() {
        // Waiting for a start report first means tracking is running before the network is cut.
        assertTrue(Device.waitFor(() -> !collector.starts.isEmpty(), Duration.ofSeconds(10)));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so the same NetworkInfo can be restored after the offline
        // phase.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SendDataUtil.show("D171412", null);
        Device.pass(Duration.ofSeconds(31));
        // A one-second wait on a condition that is never true only lets time run; its false result
        // is ignored.
        Device.waitFor(() -> false, Duration.ofSeconds(1));
        assertTrue("nothing goes out offline", collector.events.isEmpty());
        // Half an hour later (the spooled file's age is what the upload waits for).
        cn.belvivo.embedment.utils.Sputil.getFile().get(0).setTime(System.currentTimeMillis() - Duration.ofMinutes(31).toMillis());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        Device.pass(Duration.ofSeconds(31));
        assertTrue("the spooled file is uploaded once online", Device.waitFor(() -> received("D171412"), Duration.ofSeconds(10)));
    }
}
