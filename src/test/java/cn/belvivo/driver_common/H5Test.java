/*
 * Drives the driver app's H5 screens under Robolectric against a local Backend on port 18080. The
 * first test opens the common-problems page in ActWebview from the My tab and reads the page's
 * HTML over HTTP. It then does what the page's script would do by calling BridgeWebView handlers
 * directly, and reads back the JavaScript the app evaluates. The second test issues a salary
 * statement first and checks that the income row's new-mark shows until that page has been opened.
 */
package cn.belvivo.driver_common;

import android.content.Intent;
import android.webkit.WebView;

import cn.belvivo.driver_common.h5.ActWebview;
import cn.belvivo.driver_home.module.home.HomeActivity;

import belvivo.cn.lib_base.jsbridge.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class H5Test {

    /**
     * Started before and stopped after each test, so each test gets its own backend on the port
     * that the asserted URLs name.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void myPageOpensItsH5PagesAndThePageGetsTheDriverThroughTheBridge() throws Exception {
        // SignedIn.home signs the driver in against this backend and returns the home screen; the
        // uid=1001 checked below is the same number the bridge later reports as the driver's uid.
        HomeActivity home = cn.belvivo.driver_home.SignedIn.home(backend);
        home.findViewById(cn.belvivo.home.R.id.main_tab_mine).performClick();
        // The My tab's rows may not exist right after the click, so the row is polled for up to
        // five seconds before it is clicked.
        Device.waitFor(() -> home.findViewById(cn.belvivo.home.R.id.my_rl_problem) != null, Duration.ofSeconds(5));
        // Robolectric queues every intent started so far; clearing the queue here makes
        // getNextStartedActivity return the intent from the row's click, not one left from signing
        // in.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(cn.belvivo.home.R.id.my_rl_problem).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActWebview.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // Only the prefix is fixed: further query parameters follow uid. Passing url as the
        // message shows it if the check fails.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/m-driver/common-problems?uid=1001&"));

        // The recorded intent is replayed into a real ActWebview, so the screen sees the same url
        // extra the My tab put in.
        ActWebview screen = Robolectric.buildActivity(ActWebview.class, next).setup().get();
        BridgeWebView web = screen.findViewById(R.id.wv_webview_content);
        ShadowWebView shadow = Shadows.shadowOf((WebView) web);
        assertEquals(url, shadow.getLastLoadedUrl());
        String html;
        // The page is fetched separately with a plain URL stream because the shadow WebView
        // records loads but runs no script; its HTML is checked for the title and for the bridge
        // call its script makes.
        try (InputStream page = new URL(url).openStream()) {
            html = new String(Backend.read(page), StandardCharsets.UTF_8);
            assertTrue(html.contains("<title>常见问题</title>"));
            assertTrue("the page calls the bridge", html.contains("callHandler('getUserInfo','{}','user')"));
        }

        // What the page's script does once the bridge is ready.
        BridgeWebView bridge = (BridgeWebView) shadow.getJavascriptInterface(BridgeWebView.JS_OBJECT);
        bridge.callHandler("getUserInfo", "{}", "user");
        // The handler answers asynchronously, so device time is passed before the last evaluated
        // script is read.
        Device.pass(Duration.ofMillis(100));
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.bridgeCallback(\"user\","));
        // The callback has the form window.bridgeCallback("user",ANSWER); cutting the prefix and
        // the final parenthesis leaves "user",ANSWER, and wrapping that in brackets gives a
        // two-element JSON array whose element 1 is the answer, with the driver under data.
        String answer = JSON.parseArray("[" + script.substring("window.bridgeCallback(".length(), script.length() - 1) + "]").getString(1);
        JSONObject user = JSON.parseObject(answer).getJSONObject("data");
        assertEquals("1001", user.getString("uid"));
        assertEquals("张建国", user.getString("name"));

        // The page sets its title button to online customer service, which opens it.
        String right = html.substring(html.indexOf("callHandler('nativeRightAction',") + "callHandler('nativeRightAction',".length());
        right = right.substring(right.indexOf('\'') + 1);
        bridge.callHandler("nativeRightAction", right.substring(0, right.indexOf('\'')), "right");
        Device.pass(Duration.ofMillis(100));
        android.widget.TextView service = screen.findViewById(R.id.common_webview_top_right_message);
        assertTrue(service.isShown());
        assertEquals("在线客服", service.getText().toString());
        // Cleared again so the next started intent is the one from tapping the title button.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        service.performClick();
        assertEquals(com.belvivo.im.imui.ui.CustomerServiceIMActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A page of another host gets neither the driver nor his logout.
        web.loadUrl("https://elsewhere.example/page");
        // After loading a page on another host, the same bridge is called with callback ids other
        // and out, so any answer to them would appear in the evaluated script.
        bridge.callHandler("getUserInfo", "{}", "other");
        bridge.callHandler("logout", "{}", "out");
        Device.pass(Duration.ofMillis(100));
        // Only the last evaluated script is inspected, and it must carry neither callback id.
        assertTrue(shadow.getLastEvaluatedJavascript(), !shadow.getLastEvaluatedJavascript().contains("\"other\"")
                && !shadow.getLastEvaluatedJavascript().contains("\"out\""));
        // The logout call from the foreign page must not have cleared the signed-in driver.
        assertTrue("still signed in", cn.belvivo.driver_common.base.UserConfig.getDriver() != null);

        // Closing the page through the bridge still finishes the screen after the foreign load.
        bridge.callHandler("nativeClosePage", "{}", "close");
        Device.pass(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewSalaryStatementMarksIncomeUntilItsPageIsOpened() throws Exception {
        // The statement is issued for driver 1001 before signing in, so the My tab finds it
        // already waiting when first shown.
        cn.belvivo.driver_ordercenter.OtherSides.post("payroll/issueStatement/1.0", "driverNo=1001");
        HomeActivity home = cn.belvivo.driver_home.SignedIn.home(backend);
        home.findViewById(cn.belvivo.home.R.id.main_tab_mine).performClick();
        // The mark's visibility is polled for up to ten seconds rather than read once.
        assertTrue("marked", Device.waitFor(() -> home.findViewById(cn.belvivo.home.R.id.tv_pay_new).isShown(), Duration.ofSeconds(10)));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(cn.belvivo.home.R.id.my_rl_pay).performClick();
        // Only the url extra of the started intent is used: the page is fetched and checked by its
        // title, without building ActWebview.
        String url = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(Backend.read(page), StandardCharsets.UTF_8).contains("<title>收入查询</title>"));
        }
        // Back on the My tab, the mark is gone.
        home.findViewById(cn.belvivo.home.R.id.main_tab_home).performClick();
        // Leaving for the home tab and coming back shows the My tab again, which is when the mark
        // is checked a second time.
        home.findViewById(cn.belvivo.home.R.id.main_tab_mine).performClick();
        // The pay row must be shown as well, so that a blank tab cannot pass as an absent mark.
        assertTrue("unmarked", Device.waitFor(() -> home.findViewById(cn.belvivo.home.R.id.my_rl_pay).isShown()
                && !home.findViewById(cn.belvivo.home.R.id.tv_pay_new).isShown(), Duration.ofSeconds(10)));
    }
}
