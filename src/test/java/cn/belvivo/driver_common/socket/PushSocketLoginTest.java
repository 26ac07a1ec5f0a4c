/*
 * Starts a PushSocket server on port 18081 with nothing put into its loggedIn map, saves driver
 * 1001, then starts the app's socket client. It waits for EventBusTokenExpire, which the test
 * treats as the refused login. Both subscriber methods feed received EventBus events into one
 * thread-safe list, which the wait polls.
 */
package cn.belvivo.driver_common.socket;

import android.app.Application;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusSocketBindSuccess;
import cn.belvivo.driver_common.eventbusDTO.EventBusTokenExpire;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
/** Its own class: the socket service and manager live for the process, as on a device. */
public class PushSocketLoginTest {

    private static final long DRIVER = 1001;

    private PushSocket server;
    /**
     * Copy-on-write because EventBus may call the subscribers on the socket's thread while the
     * test thread is polling the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(EventBusSocketBindSuccess event) {
        events.add(event);
    }

    @Subscribe
    public void on(EventBusTokenExpire event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = new PushSocket(18081, new java.util.concurrent.ConcurrentHashMap<>());
        // Registered before the socket starts, so no event is missed; tearDown unregisters it, so
        // this instance stops receiving after the test.
        EventBus.getDefault().register(this);
        Driver driver = new Driver();
        driver.setDriverNo(DRIVER);
        driver.setDriverStatus(12);
        UserConfig.saveDriver(driver);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void anExpiredLoginIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SocketUtils.initSocket(app);
        // Robolectric records started services without running them, so Device.runStartedServices
        // is called after initSocket to bring the socket service up.
        Device.runStartedServices(app);
        assertTrue(Device.waitFor(() -> events.stream().anyMatch(e -> e instanceof EventBusTokenExpire), Duration.ofSeconds(10)));
    }
}
