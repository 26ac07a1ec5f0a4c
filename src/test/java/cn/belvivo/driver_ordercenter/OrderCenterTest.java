package cn.belvivo.driver_ordercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.Driver;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_ordercenter.module.ordercenter.OrderCenterActivity;

import com.belvivo.im.websocket.WebSocketService;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.util.NetGateVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class OrderCenterTest {

    private static final long DRIVER = 1001;

    private Backend backend;
    private PushSocket pushSocket;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        pushSocket = new PushSocket(18081, backend);
        backend.tokens.put(DRIVER, "token-1001");
        Driver driver = new Driver();
        driver.setDriverNo(DRIVER);
        driver.setName("张建国");
        driver.setCityCode("110000");
        driver.setToken("token-1001");
        driver.setDriverStatus(12);
        UserConfig.saveDriver(driver);
        NetGateVerification.CapParams capParams = RxRetrofitClient.getInstance().getCapInterceptor().getCapParams();
        capParams.token = "token-1001";
        capParams.uid = "1001";
        Device.serveBinding(RuntimeEnvironment.getApplication(), WebSocketService.class);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.runStartedServices(RuntimeEnvironment.getApplication());
        assertTrue(Device.waitFor(() -> pushSocket.isOnline(DRIVER), Duration.ofSeconds(10)));
        backend.drivers.get("13800000001").online = 1;
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        pushSocket.stop();
    }

    /** A passenger places an order on the backend, which dispatches it. */
    private long placeOrder(int orderType, String start, String end) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/passenger/placeOrder/1.0").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        String form = "orderType=" + orderType + "&start=" + java.net.URLEncoder.encode(start, "UTF-8") + "&startLt=39.9&startLg=116.4"
                + "&end=" + java.net.URLEncoder.encode(end, "UTF-8") + "&endLt=40.05&endLg=116.6";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(Backend.read(connection.getInputStream()), StandardCharsets.UTF_8);
        return com.alibaba.fastjson.JSON.parseObject(body).getJSONObject("data").getLongValue("orderNo");
    }

    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The grab button of the row showing the start address. */
    private static View robButtonOf(Activity screen, String start) {
        View row = null;
        for (TextView text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.getText().toString().contains(start)) {
                row = text;
                while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                    row = (View) row.getParent();
                }
            }
        }
        return row == null ? null : row.findViewById(R.id.tv_rob);
    }

    @Test
    public void driverGrabsOneReservationOrderAndTheOneTakenElsewhereIsRefused() throws Exception {
        long free = placeOrder(2, "国贸大厦", "北京南站");
        long taken = placeOrder(2, "望京SOHO", "首都国际机场T3航站楼");
        assertTrue(Device.waitFor(() -> ConstsValue.mOrders.size() == 2, Duration.ofSeconds(10)));
        home.findViewById(cn.belvivo.home.R.id.tv_reservation_order).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the order center opens", next);
        assertEquals(OrderCenterActivity.class.getName(), next.getComponent().getClassName());
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class, next).setup().get();
        assertTrue(Device.waitFor(() -> robButtonOf(center, "望京SOHO") != null, Duration.ofSeconds(10)));

        // Another driver takes the second order first.
        backend.orders.get(taken).driverNo = 1002;
        robButtonOf(center, "望京SOHO").performClick();
        assertTrue("the refused grab drops its row", Device.waitFor(() -> ConstsValue.mOrders.size() == 1, Duration.ofSeconds(10)));

        robButtonOf(center, "国贸大厦").performClick();
        assertTrue(Device.waitFor(() -> backend.orders.get(free).driverNo == DRIVER, Duration.ofSeconds(10)));
        assertTrue("the won grab is reported over the socket",
                Device.waitFor(() -> pushSocket.received.stream().anyMatch(f -> f.cmd == 11127 && f.content.contains(String.valueOf(free))), Duration.ofSeconds(15)));
    }
}
