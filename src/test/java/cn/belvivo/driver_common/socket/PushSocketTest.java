/*
 * Runs the app's push-socket client against a PushSocket server on port 18081 through one session.
 * The driver binds, heartbeats go out, and a pushed message reaches a registered listener. After
 * the server drops the connection, the client binds again. The test counts frames the server
 * received by command number, and gathers EventBus events and pushed messages in thread-safe lists
 * that the waits poll.
 */
package cn.belvivo.driver_common.socket;

import android.app.Application;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.eventbusDTO.EventBusSocketBindSuccess;
import cn.belvivo.driver_common.eventbusDTO.EventBusTokenExpire;
import cn.belvivo.driver_common.socket.androidsocket.lib_socket.msg.Msg;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PushSocketTest {

    private static final long DRIVER = 1001;

    private PushSocket server;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<Msg> pushed = new CopyOnWriteArrayList<>();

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

    /**
     * Counts the frames the server received with the given command; the assertions' messages treat
     * 11001 as bind frames and 11002 as heartbeats.
     */
    private long frames(int cmd) {
        return server.received.stream().filter(f -> f.cmd == cmd).count();
    }

    @Test
    public void driverBindsStaysConnectedAndGetsPushes() {
        // Puts DRIVER with a token into the server's loggedIn map; PushSocketLoginTest leaves this
        // out and gets EventBusTokenExpire instead of a bind.
        server.loggedIn.put(DRIVER, "token");
        Application app = RuntimeEnvironment.getApplication();
        SocketUtils.initSocket(app);
        // Registered before the services run, so the first push cannot arrive before a listener
        // exists.
        SocketUtils.registMsgListener(msg -> pushed.add(msg));
        Device.runStartedServices(app);
        assertTrue("bound", Device.waitFor(() -> events.stream().anyMatch(e -> e instanceof EventBusSocketBindSuccess), Duration.ofSeconds(10)));
        assertTrue(server.isOnline(DRIVER));

        // Eleven seconds of device time pass, then real time is polled for up to five seconds for
        // at least one 11002 frame.
        Device.pass(Duration.ofSeconds(11));
        assertTrue("heartbeats go out", Device.waitFor(() -> frames(11002) > 0, Duration.ofSeconds(5)));

        // A JSON body under command -11022 is pushed to DRIVER, and the listener must receive the
        // same command and content unchanged.
        server.push(DRIVER, -11022, "{\"msg\":\"您有一个预约单即将开始\"}", true);
        assertTrue(Device.waitFor(() -> !pushed.isEmpty(), Duration.ofSeconds(5)));
        assertEquals(-11022, pushed.get(0).getCmd());
        assertEquals("{\"msg\":\"您有一个预约单即将开始\"}", pushed.get(0).getContent());

        // After the drop, each round passes 11 seconds of device time and waits up to two seconds.
        // There are at most four rounds, ending as soon as a second 11001 frame arrives after the
        // original bind; exactly two must have been received.
        server.drop(DRIVER);
        for (int i = 0; i < 4 && frames(11001) < 2; i++) {
            Device.pass(Duration.ofSeconds(11));
            Device.waitFor(() -> frames(11001) >= 2, Duration.ofSeconds(2));
        }
        assertEquals("it binds again after the connection drops", 2, frames(11001));
    }
}
