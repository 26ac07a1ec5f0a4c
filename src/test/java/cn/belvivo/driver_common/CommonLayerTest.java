/*
 * Checks shared pieces of the common layer without opening any trip. It covers finding orders in
 * the static order list, money formatting and input filtering, request parsing with expired-login
 * reporting, and the dialog helpers. A local backend is started before each test and stopped after
 * it. The test object registers on the default EventBus, so its subscriber collects token-expire
 * events that a failed request raises. The request test routes a failure on the backend and then
 * waits for such an event.
 */
package cn.belvivo.driver_common;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.consts.ConstsValue;
import cn.belvivo.driver_common.eventbusDTO.EventBusTokenExpire;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.http.CCCXSubscriber;
import cn.belvivo.driver_common.utils.DialogUtil;
import cn.belvivo.driver_common.utils.MoneyInputFilter;
import cn.belvivo.driver_common.utils.MoneyUtil;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.ObservableProxy;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.telledor.driverapp.DTO.TimeOffsetDTO;
import com.telledor.driverapp.api.LoadAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import rx.Observable;
import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CommonLayerTest {

    /**
     * A request interface made for the expired-login case, aimed at a path the test routes on the
     * backend.
     */
    interface ExpiringApi {
        @GET("test/expired")
        Observable<BaseEntity<String>> call();
    }

    private Backend backend;
    /**
     * EventBus delivers to on() for as long as this object is registered, from setUp to tearDown.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(EventBusTokenExpire event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // A backend listens on port 18080 for each test and is stopped in tearDown. Registration
        // lets on() collect events.
        backend = new Backend(18080).start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Test
    public void ordersAreFoundByOrderOrGroupNumber() {
        // The order list is static and shared, so it is cleared before this test's two orders go
        // in.
        ConstsValue.mOrders.clear();
        Order single = new Order(1001);
        Order nanny = new Order(1002);
        nanny.setGroupNo(77);
        ConstsValue.mOrders.add(single);
        ConstsValue.mOrders.add(nanny);
        Order byGroup = new Order(0);
        byGroup.setGroupNo(77);
        // Lookups match by order number or by group number. Order 1001 is at index 0. An order
        // numbered 0 with group 77 finds index 1. An order 0 with no group, and the unknown order
        // 5, both give -1.
        assertEquals(0, ConstsValue.indexOf(new Order(1001)));
        assertEquals(1, ConstsValue.indexOf(byGroup));
        assertEquals(-1, ConstsValue.indexOf(new Order(0)));
        assertEquals(-1, ConstsValue.indexOf(new Order(5)));
    }

    @Test
    public void moneyIsShownAndTypedAsYuan() {
        // Amounts are formatted to two decimals behind ¥, whether given as a string or as a
        // double.
        assertEquals("¥12.50", MoneyUtil.getPriceWithRmb("12.5"));
        assertEquals("¥0.10", MoneyUtil.getPriceWithRmb(0.1));
        assertTrue(MoneyUtil.isMoreThanZero("0.01"));
        assertFalse(MoneyUtil.isMoreThanZero("0"));
        assertFalse(MoneyUtil.isMoreThanZero("abc"));
        MoneyInputFilter filter = new MoneyInputFilter();
        SpannableStringBuilder typed = new SpannableStringBuilder("12.3");
        // An InputFilter returns null to accept the typed text and "" to refuse it. Here the text
        // goes at the end of "12.3", at position 4.
        assertNull("a second decimal is taken", filter.filter("4", 0, 1, typed, 4, 4));
        assertEquals("a third decimal is refused", "", filter.filter("5", 0, 1, new SpannableStringBuilder("12.34"), 5, 5));
        assertEquals("a second point is refused", "", filter.filter(".", 0, 1, typed, 4, 4));
    }

    @Test
    public void answersAreParsedAndExpiredLoginsReported() {
        TimeOffsetDTO[] answer = new TimeOffsetDTO[1];
        // A real request through the client stack gets the backend's time; its timestamp must lie
        // within ten seconds of the test's clock.
        ObservableProxy.createProxy(RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, LoadAPI.class)
                .getTimeOffset(String.valueOf(System.currentTimeMillis())))
                .subscribe(new CCCXSubscriber<TimeOffsetDTO>() {
                    @Override
                    protected void onCCSuccess(TimeOffsetDTO data) {
                        answer[0] = data;
                    }
                });
        assertTrue(Device.waitFor(() -> answer[0] != null, Duration.ofSeconds(10)));
        assertTrue(Math.abs(answer[0].getTimestamp() - System.currentTimeMillis()) < 10_000);

        backend.route("test/expired", request -> {
            // Code 201 is thrown with the server's own message, yet the event must carry its own
            // fixed text.
            throw new Backend.Failure(201, "token expired");
        });
        int[] failed = {0};
        ObservableProxy.createProxy(RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, ExpiringApi.class).call())
                .subscribe(new CCCXSubscriber<String>() {
                    @Override
                    protected void onCCSuccess(String data) {
                    }

                    @Override
                    protected void onFailed(int errCode, String errorMsg) {
                        failed[0]++;
                    }
                });
        assertTrue(Device.waitFor(() -> !events.isEmpty(), Duration.ofSeconds(10)));
        assertEquals("用户在其他设备登录", ((EventBusTokenExpire) events.get(0)).getMessage());
        // This code is handled as an expired login, so onFailed is never called.
        assertEquals("a handled code is no failure", 0, failed[0]);
    }

    @Test
    public void dialogButtonsReachTheirListeners() {
        // A plain Activity is enough to host the helper dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] clicked = new String[1];
        Dialog dialog = DialogUtil.show(activity, "结束计费?", "取消", "确认", new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                clicked[0] = "right";
            }
        });
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("right", clicked[0]);
        // Clicking the right button reaches the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());

        DialogUtil.showSingle(activity, "标题", "内容", "我知道了", () -> clicked[0] = "single");
        // showSingle's dialog is not returned, so the latest shown dialog is fetched instead.
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals("内容", ((TextView) single.findViewById(R.id.dialog_single_content)).getText().toString());
        single.findViewById(R.id.dialog_single_btn).performClick();
        assertEquals("single", clicked[0]);
    }
}
