/*
 * Tests two payment paths. PayUtils handles ALI_PAYWAY and WX_PAYWAY and reports to
 * PayResultCallBack; PayUtilsBank handles bank channels and reports to PayCallBack. Each callback
 * appends a short string to results, so an outcome is checked with one toString comparison. A
 * Backend on port 18080 serves the bank requests and records them in payments, and a bare Activity
 * launches every payment. The cases covered are a cancelled ALI_PAYWAY result, WX_PAYWAY stopping
 * at a toast, a JIAN_SHE recharge failing after its order is fetched, the ZHAO_SHANG web page
 * answering through its JS bridge, and the ZHAO_SHANG app channel failing without the bank app.
 */
package cn.belvivo.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import cn.belvivo.pay.zhaoshang.ZhaoPayWebViewActivity;

import belvivo.cn.lib_base.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PayTest {

    private Backend backend;
    private Activity activity;
    /**
     * Outcomes in callback order; for example onPayFailure("T100001") appends "failure T100001".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        // A plain Activity serves as the launching context for every pay call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private final PayResultCallBack boxResult = new PayResultCallBack() {
        @Override public void onSucceed(String payWay) { results.add("succeed " + payWay); }
        @Override public void onCancel(String payWay) { results.add("cancel " + payWay); }
        @Override public void onNeedCheckOrderPayStatus() { results.add("check"); }
        @Override public void onFail() { results.add("fail"); }
    };

    private final PayCallBack bankResult = new PayCallBack() {
        @Override public void onPaySuccess(String payType) { results.add("success " + payType); }
        @Override public void onPayFailure(String code) { results.add("failure " + code); }
        @Override public void onPayCancle(String code) { results.add("cancel " + code); }
        @Override public void onPayUnknown(String code) { results.add("unknown " + code); }
    };

    @Test
    public void alipayComesBackCancelled() {
        PayUtils.newInstance().pay(activity, PayUtils.ALI_PAYWAY, "app_id=2021&biz_content={\"total_amount\":\"30.00\"}", boxResult);
        assertTrue(Device.waitFor(() -> !results.isEmpty(), Duration.ofSeconds(5)));
        // Exactly one callback, the cancel one, must have fired, with aliPay as its payWay.
        assertEquals("[cancel aliPay]", results.toString());
    }

    @Test
    public void weChatPayNeedsTheWeChatApp() {
        String order = "{\"appid\":\"wx0001\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1798000000\",\"sign\":\"C380BEC2\"}";
        PayUtils.newInstance().pay(activity, PayUtils.WX_PAYWAY, order, boxResult);
        // With no app under that package the call only shows a toast, which is checked at once
        // without waiting.
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        // With a package installed under that name, the same call now stops at a different toast,
        // the version one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PayUtils.newInstance().pay(activity, PayUtils.WX_PAYWAY, order, boxResult);
        assertEquals("微信版本过低...", ShadowToast.getTextOfLatestToast());
        // Neither attempt reaches the result callback.
        assertTrue(results.isEmpty());
    }

    /**
     * Business params shared by the bank tests: driver user type, the first BizLine constant and
     * amount 100, which the ZHAO_SHANG page later shows.
     */
    private PayRequestBusinessParams business(PayConstants.From from) {
        PayRequestBusinessParams params = new PayRequestBusinessParams();
        params.from = from;
        params.userType = PayConstants.UserType.DRIVER;
        params.bizLine = PayConstants.BizLine.values()[0];
        params.map = new HashMap<>();
        params.map.put("amount", "100");
        return params;
    }

    /**
     * Points the bank request at the local Backend; path picks the backend endpoint.
     */
    private PayRequestUrlParams url(String path) {
        PayRequestUrlParams url = new PayRequestUrlParams();
        url.baseUrl = "http://127.0.0.1:18080/";
        url.secondUrl = path;
        return url;
    }

    @Test
    public void ccbRechargeFetchesItsOrderAndReportsTheBanksAnswer() {
        new PayUtilsBank().pay(activity, PayConstants.PayChannel.JIAN_SHE_APP_OR_H5, business(PayConstants.From.RECHARGE), url("pay/recharge"), bankResult);
        assertTrue(Device.waitFor(() -> !results.isEmpty(), Duration.ofSeconds(5)));
        // The failure carries a text from the bank step rather than an order number.
        assertEquals("[failure 建行支付未完成]", results.toString());
        // The backend recorded recharge order R100001, and this request's payType was 20.
        assertEquals("20", backend.payments.get("R100001").get("payType"));
    }

    @Test
    public void zhaoShangWebPayLoadsTheBankPageAndReturnsItsAnswer() {
        new PayUtilsBank().pay(activity, PayConstants.PayChannel.ZHAO_SHANG_H5, business(PayConstants.From.PAY), url("pay/bindAndPay"), bankResult);
        // Waits on the backend side until order T100001 exists.
        assertTrue(Device.waitFor(() -> backend.payments.containsKey("T100001"), Duration.ofSeconds(5)));
        // 200 ms of simulated time lets the page launch be posted before the started activity is
        // read.
        Device.pass(Duration.ofMillis(200));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZhaoPayWebViewActivity.class.getName(), next.getComponent().getClassName());

        ZhaoPayWebViewActivity page = Robolectric.buildActivity(ZhaoPayWebViewActivity.class, next).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.wv_webview_content));
        // Page content is read from the data last passed to loadDataWithBaseURL.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("订单 T100001 金额 100 元"));
        // Its 支付 button: the bank stand-in answers unpaid.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("callHandler('CMBCnativeCardError','{}','pay')\">支付"));
        ((BridgeWebView) web.getJavascriptInterface(BridgeWebView.JS_OBJECT)).callHandler("CMBCnativeCardError", "{}", "pay");
        // After the handler call and 100 ms, the page must be finishing and the failure must carry
        // the order number.
        Device.pass(Duration.ofMillis(100));
        assertTrue(page.isFinishing());
        assertEquals("[failure T100001]", results.toString());

        // The bank's app asked for by name, on a phone without it: the payment fails.
        results.clear();
        // This channel fails without any wait, so results is checked straight after the call.
        new PayUtilsBank().pay(activity, PayConstants.PayChannel.ZHAO_SHANG_APP, business(PayConstants.From.PAY), url("pay/bindAndPay"), bankResult);
        assertEquals("[failure 没有安装招行app]", results.toString());
    }
}
