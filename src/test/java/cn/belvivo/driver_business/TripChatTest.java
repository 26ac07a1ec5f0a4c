/*
 * An end-to-end Robolectric test of chat during a trip. The Servers rule supplies the backend, and
 * an ImServer on port 18082 is made over it before each test and stopped after. The test logs the
 * driver in, takes a trip and has the passenger send a message. It then checks the unread badge,
 * opens the conversation from the trip screen, and checks that the driver's reply reaches the IM
 * server addressed to that passenger.
 */
package cn.belvivo.driver_business;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_home.Servers;

import com.belvivo.im.imui.ui.ConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.belvivo.driver_business.Trips.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TripChatTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        backend = servers.backend;
        im = new ImServer(18082, backend);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the IM server made in setUp, so each test gets its own.
        im.stop();
    }

    @Test
    public void thePassengersMessagesShowOnTheTripScreenWhoseChatAnswersHim() throws Exception {
        // The driver logs in (the IM session goes online), home opens, he goes online.
        com.belvivo.im.ImChatTest.logInAtHome(backend, im);
        // Waits until the push socket reports driver 1001 online; 1001 is also the uid the chat
        // messages below use.
        assertTrue(Device.waitFor(() -> servers.pushSocket.isOnline(1001), Duration.ofSeconds(10)));
        // Sets the online flag directly on the backend's driver record, which is keyed by phone
        // number.
        backend.drivers.get("13800000001").online = 1;
        Device.setPosition(39.908, 116.397, "天安门广场", "天安门");

        // A one-element array, so that tripOf can hand back the number of the order it creates
        // along with the trip screen.
        long[] no = new long[1];
        Activity trip = tripOf(no);
        // The passenger's IM id is the order's customer number as text.
        String passenger = String.valueOf(backend.orders.get(no[0]).customerNo);
        im.send(passenger, "1001", "师傅我在南门");
        TextView badge = trip.findViewById(R.id.customer_message_red_icon);
        // After one message, the badge must be visible and read exactly 1.
        assertTrue("the unread badge", Device.waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()), Duration.ofSeconds(10)));

        trip.findViewById(R.id.order_detail_customer_message).performClick();
        // The click only records a started intent, so the intent is taken and built into an
        // activity by hand.
        Intent open = nextStartedOf(ConversationActivity.class);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertTrue("the chat stays open", !chat.isFinishing());
        assertTrue(Device.waitFor(() -> Device.screenText(chat).contains("师傅我在南门"), Duration.ofSeconds(10)));
        ((EditText) chat.findViewById(com.belvivo.im.R.id.im_et)).setText("好的，马上到");
        chat.findViewById(com.belvivo.im.R.id.tv_send).performClick();
        // The reply must reach the IM server sent from 1001 to the same passenger id the message
        // came from.
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals(passenger)
                && m.text.equals("好的，马上到")), Duration.ofSeconds(10)));
    }

    /**
     * Waits for the next intent started for the given screen, asserts that it targets that class
     * and returns it; the array lets the lambda keep what it found.
     */
    private static Intent nextStartedOf(Class<?> screen) {
        Intent[] next = new Intent[1];
        assertTrue(Device.waitFor(() -> (next[0] = cn.belvivo.driver_ordercenter.OtherSides.nextStarted(screen)) != null, Duration.ofSeconds(10)));
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
