/*
 * Checks the home screen of a signed-in driver: today's amount, order count and name, a sideways
 * drag that springs back, and the swipes up and down that take the driver online and offline, both
 * in UserConfig and on the Backend. The Servers rule provides the Backend and push socket. setUp
 * adds one order of 36.50 for today, opens home, and waits for the socket to show the driver
 * online before any step runs.
 */
package cn.belvivo.driver_home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.home.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class HomeTest {

    /**
     * JUnit applies this rule around each test and needs the field public. setUp reads its Backend
     * and push socket.
     */
    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = servers.backend;
        pushSocket = servers.pushSocket;
        SignedIn.order(backend, 7001, 6, "36.50", System.currentTimeMillis());
        home = SignedIn.home(backend);
        assertTrue("the socket binds", Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The driver's swipe on the online card: up goes online, down goes offline. */
    private void swipe(boolean up) {
        View card = home.findViewById(R.id.card_refresh_layout);
        int height = card.getHeight();
        // Both ends stay 5 pixels inside the card. For a 200-pixel card, up runs from 195 to 5 and
        // down from 5 to 195.
        float from = up ? height - 5 : 5, to = up ? 5 : height - 5;
        long time = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 20 ms apart, cover the distance in equal tenths, e.g. 195, 176, 157 … 5
            // for an up swipe. The up event at 240 ms ends the gesture.
            card.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * step / 10, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time + 240, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private Backend.Driver backendDriver() {
        return backend.drivers.get("13800000001");
    }

    @Test
    public void homePageShowsTheDriverAndTodaysFiguresAndTheDriverGoesOnlineAndOffline() {
        assertTrue(Device.waitFor(() -> "¥36.50".equals(text(R.id.tv_takingorder_settlement)), Duration.ofSeconds(10)));
        assertEquals("1", text(R.id.tv_order_numbers));
        assertEquals("张建国", text(R.id.tv_name));

        // A mostly sideways drag moves the card a little; let go, it springs back.
        View card = home.findViewById(R.id.card_refresh_layout);
        // mContentView is private, so ReflectionHelpers reads the moving content whose top is
        // compared before and after the drag.
        View content = org.robolectric.util.ReflectionHelpers.getField(card, "mContentView");
        int top = content.getTop();
        long time = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, card.getHeight() - 5, 0));
        for (int step = 1; step <= 10; step++) {
            // Each move goes 40 pixels right and 10 up, so ten moves end 400 right and 100 up,
            // matching the up event at x 420.
            card.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 20 + step * 40, card.getHeight() - 5 - step * 10, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time + 240, MotionEvent.ACTION_UP, 420, card.getHeight() - 105, 0));
        assertTrue("back in place", Device.waitFor(() -> content.getTop() == top, Duration.ofSeconds(5)));

        swipe(true);
        assertTrue("online after the cheat check, the bind and dc/driverOnline",
                Device.waitFor(() -> UserConfig.getOnlineStatus() == 1, Duration.ofSeconds(10)));
        // The Backend's online value follows UserConfig's: 1 here and 5 after going offline below.
        assertEquals(1, backendDriver().online);
        assertTrue(backend.hits.containsKey("numen/cheatSoftCheck/1.0"));
        assertTrue("online, the position goes to the push server",
                Device.waitFor(() -> pushSocket.locations.containsKey(SignedIn.DRIVER), Duration.ofSeconds(12)));

        // Two seconds are let pass so the offline swipe does not follow straight after going
        // online.
        Device.pass(Duration.ofSeconds(2));
        swipe(false);
        assertTrue(Device.waitFor(() -> UserConfig.getOnlineStatus() == 5, Duration.ofSeconds(10)));
        assertEquals(5, backendDriver().online);
    }
}
