package com.belvivo.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.driver_home.SignedIn;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.driver_home.module.ordertail.OrderDetailActivity;

import com.belvivo.im.imui.ui.ConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ImChatTest {

    private Backend backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        im = new ImServer(18082, backend);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        im.stop();
    }

    private static List<String> rows(ConversationActivity chat) {
        return Device.screenText(chat);
    }

    @Test
    public void theDriverChatsWithThePassengerFromTheOrder() {
        cn.belvivo.driver_common.base.UserConfig.saveDriver(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(cn.belvivo.home.R.id.login_et_phone)).setText("13800000001");
        login.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        assertTrue(Device.waitFor(() -> backend.verifyCodes.containsKey("13800000001"), Duration.ofSeconds(10)));
        ((EditText) login.findViewById(cn.belvivo.home.R.id.login_et_code)).setText(backend.verifyCodes.get("13800000001"));
        login.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
        assertTrue(Device.waitFor(() -> im.online.containsKey("1001"), Duration.ofSeconds(15)));
        Robolectric.buildActivity(cn.belvivo.driver_home.module.home.HomeActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Device.runStartedServices(RuntimeEnvironment.getApplication());
        assertTrue(Device.waitFor(() -> cn.belvivo.driver_common.base.AppConfig.getLocationInfo() != null, Duration.ofSeconds(15)));

        Backend.Order order = SignedIn.order(backend, 7005, 3, "0.00", System.currentTimeMillis());
        String passenger = String.valueOf(order.customerNo);
        im.send(passenger, "1001", "师傅我在南门");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderNo", order.orderNo).putExtra("bizType", 1)).setup().get();
        assertTrue(Device.waitFor(() -> detail.findViewById(cn.belvivo.home.R.id.order_detail_customer_message) != null
                && detail.findViewById(cn.belvivo.home.R.id.order_detail_customer_message).isShown(), Duration.ofSeconds(10)));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        detail.findViewById(cn.belvivo.home.R.id.order_detail_customer_message).performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());

        // The chat opens its session with the passenger and shows what he wrote.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertTrue(Device.waitFor(() -> rows(chat).contains("师傅我在南门"), Duration.ofSeconds(10)));
        TextView title = chat.findViewById(R.id.im_tv_title);
        assertTrue(Device.waitFor(() -> "叫车人 尾号0009".equals(title.getText().toString()), Duration.ofSeconds(10)));

        // The driver answers; the passenger gets it, and reads it.
        ((EditText) chat.findViewById(R.id.im_et)).setText("好的，马上到");
        chat.findViewById(R.id.tv_send).performClick();
        assertTrue(Device.waitFor(() -> im.messages.stream().anyMatch(m -> m.from.equals("1001") && m.to.equals(passenger) && m.text.equals("好的，马上到")),
                Duration.ofSeconds(10)));
        im.read(passenger, "1001");
        assertTrue(Device.waitFor(() -> rows(chat).contains(chat.getString(R.string.im_read)), Duration.ofSeconds(10)));

        // The passenger writes again while the chat is open.
        im.send(passenger, "1001", "看到你了");
        assertTrue(Device.waitFor(() -> rows(chat).contains("看到你了"), Duration.ofSeconds(10)));
        RecyclerView list = chat.findViewById(R.id.im_talk_rv);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
